package com.zalritor.charades.infrastructure;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.zalritor.charades.application.SupportedLanguagesEnum;

import java.util.Locale;

/**
 * The language the app is shown in: the one the player chose, else the device's language.
 */
public class LanguageService {
    private Context context;

    /**
     * The kept language takes effect as soon as the service is made.
     */
    public LanguageService(Context context) {
        this.context = context;
        applyLanguage(getLanguage());
    }

    /**
     * Falls back to Locale.getDefault(), which applyLanguage overwrites. After the first apply,
     * the fallback is the applied language, not the device's.
     */
    public SupportedLanguagesEnum getLanguage() {
        String language = BeanProvider.persistenceService().loadLanguage();
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }

        return SupportedLanguagesEnum.getEnumForLanguage(language);
    }

    /**
     * Saved before it is applied, so the choice survives a restart.
     */
    public void setLanguage(SupportedLanguagesEnum language) {
        BeanProvider.persistenceService().saveLanguage(language.getIsoIdentifier());
        applyLanguage(language);
    }

    /**
     * Sets the language on the app's resources, the way GameCardAdapter.updateLanguage does, so
     * every screen's texts follow it.
     */
    private void applyLanguage(SupportedLanguagesEnum language) {
        Locale locale = new Locale(language.getIsoIdentifier());
        // getLanguage reads this back when no language is saved.
        Locale.setDefault(locale);

        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        // setLocales exists only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        }

        context.getResources().updateConfiguration(config, null);
    }
}
