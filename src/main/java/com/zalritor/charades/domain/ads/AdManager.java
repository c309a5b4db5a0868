/*
 * Decides which ad, if any, to show and when, based on AdSettings and a few saved flags. The
 * constructor loads the global on/off flag, the persisted settings and the first-run flag, then
 * expands the settings into a pipeline that getNextAdType walks round-robin. Game-screen ads are
 * paced by a level counter that callers raise through addNoAdCompletedGame and that
 * shouldDisplayAdOnGame checks and resets.
 */
package com.zalritor.charades.domain.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalritor.charades.domain.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
	private AdSettings adSettings;
	private int currentIndex;
	private List<AdType> adPipeline;
	private Context context;
	private boolean firstRun;
	private boolean shouldDisplayAdsGlobally;
	private boolean userHasEnteredGame;
	private boolean skipAd;
	private int levelsPlayedSinceAd;
	private int levelsPlayedSinceRatingQuestion;
	
	public AdManager(Context context) {
		this.context = context;
		currentIndex = 0;
		userHasEnteredGame = false;
		skipAd  = false;
		levelsPlayedSinceAd = 0;
		
		loadDisplayAdsGlobal();
		// Settings must be loaded before buildAdPipeline, which reads their frequencies.
		adSettings =  AdSettingsPersister.loadPersistedSettings(context);
		buildAdPipeline();
		
		readFirstRun();
	}
	
	
	private void readFirstRun() {
		SharedPreferences preferences = 
			context.getSharedPreferences(Utils.strPrefsKey, Context.MODE_PRIVATE);
		
		// Defaults to true when the key was never saved, so a fresh install starts in the
		// first-run state.
		firstRun =  
				preferences.getBoolean("FirstRun", true);
	}
	
	private void saveFirstRun() {
		SharedPreferences preferences = 
				context.getSharedPreferences(Utils.strPrefsKey, Context.MODE_PRIVATE);
		preferences.edit().putBoolean("FirstRun", firstRun).commit();
	}
	
	public void setAdSettings(AdSettings settings) {
		adSettings  = settings;
		
		// Settings are saved before the pipeline is rebuilt; currentIndex is kept, and
		// getNextAdType wraps it if the new pipeline is shorter.
		AdSettingsPersister.persistSettings(context, adSettings);
		
		buildAdPipeline();
	}
	
	public void disableAdsGlobally() {
		shouldDisplayAdsGlobally = false;
		
		saveDisplayAdsGlobal();
	}
	
	private void loadDisplayAdsGlobal() {
		SharedPreferences preferences = 
			context.getSharedPreferences(Utils.strPrefsKey, Context.MODE_PRIVATE);
		
		shouldDisplayAdsGlobally =
				preferences.getBoolean("AdsEnabledGlobaly", true);
	}
	
	public void saveDisplayAdsGlobal() {
		SharedPreferences preferences = 
				context.getSharedPreferences(Utils.strPrefsKey, Context.MODE_PRIVATE);
		
		preferences.
				edit().
				putBoolean("AdsEnabledGlobaly", shouldDisplayAdsGlobally).
				commit();
	}
	
	/**
	 * Each ad type appears as many times as its frequency, in enum order, so the default settings
	 * (cross 1, startapp 2) give CROSS, START_APP, START_APP.
	 */
	private void buildAdPipeline() {
		adPipeline = new ArrayList<AdType>();
		
		//build a list with ad types
		//according to their frequency
		for (AdType type: AdType.values()) {
		    int frequency = adSettings.getFrequency(type);
			//for example 3,0,2,1
			//means 3 cross, 0 startapp, 2 admob, 1 chartboost
			if (frequency > 0) {
				for (int i = 0; i < frequency; i++) {
					adPipeline.add(type);
				}
			}
		}
	}
	
	/**
	 * The first call after install returns null and saves that the first run has passed. Later
	 * calls cycle through the pipeline, so with three entries they return entries 0, 1, 2 and then
	 * 0 again, and an empty pipeline returns null.
	 */
	public AdType getNextAdType() {
		AdType adType = null;
		if (firstRun) {
			firstRun = false;
			saveFirstRun();
		} else if (adPipeline == null || adPipeline.size() == 0) {
			adType = null;
		} else {
			if (currentIndex >= adPipeline.size()) {
				currentIndex = 0;
			}
			adType = adPipeline.get(currentIndex);
			
			currentIndex++;
		}
		return adType;
	}
	
	public AdType getFallbackAdType() {
	    if (adSettings == null){
	        return null;
	    } else {
	        return adSettings.getDefaultAd();
	    }
	}

	public boolean areCrossAdsEnabled()  {
		return adSettings.getFrequency(AdType.CROSS) != 0;
	}
	
	public boolean shouldDisplayVungle() {
	    return adSettings.getVideoHints() != 0;
	}

    public VideoAdType getDefaultVideoType() {
        return adSettings.getDefaultVideoType();
    }
	
	public boolean shouldDisplayAdsGlobal() {
		return shouldDisplayAdsGlobally;
	}
	
	public void setHasEnteredGame() {
		userHasEnteredGame = true;
	}
	
	public boolean shouldDisplayAdOnBack() {
		return userHasEnteredGame;
	}

	/**
	 * A pending skip is used up by one call without touching the counter. Otherwise, with
	 * adFrequency 6, a call made once six or more levels have been counted returns true and resets
	 * the count to zero.
	 */
	public boolean shouldDisplayAdOnGame() {
	    boolean shouldDisplay = false;
	    if (skipAd) {
	        skipAd = false;
	    } else if (levelsPlayedSinceAd >= adSettings.getAdFrequency()) {
	        levelsPlayedSinceAd = 0;
	        shouldDisplay = true;
	    }
	    return shouldDisplay;
    }
	
	public void setSkipAd(boolean skip) {
	    skipAd = skip;
	}
	
	public void addNoAdCompletedGame() {
	    levelsPlayedSinceAd++;
	}
	
	/**
	 * Hints are granted only while the daily limit is positive and not yet reached: limit 3 with 2
	 * rewards today gives crossHints, while 3 rewards gives 0.
	 */
	public int getCrossRewardTotalHints(CrossAdManager aManager) {
	    int givenRewardsForToday = aManager.getGivenRewardsForToday();
	    int limit = adSettings.getCrossLimit();
	    if (limit > givenRewardsForToday && limit > 0) {
	        return adSettings.getCrossHints();
	    } else {
	        return 0;
	    }
	}
	
	public String getRatingRedirect() {
	    String url = "market://details?id=";
	    String pkg =  context.getApplicationContext().getPackageName();
	    return url + pkg;
	}
}
