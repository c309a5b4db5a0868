// Stand-in for the AdColony SDK's AdColonyInterstitial (not served here): showing it plays the
// video to its end at once and rewards through the listener set with AdColony.setRewardListener;
// an interstitial plays once, and showing it again fails.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final String mZoneId;
    private boolean mShown;

    AdColonyInterstitial(String zoneId) {
        mZoneId = zoneId;
    }

    public boolean show() {
        if (mShown) {
            return false;
        }
        mShown = true;
        AdColonyRewardListener listener = AdColony.getRewardListener();
        if (listener != null) {
            listener.onReward(new AdColonyReward(true, mZoneId));
        }
        return true;
    }
}
