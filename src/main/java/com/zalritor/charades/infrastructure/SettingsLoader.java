/*
 * Downloads an ad configuration text on a background thread and turns it into an AdSettings object
 * for the AdManager. updateAdSettings starts a DownloadSettingsTask, whose doInBackground reads
 * the whole response into one string. onPostExecute then runs on the main thread, parses that
 * string as semicolon-separated name=value pairs into fresh settings and hands them to
 * adManager.setAdSettings. A failed or empty download leaves the manager's current settings
 * untouched.
 */
package com.zalritor.charades.infrastructure;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zalritor.charades.domain.ads.AdManager;
import com.zalritor.charades.domain.ads.AdSettings;
import com.zalritor.charades.domain.ads.AdType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class SettingsLoader {
    private AdManager adManager;
    private final String appPackageName;

    public SettingsLoader(String appPackageName, AdManager adManager) {
        // Each dot becomes the literal three-character text %2E, so "com.a.b" is stored as
        // "com%2Ea%2Eb".
        this.appPackageName = appPackageName.replace(".", "%2E");
        this.adManager = adManager;
    }

    public void updateIfNecessary() {
        // Delegates straight to updateAdSettings, so every call starts a new download.
        updateAdSettings();
    }

    public void updateAdSettings() {
        // A new task is created on each call, since an AsyncTask instance can only be executed
        // once.
        new DownloadSettingsTask().execute("http://ads-config.example/android/ads/config2.php?app=matchsticks");
    }

    private class DownloadSettingsTask extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... urls) {
            String result;

            try {
                result = "";

                URL url = new URL(urls[0]);
                try (BufferedReader bufferReader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                    String inputLine;

                    while ((inputLine = bufferReader.readLine()) != null) {
                        // Lines are joined with no separator, so "adsfreq=3;" and "hints=2" on two
                        // lines become "adsfreq=3;hints=2".
                        result += inputLine;
                    }
                }
            } catch (Exception e){
                Log.e("test111", e.toString());
                // Any failure, such as a malformed URL or a network error, yields null, which
                // onPostExecute treats like an empty body.
                result = null;
            }
            return result;
        }

        public void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                AdSettings adSettings = parseSettingsString(result);
                adManager.setAdSettings(adSettings);
            }
        }

        private AdSettings parseSettingsString(String settingsString) {
            AdSettings adSettings = AdSettings.emptySettings();
            String[] settingsArray = settingsString.split(";");
            for (String param : settingsArray) {
                updateSetting(param, adSettings);
            }

            return adSettings;
        }

        private void updateSetting(String param, AdSettings settings) {
            // The text before '=' is first tried as an ad type name; only when that gives null are
            // the keyword prefixes checked, against the lowercased whole parameter.
            AdType adType = AdType.getAdTypeWithName(getParamName(param));
            if (adType != null) {
                settings.setFrequency(adType, getParamValue(param));
            } else {
                String lParam = param.toLowerCase();
                // Matching is by prefix, so "DefaultAd=x" and "defaultadtype=x" both set the
                // default ad type to "x"; a parameter matching no branch is ignored.
                if (lParam.startsWith("defaultad")) {
                    settings.setDefaultAdType(getParamString(param));
                } else if (lParam.startsWith("adsfreq")) {
                    settings.setAdFrequency(getParamValue(param));
                } else if (lParam.startsWith("hints")) {
                    settings.setCrossHints(getParamValue(param));
                } else if (lParam.startsWith("crosslimit")) {
                    settings.setCrossLimit(getParamValue(param));
                } else if (lParam.startsWith("videoads")) {
                    settings.setDefaultVideoAdType(getParamString(param));
                } else if (lParam.startsWith("videohints")) {
                    settings.setVideoHints(getParamValue(param));
                }
            }
        }

        private String getParamName(String param) {
            int pos = param.indexOf('=');

            // Returns "" when there is no '=' or it is the first character, so "=5" gives "".
            return pos > 0 ? param.substring(0, pos) : "";
        }

        private String getParamString(String param) {
            int pos = param.indexOf('=');

            // With no '=', pos is -1 and the whole parameter is returned; a trailing '=', as in
            // "videoads=", gives "".
            return param.length() == pos + 1 ? "" : param.substring(pos + 1);
        }

        private int getParamValue(String param) {
            int value = -1;
            int pos = param.indexOf('=');
            String valueString = param.length() == pos + 1 ? "" : param.substring(pos + 1);

            if (!TextUtils.isEmpty(valueString)) {
                try {
                    // Example: "adsfreq=3" gives 3, while "adsfreq=", "adsfreq=x" and "adsfreq= 3"
                    // with a space all give -1.
                    value = Integer.parseInt(valueString);
                } catch (NumberFormatException e) {
                    // keep -1 for values that are not numbers
                }
            }

            return value;
        }
    }
}
