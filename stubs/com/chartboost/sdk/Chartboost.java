// Stand-in for the Chartboost SDK (not served here; ad services are not rebuilt): an interstitial
// is always available and showing it logs it. simulateNoFill is for tests.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

    private static final String TAG = "Chartboost";
    private static boolean sNoFill;

    private Chartboost() {
    }

    /** Test-only switch: while true, no location has an interstitial. */
    public static void simulateNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static boolean hasInterstitial(String location) {
        return !sNoFill;
    }

    public static void showInterstitial(String location) {
        if (sNoFill) {
            return;
        }
        Log.i(TAG, "interstitial shown");
    }
}
