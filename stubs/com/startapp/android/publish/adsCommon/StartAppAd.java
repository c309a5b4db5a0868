// Stand-in for the StartApp SDK's StartAppAd (not served here; ad services are not rebuilt):
// showAd shows one interstitial at once and logs it. simulateNoFill is for tests.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private static final String TAG = "StartApp";
    private static boolean sNoFill;

    public StartAppAd(Context context) {
    }

    /** Test-only switch: while true, there is no ad to show. */
    public static void simulateNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    public boolean showAd() {
        if (sNoFill) {
            return false;
        }
        Log.i(TAG, "interstitial shown");
        return true;
    }
}
