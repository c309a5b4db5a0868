// Stand-in for the AdColony SDK's AdColonyRewardListener (not served here): told when a video
// has been watched to its end.
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
