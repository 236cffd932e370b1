/*
 * Catalog of offers read from the bundled iapConfig.json asset. init parses the file once into the
 * static offers array, and the getters then filter its entries by type. installOffer entries
 * become InstallIOfferItem values with coins, package name and reward text, while offerWall
 * entries become plain IapOfferItem values. Until init succeeds every getter sees no offers.
 * Titles, icons and reward messages are looked up as Android resources by the names stored in each
 * entry.
 */
package com.callavex.guitar.iap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.callavex.guitar.utils.YokeeLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapManager {

    private static final String TAG = "IapManager";

    /**
     * Null until init parses the asset; it is shared by all getters, and only init assigns it.
     */
    private static JSONArray offers;

    private static IapOfferItem buildOfferItem(final JSONObject jOffer, final Context context) {
        Resources resources = context.getResources();
        // stringId and iconId hold resource names, not ids; getIdentifier returns 0 for an unknown
        // name, and the lookup then throws Resources.NotFoundException.
        String title = context.getString(resources.getIdentifier(
                                             jOffer.optString("stringId"),
                                             "string", context.getPackageName()));
        Drawable icon = resources.getDrawable(resources.getIdentifier(jOffer.optString("iconId"),
                                                                      "drawable",
                                                                      context.getPackageName()));
        // A missing id becomes the empty string rather than null.
        String id = jOffer.optString("id", "");
        return new IapOfferItem(title, icon, id);
    }

    public static InstallIOfferItem getInstallOffer(Context context, final String packageName) {
        YokeeLog.debug(TAG, ">> getInstallOffer");
        if (offers != null) {
            for (int i = 0; i < offers.length(); i++) {
                JSONObject jOffer = offers.optJSONObject(i);
                // Only the first entry whose type and packageName both match is returned; a
                // missing coins field reads as 0.
                if (jOffer != null && "installOffer".equals(jOffer.optString("type")) && packageName.equals(jOffer.optString("packageName"))) {
                    final String pName = jOffer.optString("packageName");
                    IapOfferItem offerItem = buildOfferItem(jOffer, context);
                    Resources resources = context.getResources();
                    String rewardMessage = context.getString(resources.getIdentifier(
                                jOffer.optString("rewardMessageId"),
                                "string", context.getPackageName()));

                    return new InstallIOfferItem(offerItem, jOffer.optInt("coins"), pName, rewardMessage);
                }
            }
        }
        YokeeLog.debug(TAG, "<< getInstallOffer");
        // Null means there is no matching installOffer entry or the offers are not loaded, so
        // callers must handle it.
        return null;
    }

    public static List<InstallIOfferItem> getInstallOffers(Context context) {
        YokeeLog.debug(TAG, ">> getInstallOffers");
        List<InstallIOfferItem> iOffers = new ArrayList<>();
        if (offers != null) {
            for (int i = 0; i < offers.length(); i++) {
                JSONObject jOffer = offers.optJSONObject(i);
                // Entries keep array order, and non-object entries are skipped by the null check.
                if (jOffer != null && "installOffer".equals(jOffer.optString("type"))) {
                    final String packageName = jOffer.optString("packageName");
                    IapOfferItem offerItem = buildOfferItem(jOffer, context);
                    Resources resources = context.getResources();
                    String rewardMessage = context.getString(resources.getIdentifier(
                                jOffer.optString("rewardMessageId"),
                                "string", context.getPackageName()));

                    iOffers.add(new InstallIOfferItem(offerItem, jOffer.optInt("coins"), packageName, rewardMessage));
                }
            }
        }
        YokeeLog.debug(TAG, "<< getInstallOffers");
        return iOffers;
    }

    public static List<IapOfferItem> getWallOffers(Context context) {
        YokeeLog.debug(TAG, ">> getWallOffers");
        List<IapOfferItem> wOffers = new ArrayList<>();
        if (offers != null) {
            for (int i = 0; i < offers.length(); i++) {
                JSONObject jOffer = offers.optJSONObject(i);
                // Wall offers carry no coins or reward message, only a title, an icon and an id.
                if (jOffer != null && "offerWall".equals(jOffer.optString("type"))) {
                    IapOfferItem offerItem = buildOfferItem(jOffer, context);
                    wOffers.add(offerItem);
                }
            }
        }
        YokeeLog.debug(TAG, "<< getWallOffers");
        return wOffers;
    }

    public static void init(Context context) {
        YokeeLog.debug(TAG, ">> init");
        // Returns early once loaded, so repeated calls do not re-read the asset.
        if (offers != null) {
            YokeeLog.debug(TAG, "<< init already initialized");
            return;
        }

        StringBuilder buf = new StringBuilder();
        try {
            InputStream json = context.getAssets().open("iapConfig.json");
            BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
                // Lines are joined without separators, which is valid for JSON because newlines
                // are only whitespace between tokens.
                buf.append(str);
            }
            in.close();

            // The file must hold a top-level array; on an IO or parse error offers stays null, and
            // a later init tries again.
            offers = new JSONArray(buf.toString());
        } catch (IOException | JSONException e) {
            YokeeLog.error(TAG, "init, " + e.getMessage());
        }
        YokeeLog.debug(TAG, "<< init");
    }
}
