// Stand-in for the app's copy of Google's in-app billing helper (the Play Store can't be had
// here): an owned product and the developer payload it was bought with.
package com.zalritor.charades.infrastructure.util;

public class Purchase {

    private final String mSku;
    private final String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku + " (payload \"" + mDeveloperPayload + "\")";
    }
}
