package com.zalritor.charades.presentation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.zalritor.charades.R;
import com.zalritor.charades.application.GlobalDefines;
import com.zalritor.charades.domain.ads.VideoAdType;
import com.zalritor.charades.infrastructure.BeanProvider;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

/**
 * Base activity for rewarded video ads from two networks; subclasses implement rewardUser to grant
 * the reward.
 */
public abstract class VideoAdActivity extends AppCompatActivity {
    // AdColony vars
    private AdColonyInterstitial _adColonyInterstitial = null;
    private AdColonyInterstitialListener _adColonyListener = null;
    private AdColonyRewardListener _adColonyRewardListener = null;

    // Vungle vars
    private final VunglePub _vunglePub = VunglePub.getInstance();
    private VungleAdEventListener _vungleAdEventListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure AdColony and Vungle video ads
        initAdColony();
        initVungle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Vungle listeners and AdColony's reward listener so the shared SDKs keep no
        // reference to this finished activity.
        _vunglePub.clearEventListeners();
        AdColony.removeRewardListener();
    }

    private void initAdColony() {
        // Configure options
        AdColonyAppOptions adColonyOptions = new AdColonyAppOptions();
        // Set portrait orientation (1), so ads will be offered in a portrait format to match the aspect ratio that you display Ads in your app.
        adColonyOptions.setAppOrientation(1);
        // Set what store your app was downloaded from
        adColonyOptions.setOriginStore("google");
        // Call configure - only needs to be called once
        AdColony.configure(this, adColonyOptions, GlobalDefines.getAdColonyAppId(this), GlobalDefines.getAdColonyZoneId(this));


        // Configure the listener for adcolony ads (interstitials)
        _adColonyListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                _adColonyInterstitial = adColonyInterstitial;
            }
        };

        _adColonyRewardListener = new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                rewardUser();
            }
        };

        // Set AdColony's reward listener
        AdColony.setRewardListener(_adColonyRewardListener);

        // Request videos
        requestAdColonyVideo();
        // The Vungle load is started from initAdColony, before initVungle has called init on the
        // publisher.
        requestVungleVideo();

    }

    private void initVungle() {
        // initialize the Publisher SDK
        _vunglePub.init(this, GlobalDefines.getVungleAppID(this), new String[]{ GlobalDefines.getVunglePlacementID(this) }, new VungleInitListener() {
            @Override
            public void onSuccess() {
                // Initialization has succeeded and the SDK is ready
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Initialization has failed, SDK is not in a state that is usable
            }
        });

        _vungleAdEventListener = new VungleAdEventListener() {
            @Override
            public void onAdEnd(@NonNull String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                // Determine whether To reward the user for watching the ad.
                if (wasSuccessfulView) {
                    // User watched the ad so is given a reward
                    rewardUser();
                }
            }
            @Override
            public void onAdStart(@NonNull String placementId) {  }
            @Override
            public void onUnableToPlayAd(@NonNull String placementId, String reason) { }
            @Override
            public void onAdAvailabilityUpdate(@NonNull String placementId, boolean isAdAvailable) {  }
        };

        // Replaces all existing listeners, so only the most recently created activity receives
        // rewards.
        _vunglePub.clearAndSetEventListeners(_vungleAdEventListener);
    }

    private void requestAdColonyVideo() {
        // Request an interstitial ad from AdColony
        AdColony.requestInterstitial(GlobalDefines.getAdColonyZoneId(this), _adColonyListener, null);
    }

    private void requestVungleVideo() {
        // Request an ad from Vungle
        _vunglePub.loadAd(GlobalDefines.getVunglePlacementID(this));
    }

    /**
     * Tries the default network first, then the other one. The toast is shown only when neither
     * has an ad ready.
     */
    protected void playVideo() {
        VideoAdType videoType = BeanProvider.adManager().getDefaultVideoType();
        if (videoType == VideoAdType.AD_COLONY) {
            // First try Adcolony and then Vungle
            boolean played = playAdColonyVideo();
            if (!played) {
                // If Adcolony failed, try Vungle; if that fails too, show a message to the user
                played = playVungleVideo();
                if (!played) {
                    Toast.makeText(this, getString(R.string.videoad_try_later), Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            // First try Vungle and then Adcolony
            boolean played = playVungleVideo();
            if (!played) {
                // If Vungle failed, try Adcolony; if that fails too, show a message to the user
                played = playAdColonyVideo();
                if (!played) {
                    Toast.makeText(this, getString(R.string.videoad_try_later), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private boolean playAdColonyVideo() {
        boolean played = false;
        // If it's available, play AdColony video
        if (_adColonyInterstitial != null) {
            // Show it; an interstitial plays once (show fails if it has expired), so a new one is
            // requested for the next video
            played = _adColonyInterstitial.show();
            _adColonyInterstitial = null;
            requestAdColonyVideo();
        }
        return played;
    }

    private boolean playVungleVideo() {
        boolean played = false;
        // Check if Vungle has a video available
        if (_vunglePub.isAdPlayable(GlobalDefines.getVunglePlacementID(this))) {
            _vunglePub.playAd(GlobalDefines.getVunglePlacementID(this), _vunglePub.getGlobalAdConfig());
            played = true;
        }
        return played;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // VunglePub is told of this activity's pause and resume so it follows the activity
        // lifecycle.
        _vunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _vunglePub.onResume();
    }

    protected abstract void rewardUser();
}
