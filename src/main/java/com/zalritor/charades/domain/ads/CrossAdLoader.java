/*
 * Fetches the list of cross-promoted apps on a background thread and hands it to CrossAdManager.
 * The AsyncTask reads the whole response body, and onPostExecute, on the UI thread, splits it on
 * ';', drops entries equal to the stored package name, and passes the rest to updateAppsLists.
 */
package com.zalritor.charades.domain.ads;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CrossAdLoader {
	private String appPackageName;
	private CrossAdManager crossAdManager;

	public CrossAdLoader(String appPackageName, CrossAdManager crossManager) {
		// Dots are percent-encoded as %2E before the name goes into the query string.
		this.appPackageName = appPackageName.replace(".", "%2E");
		this.crossAdManager = crossManager;
	}
	
	/**
	 * Updates the cross apps lists
	 */
	public void updateIfNecessary() {
		updateCrossSettings();
	}
	
	/**
	 * Downloads the list of cross-promoted apps (separated by ';')
	 */
	public void updateCrossSettings() {
		new DownloadSettingsTask().execute("http://crossads.example/android/ads/cross.php?app=" + appPackageName);
	}
	
	private class DownloadSettingsTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String line;
			String result;
			try {
				result = "";
				URL url = new URL(urls[0]);
				try (BufferedReader bufferReader = 
						new BufferedReader(new InputStreamReader(url.openStream()))) {
					// Lines are joined with no separator, so entries must be split by ';' rather
					// than by line breaks.
					while ((line = bufferReader.readLine()) != null) {
						result += line;
					}
				}
				
			} catch (Exception e) {
				// Any failure yields null, which onPostExecute treats like an empty body, so it
				// skips the update and leaves the manager's lists unchanged.
				result = null;
			}
			
			return result;
		}
		
		@Override
		public void onPostExecute(String result) {
			if (!StringUtils.isEmpty(result)) {
				List<String> apps = getAppsList(result);
				
				//update the app list into manager
				crossAdManager.updateAppsLists(apps);
			}
		}
		
		private List<String> getAppsList(String stringApps) {
			String apps[] = stringApps.split(";");
			List<String> resultApps = new ArrayList<String>();
			
			for (String app: apps) {
				if (app.compareToIgnoreCase(appPackageName) != 0) {
					resultApps.add(app);
				}
			}
			
			return resultApps;
		}
	}
}
