// Stand-in for the app's copy of Google's in-app billing helper (the Play Store can't be had
// here): a product's store price, as display text and in micro-units.
package com.zalritor.charades.infrastructure.util;

public class SkuDetails {

    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;

    public SkuDetails(String sku, String price, long priceAmountMicros) {
        mSku = sku;
        mPrice = price;
        mPriceAmountMicros = priceAmountMicros;
    }

    String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }
}
