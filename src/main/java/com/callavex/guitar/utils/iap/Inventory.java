/*
 * Holds, in insertion order, the product details and owned purchases that one inventory query
 * found, keyed by SKU. getAllPurchases hands out a new list on each call, and getAllOwnedSkus
 * filters the purchases by item type.
 */
package com.callavex.guitar.utils.iap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The product details and owned purchases found by one inventory query, keyed by SKU.
 */
public class Inventory {
    Map<String, SkuDetails> skuMap = new LinkedHashMap<>();
    Map<String, Purchase> purchaseMap = new LinkedHashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    /**
     * Matches the item type by exact string equality, such as "subs", and returns an empty list
     * when no purchase has that type.
     */
    List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(itemType)) {
                result.add(p.getSku());
            }
        }
        return result;
    }
}
