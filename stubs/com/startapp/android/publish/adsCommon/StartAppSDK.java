// Stand-in for the StartApp SDK's StartAppSDK (not served here; ad services are not rebuilt):
// init has nothing to set up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
