/*
 * Checks two ad rules. Kept settings that cannot be read give way to the built-in defaults.
 * Cross-promotion rewards are counted per day and pay hints only while that count is below the
 * configured limit.
 */
package com.zalritor.charades.domain.ads;

import android.preference.PreferenceManager;

import com.zalritor.charades.CharadesTestBase;
import com.zalritor.charades.infrastructure.BeanProvider;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AdRulesTest extends CharadesTestBase {

    @Test
    public void unreadableKeptSettingsFallBackToTheDefaults() {
        // The settings key holds the text "null", which cannot be read as settings, so every value
        // checked below comes from the defaults.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_new", "null").commit();
        AdSettings settings = AdSettingsPersister.loadPersistedSettings(app);
        assertEquals(6, settings.getAdFrequency());
        assertEquals(AdType.CHARTBOOST, settings.getDefaultAd());
        assertEquals(VideoAdType.VUNGLE, settings.getDefaultVideoType());
        assertEquals(2, settings.getFrequency(AdType.START_APP));
    }

    @Test
    public void crossRewardsCountPerDayAndGiveHintsOnlyBelowTheLimit() {
        CrossAdManager crossAdManager = BeanProvider.crossAdManager();
        crossAdManager.markAsRewarded();
        crossAdManager.markAsRewarded();
        assertEquals(2, crossAdManager.getGivenRewardsForToday());

        AdManager adManager = BeanProvider.adManager();
        // Example: two rewards were given today. With a limit of 3 and 5 hints, 2 is below 3, so 5
        // hints are paid. A third reward makes the count 3, which is not below the limit, so 0
        // hints are paid.
        assertEquals(0, adManager.getCrossRewardTotalHints(crossAdManager)); // default limit 0: off
        AdSettings settings = AdSettings.defaultSettings();
        settings.setCrossLimit(3);
        settings.setCrossHints(5);
        adManager.setAdSettings(settings);
        assertEquals(5, adManager.getCrossRewardTotalHints(crossAdManager));
        crossAdManager.markAsRewarded();
        assertEquals(0, adManager.getCrossRewardTotalHints(crossAdManager));
    }
}
