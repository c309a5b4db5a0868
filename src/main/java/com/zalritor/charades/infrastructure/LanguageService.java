package com.zalritor.charades.infrastructure;

import android.content.Context;

import com.zalritor.charades.application.SupportedLanguagesEnum;

import java.util.Locale;

/**
 * The language the cards are shown in: the one the player chose, else the device's language.
 */
public class LanguageService {
    private Context context;

    public LanguageService(Context context) {
        this.context = context;
    }

    public SupportedLanguagesEnum getLanguage() {
        String language = BeanProvider.persistenceService().loadLanguage();
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }

        return SupportedLanguagesEnum.getEnumForLanguage(language);
    }

    public void setLanguage(SupportedLanguagesEnum language) {
        BeanProvider.persistenceService().saveLanguage(language.getIsoIdentifier());
    }
}
