/*
 * Shows the game settings and writes each change through the BeanProvider services. onCreate
 * copies the current sound state and the saved duration into the controls and sizes the labels.
 * onResume runs on every return to this screen, including the first, and reloads the language flag
 * and label texts, so a language chosen in LanguageActivity appears when the user comes back. An
 * invisible autofit label, filled with the longest label text, sets one pixel size for all the
 * settings labels. Every exit path fades the screen out.
 */
package com.zalritor.charades.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalritor.charades.R;
import com.zalritor.charades.application.SupportedLanguagesEnum;
import com.zalritor.charades.infrastructure.BeanProvider;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;
import me.grantland.widget.AutofitTextView;

public class SettingsActivity extends AppCompatActivity {
    private TextView tvLanguage;
    private TextView tvSound;
    private TextView tvDuration;
    private Button butRestorePurchases;
    private ToggleButton tbDuration60;
    private ToggleButton tbDuration90;
    private ToggleButton tbDuration120;
    private Switch soundButton;
    private AutofitTextView tvHidden;
    private AutofitTextView tvTitle;
    /**
     * Last pixel size reported by the hidden label's autofit helper; it is copied onto the
     * language, sound and duration labels and the restore button.
     */
    private float globalTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Custom activity animation (fade in)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        tvTitle = (AutofitTextView) findViewById(R.id.title);
        tvLanguage = (TextView) findViewById(R.id.language);
        tvSound = (TextView) findViewById(R.id.sound);
        tvDuration = (TextView) findViewById(R.id.duration);
        butRestorePurchases = (Button) findViewById(R.id.restore);
        tvHidden = (AutofitTextView) findViewById(R.id.hidden_label);
        // Set duration and sound buttons
        tbDuration60 = (ToggleButton) findViewById(R.id.duration60);
        tbDuration90 = (ToggleButton) findViewById(R.id.duration90);
        tbDuration120 = (ToggleButton) findViewById((R.id.duration120));
        soundButton = (Switch)findViewById(R.id.sound_but);
        // The switch starts from the service's own state, so the toggle made on each click keeps
        // the switch and the service in step.
        soundButton.setChecked(BeanProvider.soundService().isSoundEnabled());
        // Set fonts
        setFont();
        // Tag duration buttons with their duration in seconds
        tbDuration60.setTag(60);
        tbDuration90.setTag(90);
        tbDuration120.setTag(120);
        initDuration();
        AutofitHelper.create(tvTitle);
        AutofitHelper.create(tvHidden);
        // Sets the hidden label's text for the first time, before the size listener below exists;
        // onResume calls initAutoSizing again once the listener is registered.
        initAutoSizing();
        // Set autosizing listener
        tvHidden.getAutofitHelper().addOnTextSizeChangeListener(new AutofitHelper.OnTextSizeChangeListener() {
            @Override
            public void onTextSizeChange(float textSize, float oldTextSize) {
                // Save the new text size
                globalTextSize = textSize;
                // Set global size
                tvLanguage.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalTextSize);
                tvSound.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalTextSize);
                tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalTextSize);
                butRestorePurchases.setTextSize(TypedValue.COMPLEX_UNIT_PX, globalTextSize);
            }
        });
        // Set click listeners
        tbDuration60.setOnClickListener(durationClickListener);
        tbDuration90.setOnClickListener(durationClickListener);
        tbDuration120.setOnClickListener(durationClickListener);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeanProvider.soundService().toggleSound();
            }
        });
    }

    /**
     * Attached to the flag image in loadLanguage; it opens the language picker, and onResume
     * refreshes this screen afterwards.
     */
    private View.OnClickListener flagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BeanProvider.soundService().playSound(R.raw.tap);
            Intent i = new Intent(SettingsActivity.this, LanguageActivity.class);
            startActivity(i);
        }
    };

    private void setFont() {
        // Set font for all views
        tvLanguage.setTypeface(BeanProvider.fontService().getFont());
        tvSound.setTypeface(BeanProvider.fontService().getFont());
        tvDuration.setTypeface(BeanProvider.fontService().getFont());
        tvTitle.setTypeface(BeanProvider.fontService().getFont());
        tvHidden.setTypeface(BeanProvider.fontService().getFont());
        butRestorePurchases.setTypeface(BeanProvider.fontService().getFont());
        tbDuration60.setTypeface(BeanProvider.fontService().getFont());
        tbDuration90.setTypeface(BeanProvider.fontService().getFont());
        tbDuration120.setTypeface(BeanProvider.fontService().getFont());
    }

    /**
     * The tag holds the seconds (60, 90 or 120). It is passed to the game service, and the three
     * toggles are then redrawn to match.
     */
    private View.OnClickListener durationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int duration = (Integer)v.getTag();
            BeanProvider.gameService().setDuration(duration);
            // Update views
            updateDurationViews(duration);
        }
    };

    /**
     * The initial selection comes from the persistence service rather than the game service.
     */
    private void initDuration() {
        int duration = BeanProvider.persistenceService().loadDuration();
        updateDurationViews(duration);
    }

    /**
     * Exactly one toggle ends up checked and disabled, so the current choice cannot be clicked
     * again and unchecked. Any value other than 60 or 90, such as 0 or 45, selects 120.
     */
    private void updateDurationViews(int duration) {
        if (duration == 60) {
            tbDuration60.setChecked(true);
            tbDuration90.setChecked(false);
            tbDuration120.setChecked(false);
            tbDuration60.setEnabled(false);
            tbDuration90.setEnabled(true);
            tbDuration120.setEnabled(true);
        }
        else if (duration == 90) {
            tbDuration60.setChecked(false);
            tbDuration90.setChecked(true);
            tbDuration120.setChecked(false);
            tbDuration60.setEnabled(true);
            tbDuration90.setEnabled(false);
            tbDuration120.setEnabled(true);
        }
        else {
            tbDuration60.setChecked(false);
            tbDuration90.setChecked(false);
            tbDuration120.setChecked(true);
            tbDuration60.setEnabled(true);
            tbDuration90.setEnabled(true);
            tbDuration120.setEnabled(false);
        }
    }

    /**
     * Puts the longest label text into the hidden autofit view so its fitted size suits every
     * label. If that text is shorter than 18 characters, an 18-character filler is used instead.
     * For example, a longest text of 12 characters is swapped for the filler, which keeps short
     * translations from producing an oversized font.
     */
    private void initAutoSizing() {
        // Find the longest string among all resources
        int maxLength = 0;
        String longestString = "";

        // Make a list of strings
        List<String> strings = new ArrayList<String>();
        strings.add(getString(R.string.language));
        strings.add(getString(R.string.sound));
        strings.add(getString(R.string.game_duration));
        strings.add(getString(R.string.restore_purchases));
        // The strict comparison keeps the first of several strings that share the longest length.
        for (String str : strings) {
            if (str.length() > maxLength) {
                longestString = str;
                maxLength = str.length();
            }
        }

        // We don't want this autosizing to be determined by this string, so make it long incase we're testing on a small string
        if (longestString.length() < 18)
        longestString = "abcdefgjklsssedefr";
        // Run the autosizing helper on the longest string
        tvHidden.setText(longestString);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Load flag for the selected language
        loadLanguage();
        // Translate the view's text
        loadTranslations();
    }

    /**
     * Re-measures first, so the shared size follows the current locale's strings before the
     * visible texts are replaced.
     */
    private void loadTranslations() {
        initAutoSizing();
        tvTitle.setText(R.string.settings);
        tvLanguage.setText(R.string.language);
        tvSound.setText(R.string.sound);
        tvDuration.setText(R.string.game_duration);
        butRestorePurchases.setText(R.string.restore_purchases);
    }

    /**
     * The flag view is looked up again on each resume, and its image and listener are reset to the
     * language currently set in the service.
     */
    private void loadLanguage() {
        ImageView flag = (ImageView) findViewById(R.id.flag);
        SupportedLanguagesEnum currentLang = BeanProvider.languageService().getLanguage();
        flag.setImageResource(currentLang.getFlagIdentifier());
        flag.setClickable(true);
        flag.setOnClickListener(flagClickListener);
    }

    /**
     * Runs for each inflated view, so the fullscreen flag is set repeatedly; setting the same flag
     * again has no further effect.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Make the app look fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return super.onCreateView(name, context, attrs);
    }

    /**
     * After finish, the transition override uses 0 as the enter animation, so the screen
     * underneath appears without animation while this one fades.
     */
    public void closeSettings(View view) {
        BeanProvider.soundService().playSound(R.raw.tap);
        // Close the activity
        SettingsActivity.this.finish();
        // Custom activity animation (fade out)
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * The restore request is only started here, and the screen closes right after the call
     * returns.
     */
    public void restorePurchases(View view) {
        BeanProvider.soundService().playSound(R.raw.tap);
        // Restore purchases
        BeanProvider.purchaseHelper().restorePurchases();
        // Finish activity
        SettingsActivity.this.finish();
        // Custom activity animation (fade out)
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the override that follows replaces the
        // default exit animation with a fade.
        super.onBackPressed();
        // Custom activity animation (fade out)
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
