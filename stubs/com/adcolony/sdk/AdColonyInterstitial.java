// Stand-in for the AdColony SDK's AdColonyInterstitial (not served here): showing it plays the
// video to its end at once and rewards through the listener set with AdColony.setRewardListener.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final String mZoneId;

    AdColonyInterstitial(String zoneId) {
        mZoneId = zoneId;
    }

    public boolean show() {
        AdColonyRewardListener listener = AdColony.getRewardListener();
        if (listener != null) {
            listener.onReward(new AdColonyReward(true, mZoneId));
        }
        return true;
    }
}
