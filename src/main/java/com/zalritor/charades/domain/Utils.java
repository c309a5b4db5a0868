/*
 * Holds the name of the shared preferences file that AdManager uses for its flags.
 */
package com.zalritor.charades.domain;

public class Utils {
	public static final String strPrefsKey = "GlobalPrefs";
}
