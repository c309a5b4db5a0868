// Stand-in for Google Mobile Ads' InterstitialAd (AdMob, not served here; ad services are not
// rebuilt): loadAd loads an ad at once, show shows it once and logs it. simulateNoFill is for
// tests.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "AdMob";
    private static boolean sNoFill;

    private String mAdUnitId;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    /** Test-only switch: while true, loadAd gets no ad. */
    public static void simulateNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        mLoaded = !sNoFill;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        Log.i(TAG, "interstitial shown");
    }
}
