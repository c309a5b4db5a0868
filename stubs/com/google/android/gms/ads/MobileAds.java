// Stand-in for Google Mobile Ads' MobileAds (AdMob, not served here; ad services are not
// rebuilt): initialize has nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }
}
