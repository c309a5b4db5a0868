/*
 * On each resume that a subclass has not marked to skip, this base activity asks AdManager whether
 * an interstitial is due and shows one. onCreate starts the StartApp, AdMob and Chartboost SDKs
 * and begins loading one AdMob interstitial, so later resumes have something to show. showAd first
 * checks that ads are on globally and due for this game. When an ad is not due, the game is
 * recorded as played without one. Otherwise the picked network is tried, and if it has nothing,
 * the fallback type is tried once.
 */
package com.zalritor.charades.presentation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.zalritor.charades.application.GlobalDefines;
import com.zalritor.charades.domain.ads.AdManager;
import com.zalritor.charades.domain.ads.AdType;
import com.zalritor.charades.domain.ads.CrossAdManager;
import com.zalritor.charades.infrastructure.BeanProvider;

/**
 * Base activity that shows an interstitial ad when AdManager says one is due, from the network
 * its pipeline picks, or from the fallback network when that one has nothing to show.
 */
public abstract class InterstitialAdActivity extends AppCompatActivity {
    /**
     * Set by a subclass to skip the ad on the next resume; cleared by that resume.
     */
    protected boolean ignoreResume = false;

    private StartAppAd startAppAd;
    private InterstitialAd adMobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, GlobalDefines.getInAppApplicationID(this), false);
        startAppAd = new StartAppAd(this);

        MobileAds.initialize(this, GlobalDefines.getAdMobAppID(this));
        // The AdMob interstitial is loaded once, at creation; the AD_MOB case shows it only after
        // isLoaded reports that the load has finished.
        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(GlobalDefines.getAdMobUnitID(this));
        adMobInterstitial.loadAd(new AdRequest.Builder().build());

        Chartboost.startWithAppId(this, GlobalDefines.getChartboostAppID(this), GlobalDefines.getChartboostAppSignature(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after every resume, whether the ad was shown or skipped, so one skip
        // covers exactly one resume.
        if (!ignoreResume) {
            showAd();
        }
        ignoreResume = false;
    }

    protected void showAd() {
        AdManager adManager = BeanProvider.adManager();
        if (!adManager.shouldDisplayAdsGlobal()) {
            return;
        }

        // When an ad is not due, this game is recorded with AdManager instead; AdsTest shows a
        // later check turning true after such a record.
        if (!adManager.shouldDisplayAdOnGame()) {
            adManager.addNoAdCompletedGame();
            return;
        }

        // A null type (the first-run rule, or an empty pipeline) shows nothing.
        AdType adType = adManager.getNextAdType();
        // The fallback is tried only when the picked network fails, and only once; if it fails
        // too, nothing shows. Example from AdsTest: StartApp is picked but has no fill, so the
        // Chartboost fallback shows.
        if (adType != null && !showAd(adType)) {
            showAd(adManager.getFallbackAdType());
        }
    }

    /**
     * Returns false when the network has nothing to show.
     */
    private boolean showAd(AdType adType) {
        // This lets the fallback call pass a null type straight through as "nothing shown".
        if (adType == null) {
            return false;
        }

        switch (adType) {
            case CROSS:
                return showCrossAd();
            case START_APP:
                return startAppAd.showAd();
            case AD_MOB:
                // An AdMob interstitial that has not finished loading counts as no fill, so the
                // fallback gets its turn.
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                    return true;
                }
                return false;
            case CHARTBOOST:
                if (Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT)) {
                    Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean showCrossAd() {
        CrossAdManager crossAdManager = BeanProvider.crossAdManager();
        String url = crossAdManager.getCrossURL();
        // An empty URL means no app is left to promote. Otherwise the URL is opened and then
        // marked visited, which AdsTest shows removes that app from the promotion list.
        if (url.isEmpty()) {
            return false;
        }

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        crossAdManager.markAsVisited(url);
        return true;
    }
}
