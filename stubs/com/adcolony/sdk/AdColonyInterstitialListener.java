// Stand-in for the AdColony SDK's AdColonyInterstitialListener (not served here): told when a
// requested interstitial is ready.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);
}
