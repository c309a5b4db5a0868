/*
 * Saves and restores AdSettings as a Gson JSON string under one key in the default shared
 * preferences, falling back to AdSettings.defaultSettings when nothing usable is stored.
 */
package com.zalritor.charades.domain.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

public class AdSettingsPersister {

	private static final String SETTINGS_KEY = "settings_new";
	
	public static void persistSettings(Context context, AdSettings settings) { 
		Gson gson = new Gson();
		String settingsString = gson.toJson(settings);
		SharedPreferences preferences = 
				PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// commit writes synchronously, so the settings are stored by the time this returns.
		preferences.
			edit().
			putString(SETTINGS_KEY, settingsString).
			commit();
	}
	
	public static AdSettings loadPersistedSettings(Context context) {
		SharedPreferences preferences =
		        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// A missing key returns the empty string, which selects the default settings.
		String persistedString = preferences.getString(SETTINGS_KEY, ""); 
		AdSettings resultSettings;
		if (TextUtils.isEmpty(persistedString)) {
			resultSettings = AdSettings.defaultSettings(); 
		} else {
			Gson gson = new Gson();
            resultSettings = gson.fromJson(persistedString, AdSettings.class);
            
            // Gson returns null for input such as the JSON literal null, and that case also falls
            // back to the defaults.
            if (resultSettings == null) {
                resultSettings = AdSettings.defaultSettings();
            }
		}
		
		return resultSettings;
	}
}
