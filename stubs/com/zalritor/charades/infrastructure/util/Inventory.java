// Stand-in for the app's copy of Google's in-app billing helper (the Play Store can't be had
// here): what an inventory query found, the owned purchases and the store prices, by SKU.
package com.zalritor.charades.infrastructure.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    Inventory() {
    }

    void addSkuDetails(SkuDetails details) {
        mSkuDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    /** The store price of the SKU, or null when the store gave none. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }

    /** The purchase of the SKU, or null when it is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
