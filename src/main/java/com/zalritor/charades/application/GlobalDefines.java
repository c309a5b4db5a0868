/*
 * Static lookups that each read one string resource through the given Context, returning the app,
 * unit, zone and placement identifiers. Since the values come from resources, they follow whatever
 * resource configuration the context resolves, and a change means editing strings rather than this
 * class.
 */
package com.zalritor.charades.application;

import android.content.Context;

import com.zalritor.charades.R;

public class GlobalDefines {
    public static String getChartboostAppID(Context context)
    {
        return context.getString(R.string.chartboostAppID);
    }

    public static String getChartboostAppSignature(Context context) {
        return context.getString(R.string.chartboostAppSignature);
    }

    public static String getInAppApplicationID(Context context) {
        return context.getString(R.string.inAppAdsAppID);
    }

    public static String getAdMobAppID(Context context) { 
    	return context.getString(R.string.adMobAppId); 
    }
    public static String getAdMobUnitID(Context context) { 
    	return context.getString(R.string.adMobUnitId); 
    }

    public static String getAdColonyAppId(Context context) {
        return context.getString(R.string.adColonyAppId);
    }

    public static String getAdColonyZoneId(Context context) {
        return context.getString(R.string.adColonyZoneId);
    }

    public static String getVungleAppID(Context context) {
        return context.getString(R.string.vungleAppID);
    }

    public static String getVunglePlacementID(Context context) {
        return context.getString(R.string.vunglePlacementID);
    }
}
