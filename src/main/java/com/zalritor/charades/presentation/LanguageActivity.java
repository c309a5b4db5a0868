/*
 * Builds one tappable flag image for each SupportedLanguagesEnum value, in the enum's order,
 * inside the languages layout. A tap plays the tap sound, then saves and applies the language
 * through LanguageService, then closes this screen.
 */
package com.zalritor.charades.presentation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalritor.charades.R;
import com.zalritor.charades.application.SupportedLanguagesEnum;
import com.zalritor.charades.infrastructure.BeanProvider;

/**
 * Lists the flag of each supported language; tapping one keeps that language and closes.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        LinearLayout languagesLayout = (LinearLayout) findViewById(R.id.languages);
        for (final SupportedLanguagesEnum language : SupportedLanguagesEnum.values()) {
            ImageView flag = new ImageView(this);
            flag.setImageResource(language.getFlagIdentifier());
            // The ISO code is the flag's content description, which is the only text an image-only
            // entry carries.
            flag.setContentDescription(language.getIsoIdentifier());
            flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeanProvider.soundService().playSound(R.raw.tap);
                    // setLanguage runs before finish, so the new locale is already on the app's
                    // resources when this screen closes.
                    BeanProvider.languageService().setLanguage(language);
                    finish();
                }
            });
            languagesLayout.addView(flag);
        }
    }
}
