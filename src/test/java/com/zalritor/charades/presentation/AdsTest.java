/*
 * Drives the ad features through real activities. Rewarded videos on category cards grant a free
 * round, falling back from Vungle to AdColony and then to a toast. Interstitials after a round
 * summary follow the frequency, the first-run rule, the pipeline and the fallback. Downloaded ad
 * settings replace the kept ones and survive failed downloads. The cross-promotion list drops this
 * app and apps already visited. A cross ad is seen as a started view intent; other ads are seen as
 * an "interstitial shown" log line tagged with the network.
 */
package com.zalritor.charades.presentation;

import android.content.Intent;
import android.view.View;

import com.adcolony.sdk.AdColony;
import com.chartboost.sdk.Chartboost;
import com.vungle.publisher.VunglePub;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.zalritor.charades.CharadesTestBase;
import com.zalritor.charades.R;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.domain.ads.AdManager;
import com.zalritor.charades.domain.ads.AdSettings;
import com.zalritor.charades.infrastructure.BeanProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends CharadesTestBase {
    /**
     * These are the log tags backFromSummary accepts as a shown interstitial.
     */
    private static final List<String> NETWORKS = Arrays.asList("StartApp", "AdMob", "Chartboost");

    private GameSelectionActivity categories() {
        return Robolectric.buildActivity(GameSelectionActivity.class).setup().get();
    }

    @Test
    public void watchedVideoGrantsAFreeRound() throws Exception {
        GameSelectionActivity selection = categories();
        // Card 16 is Cities, as the assertion below checks; its video button grants the free round
        // and starts that game at once.
        GameSelectionTest.bindCard(selection, 16).findViewById(R.id.free_round_image).performClick(); // Cities
        Intent intent = shadowOf(selection).getNextStartedActivity();
        assertEquals(GameType.CITIES, intent.getSerializableExtra("game_type"));
        assertTrue(BeanProvider.packManagementService().isFreeRoundGranted(GameType.CITIES));
        // Once the free round is granted, the card hides its video button when it is bound again.
        assertEquals(View.INVISIBLE, GameSelectionTest.bindCard(selection, 16).findViewById(R.id.free_round_image).getVisibility());

        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // The round is under way once played words exist; backing out and opening the summary
        // shows that a free round offers no restart.
        GameRoundTest.touch(game, R.id.root_left);
        waitFor("the round", () -> BeanProvider.gameService().getPlayedWords() != null);
        game.onBackPressed();
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        assertEquals(View.INVISIBLE, summary.findViewById(R.id.restart_button).getVisibility());
    }

    @Test
    public void videoFallsBackToAdColonyThenToAMessage() {
        // With Vungle empty, the video still plays through AdColony, and it does so for two cards
        // in a row.
        VunglePub.simulateNoFill(true);
        GameSelectionActivity selection = categories();
        GameSelectionTest.bindCard(selection, 16).findViewById(R.id.free_round_image).performClick();
        assertTrue(BeanProvider.packManagementService().isFreeRoundGranted(GameType.CITIES));
        assertEquals(GameType.CITIES, shadowOf(selection).getNextStartedActivity().getSerializableExtra("game_type"));
        GameSelectionTest.bindCard(selection, 17).findViewById(R.id.free_round_image).performClick(); // a second video
        assertTrue(BeanProvider.packManagementService().isFreeRoundGranted(GameType.BRANDS));
        assertEquals(GameType.BRANDS, shadowOf(selection).getNextStartedActivity().getSerializableExtra("game_type"));

        // With both video networks empty, the player gets the try-later toast, and nothing is
        // granted or started.
        AdColony.simulateNoFill(true);
        selection = categories();
        GameSelectionTest.bindCard(selection, 8).findViewById(R.id.free_round_image).performClick(); // TV
        assertEquals(app.getString(R.string.videoad_try_later), ShadowToast.getTextOfLatestToast());
        assertFalse(BeanProvider.packManagementService().isFreeRoundGranted(GameType.TV));
        assertNull(shadowOf(selection).getNextStartedActivity());
    }

    /** Plays one round's summary and goes back; returns what ad showed, or null. */
    private String backFromSummary() throws Exception {
        // Each call starts a Movies round so the summary has a game, then clears the log so that
        // only this back press's ads are seen.
        BeanProvider.gameService().startGame(GameType.MOVIES, false);
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        ShadowLog.clear();
        click(summary, R.id.back_button);
        assertTrue(summary.isFinishing());
        Intent started = shadowOf(summary).getNextStartedActivity();
        // A cross ad opens a view intent instead of logging, so its URL is what identifies it.
        if (started != null) {
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            return started.getDataString();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (NETWORKS.contains(item.tag) && item.msg.equals("interstitial shown")) {
                return item.tag;
            }
        }
        return null;
    }

    @Test
    public void interstitialsFollowFrequencyPipelineAndFallback() throws Exception {
        BeanProvider.crossAdManager().updateAppsLists(Arrays.asList("app1"));
        // The default gap is six games, so rounds 1 to 6 show no ad and round 7 is swallowed by
        // the first-run rule. Rounds 8 to 13 fill the next gap, and round 14 shows the cross ad
        // for app1.
        for (int round = 1; round <= 7; round++) {
            assertNull("round " + round, backFromSummary()); // six without an ad, then the first-run rule
        }
        for (int round = 1; round <= 6; round++) {
            assertNull(backFromSummary());
        }
        assertEquals("market://details?id=com.zalritor.app1", backFromSummary());

        // A frequency of 0 makes every round due. The pipeline gives StartApp twice, matching its
        // default frequency of 2, then cross. app1 is already visited, so cross has no app and the
        // Chartboost default fallback shows.
        AdSettings everyRound = AdSettings.defaultSettings();
        everyRound.setAdFrequency(0);
        BeanProvider.adManager().setAdSettings(everyRound);
        assertEquals("StartApp", backFromSummary());
        assertEquals("StartApp", backFromSummary());
        assertEquals("Chartboost", backFromSummary()); // cross with no app left
        // With StartApp empty, its turn also falls to Chartboost; once Chartboost is empty too,
        // nothing shows.
        StartAppAd.simulateNoFill(true);
        assertEquals("Chartboost", backFromSummary());
        Chartboost.simulateNoFill(true);
        assertNull(backFromSummary());

        // The global switch wins even after StartApp can fill again.
        BeanProvider.adManager().disableAdsGlobally();
        StartAppAd.simulateNoFill(false);
        assertNull(backFromSummary());
    }

    @Test
    public void downloadedAdSettingsReplaceTheKeptOnes() throws Exception {
        // The downloaded text turns cross off, sets StartApp to 1, AdMob to 2 and Chartboost to 0,
        // names AdMob as the fallback and sets a gap of one game. Launching fetches it, and the
        // restart rebuilds AdManager from what was kept.
        System.setProperty("download.ads-config.example", "cross=0;startapp=1;admob=2;chartboost=0;defaultad=admob;adsfreq=1");
        launch();
        idle();
        restartApp();
        AdManager adManager = BeanProvider.adManager();
        assertEquals(com.zalritor.charades.domain.ads.AdType.AD_MOB, adManager.getFallbackAdType());
        assertFalse(adManager.areCrossAdsEnabled());
        // The first request is taken by the first-run rule. After that, each cycle gives StartApp
        // once and AdMob twice, in the order shown. With a gap of 1, a game is due only after one
        // game without an ad.
        assertNull(adManager.getNextAdType()); // first run
        assertEquals("[START_APP, AD_MOB, AD_MOB, START_APP]", Arrays.toString(new Object[]{
                adManager.getNextAdType(), adManager.getNextAdType(), adManager.getNextAdType(), adManager.getNextAdType()}));
        assertFalse(adManager.shouldDisplayAdOnGame());
        adManager.addNoAdCompletedGame();
        assertTrue(adManager.shouldDisplayAdOnGame());

        // First an empty download and then a failed one; both must leave the kept settings in
        // place, so AdMob is still the fallback after another restart.
        System.setProperty("download.ads-config.example", "");
        BeanProvider.settingsLoader().updateAdSettings();
        System.clearProperty("download.ads-config.example");
        BeanProvider.settingsLoader().updateAdSettings();
        idle();
        restartApp();
        assertEquals(com.zalritor.charades.domain.ads.AdType.AD_MOB, BeanProvider.adManager().getFallbackAdType());
    }

    @Test
    public void crossPromotionListLeavesOutTheAppAndVisitedApps() throws Exception {
        // The list is split on ';' and this app's own entry is left out.
        System.setProperty("download.crossads.example", "app1;app2;charades");
        BeanProvider.crossAdLoader().updateIfNecessary();
        idle();
        assertEquals(Arrays.asList("app1", "app2"), BeanProvider.crossAdManager().getToBePromotedApps());

        // Visiting the first URL marks app1. A new list then keeps only apps not yet visited, and
        // the visit is still remembered after the restart.
        BeanProvider.crossAdManager().markAsVisited(BeanProvider.crossAdManager().getCrossURL());
        System.setProperty("download.crossads.example", "app1;app2;app3");
        BeanProvider.crossAdLoader().updateIfNecessary();
        idle();
        restartApp();
        assertEquals(Arrays.asList("app2", "app3"), BeanProvider.crossAdManager().getToBePromotedApps());
    }
}
