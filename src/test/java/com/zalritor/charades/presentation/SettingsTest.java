/*
 * Tests the settings screen: the round-length toggles, the sound switch and the language picker.
 * It checks that the choices survive restartApp and show up elsewhere: in the round's countdown
 * and beep, and in the menu and card texts. The small helpers read a toggle's state and the
 * resource id of the flag image.
 */
package com.zalritor.charades.presentation;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalritor.charades.CharadesTestBase;
import com.zalritor.charades.R;
import com.zalritor.charades.application.SupportedLanguagesEnum;
import com.zalritor.charades.domain.GameType;
import com.zalritor.charades.infrastructure.BeanProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends CharadesTestBase {

    private SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * The selected duration toggle is both checked and disabled, so it cannot be unchecked;
     * checking both properties tells the selected toggle apart from the rest.
     */
    private static boolean checkedAndDisabled(SettingsActivity settings, int id) {
        ToggleButton button = settings.findViewById(id);
        return button.isChecked() && !button.isEnabled();
    }

    private int flagOf(SettingsActivity settings) {
        // Robolectric's shadow records which drawable resource the flag image was loaded from.
        return shadowOf(((ImageView) settings.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void durationAndSoundAreKeptAndTheRoundFollowsThem() throws Exception {
        SettingsActivity settings = openSettings();
        // 60 seconds is selected by default; choosing 90 unchecks 60.
        assertTrue(checkedAndDisabled(settings, R.id.duration60));
        click(settings, R.id.duration90);
        assertTrue(checkedAndDisabled(settings, R.id.duration90));
        assertFalse(((ToggleButton) settings.findViewById(R.id.duration60)).isChecked());

        Switch sound = settings.findViewById(R.id.sound_but);
        assertTrue(sound.isChecked());
        // Sound starts on, and this click turns it off.
        sound.performClick();
        click(settings, R.id.close_button);
        assertTrue(settings.isFinishing());

        restartApp();
        settings = openSettings();
        assertTrue(checkedAndDisabled(settings, R.id.duration90));
        assertFalse(((Switch) settings.findViewById(R.id.sound_but)).isChecked());

        // After the restart a new round counts down from 90 and plays no beep when it starts.
        GameActivity game = GameRoundTest.startRound(GameType.MOVIES, false);
        GameRoundTest.touch(game, R.id.root_left);
        waitFor("the round", () -> "90".equals(GameRoundTest.text(game, R.id.count_down)));
        assertFalse(soundPlayed(R.raw.beep));
        game.onBackPressed();
    }

    @Test
    public void chosenLanguageIsKeptAndUsedForTheCards() throws Exception {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals(R.drawable.en, flagOf(settings));
        click(settings, R.id.flag);
        LanguageActivity languages = next(settings, LanguageActivity.class);
        ViewGroup flags = languages.findViewById(R.id.languages);
        assertEquals(SupportedLanguagesEnum.values().length, flags.getChildCount());
        // The flags are laid out in enum order, so the child at GERMAN.ordinal() is the German
        // one.
        flags.getChildAt(SupportedLanguagesEnum.GERMAN.ordinal()).performClick();
        assertTrue(languages.isFinishing());
        // Pausing and resuming makes the open settings screen show the German flag and title.
        controller.pause().resume();
        assertEquals(R.drawable.de, flagOf(settings));
        assertEquals("Einstellungen", PurchaseTest.text(settings, R.id.title));

        // A new process starts with the device's language, English here.
        Locale.setDefault(Locale.ENGLISH);
        Configuration device = app.getResources().getConfiguration();
        device.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(device, null);
        // Even with the device set to English, the German language chosen earlier wins after the
        // restart, in the menu texts and in the card titles.
        restartApp();
        assertEquals(SupportedLanguagesEnum.GERMAN, BeanProvider.languageService().getLanguage());
        Activity menu = launch();
        assertEquals("Spielen", PurchaseTest.text(menu, R.id.play_button));
        assertEquals("Einstellungen", PurchaseTest.text(menu, R.id.settings_button));
        assertEquals("Spielanleitung", PurchaseTest.text(menu, R.id.tutorial_button));
        GameSelectionActivity selection = Robolectric.buildActivity(GameSelectionActivity.class).setup().get();
        TextView title = GameSelectionTest.bindCard(selection, 0).findViewById(R.id.card_title);
        assertEquals("Für Kinder", title.getText().toString());
    }

    @Test
    public void deviceLanguageIsUsedWhenNoneWasChosen() {
        // With no language chosen, the device locale decides: French maps to FRENCH, and Japanese,
        // which has no match, falls back to ENGLISH. The finally block restores the default locale
        // so later tests are not affected.
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRENCH);
            assertEquals(SupportedLanguagesEnum.FRENCH, BeanProvider.languageService().getLanguage());
            Locale.setDefault(Locale.JAPANESE);
            assertEquals(SupportedLanguagesEnum.ENGLISH, BeanProvider.languageService().getLanguage());
        } finally {
            Locale.setDefault(device);
        }
    }
}
