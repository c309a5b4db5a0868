/*
 * Stores the two app lists of CrossAdManager and a daily reward count in the default shared
 * preferences. The lists are saved as comma-joined strings and split again on load into new
 * ArrayLists that are handed to the manager. Rewards are kept as a count plus the midnight
 * timestamp of their day, so a count saved on an earlier day reads as zero and is cleared before
 * the next reward is added.
 */
package com.zalritor.charades.domain.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class CrossAdPersister {
	private static final String TO_BE_PROMOTED_KEY = "toBePromoted";
	private static final String ALREADY_PROMOTED_KEY = "alreadyPromoted";
	private static final String TODAY_DATE_KEY = "todayDate";
    private static final String TODAY_REWARDS_KEY = "todayRewards";
    
	public static void persistSettings(Context context, CrossAdManager crossManager) {
		String toBePromotedApps = getToBePromotedString(crossManager);
		String alreadyPromotedApps = getAlreadyPromotedString(crossManager);
		
		SharedPreferences preferences = 
				PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Both lists go into one edit, so they are committed together.
		preferences.
			edit().
			putString(TO_BE_PROMOTED_KEY, toBePromotedApps).
			putString(ALREADY_PROMOTED_KEY, alreadyPromotedApps).
			commit();
	}
	
	private static String getToBePromotedString(CrossAdManager crossManager) {
		List<String> toBePromoted = crossManager.getToBePromotedApps();
		return getStringFromList(toBePromoted);
	}
	
	private static String getAlreadyPromotedString(CrossAdManager crossManager) {
		List<String> alreadyPromoted = crossManager.getAlreadyPromotedApps();
		return getStringFromList(alreadyPromoted);
	}
	
	/**
	 * For example, [a, b, c] becomes "a,b,c", and an empty list gives "".
	 */
	private static String getStringFromList(List<String> apps) {
		String result = "";
		for (String app: apps) {
			result += app + ",";
		}
		
		//remove last comma
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
			
		return result;
	}
	
	public static void loadPersistedSettings(Context context, CrossAdManager crossManager) {
		SharedPreferences preferences = 
				PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String toBePromoted = preferences.getString(TO_BE_PROMOTED_KEY, "");
		String alreadyPromoted = preferences.getString(ALREADY_PROMOTED_KEY, "");
		
		List<String> toBePromotedApps = getListFromString(toBePromoted);
		List<String> alreadyPromotedApps = getListFromString(alreadyPromoted);
		
		crossManager.setAlreadyPromotedApps(alreadyPromotedApps);
		crossManager.setToBePromotedApps(toBePromotedApps);
	}
	
	private static List<String> getListFromString(String strList) {
		// split keeps a lone empty string, so "" loads as a list holding one empty string, while
		// "a,b" loads as [a, b]. The copy into a new ArrayList is needed because the Arrays.asList
		// view cannot grow, and the manager adds and removes entries.
		return new ArrayList<String>(Arrays.asList(strList.split(",")));
	}
	
	public static void addRewardForToday(Context context) {
	    // Old rewards are cleared first so a new day starts from zero: with 2 rewards saved today
	    // the count becomes 3, and with any count saved on an earlier day it becomes 1.
	    clearOldRewards(context);
        int alreadyAwarded = getGivenRewardsForToday(context);
        alreadyAwarded++;
        SharedPreferences preferences = 
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Date today = today();
        
        // Today's midnight is the date stored, and getGivenRewardsForToday compares against that
        // same value.
        preferences.edit()
                   .putLong(TODAY_DATE_KEY, today.getTime())
                   .putLong(TODAY_REWARDS_KEY, alreadyAwarded)
                   .commit();
    }
    
    private static void clearOldRewards(Context context) {
        SharedPreferences preferences = 
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // 0 means no reward date has been saved.
        long savedTimestamp = preferences.getLong(TODAY_DATE_KEY, 0);
        if (savedTimestamp != 0) {
            Date savedDate = new Date(savedTimestamp);
            Date today = today();
            // Both dates sit at midnight, so equality means the same calendar day in the device's
            // time zone.
            boolean sameDay =  savedDate.compareTo(today) == 0;
            
            if (!sameDay) {
                preferences.edit()
                           .remove(TODAY_DATE_KEY)
                           .remove(TODAY_REWARDS_KEY)
                           .commit();
            }
        }
    }
    
    public static int getGivenRewardsForToday(Context context) {
        int result = 0;
        SharedPreferences preferences = 
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        long savedTimestamp = preferences.getLong(TODAY_DATE_KEY, 0);
        if (savedTimestamp != 0) {
            Date savedDate = new Date(savedTimestamp);
            Date today = today();
            boolean sameDay =  savedDate.compareTo(today) == 0;
            
            if (sameDay) {
                long rewards = preferences.getLong(TODAY_REWARDS_KEY, 0);
                // The count is stored as a long and narrowed to int here.
                result = (int)rewards;
            }
        }
        return result;
    }
    
    private static Date today() {
        // Drops the hours, minutes, seconds and milliseconds, leaving midnight of the current day
        // in the default time zone.
        return DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
    }
	
}
