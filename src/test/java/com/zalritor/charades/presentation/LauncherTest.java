/*
 * Checks that the first launch of the menu opens the tutorial, that each menu button opens its
 * screen, and that a second launch starts no activity at all, so the tutorial appears only on the
 * first run.
 */
package com.zalritor.charades.presentation;

import android.app.Activity;

import com.zalritor.charades.CharadesTestBase;
import com.zalritor.charades.R;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends CharadesTestBase {

    @Test
    public void menuOpensItsScreensAndTheTutorialOnTheFirstRunOnly() throws Exception {
        Activity menu = launch();
        next(menu, TutorialActivity.class);

        click(menu, R.id.play_button);
        next(menu, GameSelectionActivity.class);
        click(menu, R.id.settings_button);
        next(menu, SettingsActivity.class);
        click(menu, R.id.tutorial_button);
        next(menu, TutorialActivity.class);

        assertNull(shadowOf(launch()).getNextStartedActivity());
    }
}
