package com.callavex.guitar.utils.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the billing service describes it (a JSON entry of its DETAILS_LIST).
 */
public class SkuDetails {
    String sku;
    String price;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
