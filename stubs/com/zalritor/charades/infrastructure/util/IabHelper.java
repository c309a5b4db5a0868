// Stand-in for the app's copy of Google's in-app billing helper (the Play Store can't be had
// here): a local store that answers UNPAID. Every call answers at once. Nothing is owned and no
// price is known unless a test says so with storeMarkPaid / storeSetPrice; storeReset forgets it.
// The purchase flow opens StoreActivity, which only succeeds for a SKU a test marked paid.
package com.zalritor.charades.infrastructure.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {

    private static final String TAG = "IabHelper";

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = -1005;

    // The stand-in store: it stands for the Play Store account, so it outlives any one helper.
    private static final Set<String> sPaidSkus = new LinkedHashSet<>();
    private static final Map<String, SkuDetails> sPrices = new LinkedHashMap<>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private boolean mDebugLog;

    // The purchase flow waiting for its StoreActivity result.
    private boolean mPurchasePending;
    private int mPurchaseRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;
    private String mPurchasePayload;

    /**
     * The key is ignored; the real helper keeps it to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("Setup finished.");
        listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
    }

    /** Owned items only, no prices, as the store answers without querySkuDetails. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Unlike the real helper, which queries on a background thread and throws when another async
     * call is running, this answers on the calling thread and never throws.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : sPaidSkus) {
                inventory.addPurchase(new Purchase(sku, ""));
            }
            if (querySkuDetails) {
                for (SkuDetails details : sPrices.values()) {
                    inventory.addSkuDetails(details);
                }
            }
        }
        logDebug("Inventory query finished.");
        listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        mPurchasePending = true;
        mPurchaseRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasePayload = extraData;
        logDebug("Launching purchase flow for " + sku);
        act.startActivityForResult(new Intent(act, StoreActivity.class).putExtra(StoreActivity.EXTRA_SKU, sku), requestCode);
    }

    /** Returns false when the result is not the one the pending purchase flow waits for. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mPurchasePending || requestCode != mPurchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        String payload = mPurchasePayload;
        mPurchasePending = false;
        mPurchaseListener = null;
        mPurchasePayload = null;

        // No signature check here; the real helper verifies the returned purchase data against the
        // key.
        String sku = data == null ? null : data.getStringExtra(StoreActivity.EXTRA_SKU);
        if (resultCode == Activity.RESULT_OK && sku != null) {
            logDebug("Purchase successful: " + sku);
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success"), new Purchase(sku, payload));
            }
        } else {
            logDebug("Purchase canceled.");
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(RESULT_USER_CANCELED, "User canceled"), null);
            }
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        synchronized (IabHelper.class) {
            sPaidSkus.remove(purchase.getSku());
        }
        logDebug("Consumed " + purchase.getSku());
        if (listener != null) {
            listener.onConsumeFinished(purchase, new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        }
    }

    /** Test-only: the store account owns the SKU from now on. */
    public static synchronized void storeMarkPaid(String sku) {
        sPaidSkus.add(sku);
    }

    /** Test-only: the store reports this price for the SKU from now on. */
    public static synchronized void storeSetPrice(String sku, String price, long priceAmountMicros) {
        sPrices.put(sku, new SkuDetails(sku, price, priceAmountMicros));
    }

    /** Test-only: the store owns nothing and knows no prices again. */
    public static synchronized void storeReset() {
        sPaidSkus.clear();
        sPrices.clear();
    }

    static synchronized boolean storeIsPaid(String sku) {
        return sPaidSkus.contains(sku);
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
