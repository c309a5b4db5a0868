package com.zalritor.charades.domain.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds app suffixes that get appended to MARKET_PREFIX. Every change to the lists is persisted
 * through CrossAdPersister.
 */
public class CrossAdManager {
	private List<String> alreadyPromotedApps;
	private List<String> toBePromotedApps;
	private Context context;
	
	private String MARKET_PREFIX = "market://details?id=com.zalritor.";
	
	public CrossAdManager(Context context) {
		alreadyPromotedApps = new ArrayList<String>();
		toBePromotedApps = new ArrayList<String>();
		this.context = context;
		
		// Replaces both list fields with the lists loaded from preferences.
		CrossAdPersister.loadPersistedSettings(context, this);
	}
	
	/**
	 * Updates the current lists of promoted/to-be-promoted apps from a list 
	 * of (all) apps. The algorithm is:
	 *     - clear the to-be-promoted list
	 *     - add all apps not already promoted to the to-be-promoted list
	 */
	public void updateAppsLists(List<String> newApps) {
		// Apps already promoted stay excluded, even if the server lists them again.
		toBePromotedApps.clear();
		
		for (String app: newApps) {
			if (!alreadyPromotedApps.contains(app)) { 
				toBePromotedApps.add(app);
			}
		}
		
		CrossAdPersister.persistSettings(context, this);
	}
	
	/**
	 * Get the install URL for the top app from the to-be promoted list. 
	 * Returns an empty string if unavailable
	 * @return installURL of the cross app
	 */
	public String getCrossURL() {
		String promotedApp = getPromotedApp();
		return StringUtils.isEmpty(promotedApp) ? "" : MARKET_PREFIX + promotedApp;
	}
	
	/**
	 * Extracts the app name from the cross-promote URL
	 * @param promotionURL URL of the promoted app. Expected prefix: "market://details?id=com.zalritor.
	 * @return the URL without the market prefix, or the URL unchanged if the prefix is missing
	 */
	private String getCrossAppFromURL(String promotionURL) {
		String result;
		
		if (promotionURL == null) {
			result = null;
		} else if (promotionURL.contains(MARKET_PREFIX)) {
			//URL is valid, remove the market prefix
			result = StringUtils.removeStart(promotionURL, MARKET_PREFIX);
		} else {
			result = promotionURL;
		}
		
		return result;
	}
	
	/**
	 * Returns the top to-be-promoted app
	 * @return The top to-be-promoted app or "" if not available
	 */
	private String getPromotedApp() {
		// Always the head of the list, so the same app is offered until it is marked as visited.
		String app;
		if (toBePromotedApps.size() == 0) {
			app = "";
		} else {
			app = toBePromotedApps.get(0);
			if (app == null) app = "";
		}
		
		return app;
	}
	
	/**
	 * Move the promoted app (defined by the url) from the tobepromoted to 
	 * the already promoted list.
	 */
	public void markAsVisited(String promotionURL) {
		String app = getCrossAppFromURL(promotionURL);
		if (!StringUtils.isEmpty(app)) {
			alreadyPromotedApps.add(app);
			toBePromotedApps.remove(app);
			
			CrossAdPersister.persistSettings(context, this);
		}
	}
	
	/**
	 * Adds a reward for today. This will be used to check if the user
	 * can receive hints also for the next ad available
	 */
	public void markAsRewarded() {
	    CrossAdPersister.addRewardForToday(context);
	}
	
	/**
     * Get the number of rewards given today
     */
    public int getGivenRewardsForToday() {
        return CrossAdPersister.getGivenRewardsForToday(context);
    }
	
	/**
	 * Get list of already visited apps
	 */
	public List<String> getAlreadyPromotedApps() {
		return alreadyPromotedApps;
	}

	/**
	 * Set the list of already visited apps
	 */
	public void setAlreadyPromotedApps(List<String> alreadyVisitedApps) {
		this.alreadyPromotedApps = alreadyVisitedApps;
	}

	/**
	 * Get the list of to-be-visited apps
	 */
	public List<String> getToBePromotedApps() {
		return toBePromotedApps;
	}

	/**
	 * Set the list of to-be-visited apps
	 */
	public void setToBePromotedApps(List<String> toBeVisitedApps) {
		this.toBePromotedApps = toBeVisitedApps;
	}
}
