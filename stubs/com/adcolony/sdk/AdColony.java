// Stand-in for the AdColony SDK (not served here; ad services are not rebuilt): a requested
// interstitial is filled at once and plays to its end when shown. simulateNoFill is for tests.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {

    private static AdColonyRewardListener sRewardListener;
    private static boolean sNoFill;

    private AdColony() {
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
        return true;
    }

    public static boolean removeRewardListener() {
        sRewardListener = null;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        if (sNoFill) {
            // No ad: the listener is never filled.
            return true;
        }
        // Filled before requestInterstitial returns in this stub, unlike AdColony, which answers
        // later.
        listener.onRequestFilled(new AdColonyInterstitial(zoneId));
        return true;
    }

    /** Test-only switch: while true, requests get no ad. */
    public static void simulateNoFill(boolean noFill) {
        sNoFill = noFill;
    }

    static AdColonyRewardListener getRewardListener() {
        return sRewardListener;
    }
}
