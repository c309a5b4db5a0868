// Stand-in for the Vungle SDK's VungleAdEventListener (not served here): ad playback events.
package com.vungle.publisher;

public interface VungleAdEventListener {

    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(String placementId);

    void onUnableToPlayAd(String placementId, String reason);

    void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable);
}
