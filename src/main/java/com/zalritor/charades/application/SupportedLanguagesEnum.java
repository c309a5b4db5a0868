package com.zalritor.charades.application;

import com.zalritor.charades.R;

/**
 * Support languages for the apps
 */
public enum SupportedLanguagesEnum
{
    /**
     * Each entry pairs a language code with its flag drawable.
     */
    ENGLISH("en" , R.drawable.en),
    FRENCH("fr" , R.drawable.fr),
    GERMAN("de" , R.drawable.de),
    ITALIAN("it" , R.drawable.it),
    /**
     * Norwegian uses "nb", so a lookup with "no" does not match it and falls back to ENGLISH.
     */
    NORWEGIAN("nb" , R.drawable.nb),
    SPANISH("es" , R.drawable.es),
    DUTCH("nl" , R.drawable.nl),
    SWEEDISH("sv" , R.drawable.sv),
    FINNISH("fi" , R.drawable.fi),
    PORTUGUESE("pt" , R.drawable.pt),
    DANSK("da" , R.drawable.da);;
    
    private String isoIdentifier;
    private int flagIdentifier;
    
    /**
     * 
     * @return The iso identifier for the language as needed by the settings.
     */
    public String getIsoIdentifier()
    {
        return isoIdentifier;
    }
    
    public int getFlagIdentifier()
    {
        return flagIdentifier;
    }

    SupportedLanguagesEnum( String isoID , int flagID ) 
    {
        isoIdentifier = isoID;
        flagIdentifier = flagID;
    }
    
    /**
     * 
     * @param languageID The language identifier as returned by {@link Locale}.
     * @return The {@link SupportedLanguagesEnum} entry for the language. If the language is not supported, then ENGLISH is returned.
     */
    public static SupportedLanguagesEnum getEnumForLanguage( String languageID )
    {
        SupportedLanguagesEnum[] supportedLanguagesArray = SupportedLanguagesEnum.values();
        
        for( SupportedLanguagesEnum supportedLanguagesEnum : supportedLanguagesArray )
        {
            // Case is ignored, so "EN" matches ENGLISH. A null languageID matches nothing and
            // gives ENGLISH.
            if( supportedLanguagesEnum.getIsoIdentifier().equalsIgnoreCase( languageID ) )
            {
                return supportedLanguagesEnum;
            }
        }
        
        // return the english if something goes wrong
        return ENGLISH;
    }
}
