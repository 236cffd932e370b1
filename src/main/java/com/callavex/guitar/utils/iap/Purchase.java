package com.callavex.guitar.utils.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the billing service reports it (INAPP_PURCHASE_DATA JSON). The item type is
 * "inapp" or "subs"; purchase state 0 is purchased.
 */
public class Purchase {
    String itemType;
    String orderId;
    String sku;
    int purchaseState;
    String token;

    Purchase(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        purchaseState = o.optInt("purchaseState");
        token = o.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    String getToken() {
        return token;
    }
}
