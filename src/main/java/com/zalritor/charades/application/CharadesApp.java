/*
 * Sets up the application process at start: the BeanProvider is initialised with the base context,
 * then the Twitter SDK.
 */
package com.zalritor.charades.application;

import android.support.multidex.MultiDexApplication;

import com.zalritor.charades.infrastructure.BeanProvider;
import com.twitter.sdk.android.core.Twitter;

public class CharadesApp extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Runs before anything else in the app asks BeanProvider for a service.
		BeanProvider.init(getBaseContext());
		Twitter.initialize(this);
	}
	
	
}
