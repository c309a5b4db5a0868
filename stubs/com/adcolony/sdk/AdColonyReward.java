// Stand-in for the AdColony SDK's AdColonyReward (not served here): whether a watched video
// earns its reward, and in which zone.
package com.adcolony.sdk;

public class AdColonyReward {

    private final boolean mSuccess;
    private final String mZoneId;

    AdColonyReward(boolean success, String zoneId) {
        mSuccess = success;
        mZoneId = zoneId;
    }

    public boolean success() {
        return mSuccess;
    }

    public String getZoneID() {
        return mZoneId;
    }
}
