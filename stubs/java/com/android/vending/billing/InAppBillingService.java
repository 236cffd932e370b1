/*
 * Stand-in for Google Play's in-app billing service (the service the Play Store app binds for
 * com.android.vending.billing.InAppBillingService.BIND). It is not the Play Store: it answers unpaid.
 * It supports billing and subscriptions, gives a price for each of the app's subscription SKUs, owns
 * no purchases, and its purchase flow (PurchaseActivity) ends cancelled. recordPurchase, which only
 * tests call, adds an owned purchase, kept in this stand-in's own preferences file.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Answers Play billing v3 calls from SKU names and a local preferences file rather than from
 * Play's servers: a price comes from the SKU's suffix, the type from a ".subs." part, and owned
 * purchases only from recordPurchase.
 */
public class InAppBillingService extends Service {

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_NOT_OWNED = 8;
    static final String PREFS = "billing_standin";

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder(this);
    }

    /**
     * For tests only: records that the user owns sku, as a purchase in the Play Store would.
     */
    public static void recordPurchase(Context context, String sku) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray purchases = new JSONArray(prefs.getString("purchases", "[]"));
            long now = System.currentTimeMillis();
            purchases.put(new JSONObject()
                    .put("orderId", "standin." + now)
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("type", typeOf(sku))
                    .put("purchaseTime", now)
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token." + sku + "." + now));
            prefs.edit().putString("purchases", purchases.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String typeOf(String sku) {
        return sku.contains(".subs.") ? "subs" : "inapp";
    }

    /**
     * The price of a subscription SKU by its period, or null for a SKU this stand-in does not sell.
     */
    static String priceOf(String sku) {
        if (sku.endsWith(".weekly")) {
            return "$0.99";
        } else if (sku.endsWith(".monthly")) {
            return "$2.99";
        } else if (sku.endsWith(".yearly")) {
            return "$19.99";
        }
        return null;
    }

    static class Binder extends IInAppBillingService.Stub {
        final Context context;

        Binder(Context context) {
            this.context = context;
        }

        JSONArray purchases() throws JSONException {
            return new JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("purchases", "[]"));
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            Bundle result = new Bundle();
            try {
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    // Play returns details for the SKUs set up for the app, with more fields such
                    // as description and price_amount_micros; here only SKUs that priceOf knows
                    // and whose typeOf matches type are listed, with four fields.
                    if (priceOf(sku) != null && typeOf(sku).equals(type)) {
                        details.add(new JSONObject().put("productId", sku).put("type", type)
                                .put("price", priceOf(sku)).put("title", sku).toString());
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Intent intent = new Intent(context, PurchaseActivity.class).putExtra("sku", sku);
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<>();
            try {
                JSONArray purchases = purchases();
                for (int i = 0; i < purchases.length(); i++) {
                    JSONObject purchase = purchases.getJSONObject(i);
                    if (type.equals(purchase.getString("type"))) {
                        data.add(purchase.toString());
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            // Play also returns INAPP_PURCHASE_ITEM_LIST, INAPP_DATA_SIGNATURE_LIST and a
            // continuation token; this gives only the data list and ignores continuationToken.
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            try {
                JSONArray purchases = purchases();
                for (int i = 0; i < purchases.length(); i++) {
                    if (purchaseToken.equals(purchases.getJSONObject(i).getString("purchaseToken"))) {
                        purchases.remove(i);
                        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                                .putString("purchases", purchases.toString()).commit();
                        return RESULT_OK;
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return RESULT_ITEM_NOT_OWNED;
        }
    }
}
