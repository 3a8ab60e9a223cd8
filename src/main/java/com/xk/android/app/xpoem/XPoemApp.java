/*
 * Application object holding process-wide state: a static instance set in onCreate, a cache of
 * analytics trackers, and the current language index. On start it restores the stored language or
 * derives one from the device locale, then persists it and applies the matching locale to the app
 * resources. It then starts MusicService. Activities obtain trackers through getTracker and read
 * the language through getLanguageIndex.
 */
package com.xk.android.app.xpoem;

import android.content.Intent;
import android.content.res.Configuration;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.xk.android.app.adscfg.AdsConfigApp;
import com.xk.android.app.xpoem.service.MusicService;
import com.xk.android.app.xpoem.util.DailyPopupPrefs;
import com.xk.android.app.xpoem.util.Prefs;
import com.xk.android.app.xquote.R;

import java.util.HashMap;
import java.util.Locale;

public class XPoemApp extends AdsConfigApp {
	/**
	 * This is null until onCreate has run.
	 */
	public static XPoemApp getInstance() {
		return instance;
	}
	
	public enum TrackerType { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER }
	HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

	/**
	 * Builds a tracker on the first request for each type and caches it, so later calls return the
	 * same object. The method is synchronized so that two threads cannot both create one for the
	 * same type.
	 */
	public synchronized Tracker getTracker(TrackerType trackerType){
		if(!trackers.containsKey(trackerType)) {
	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	      analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
	      Tracker tracker = null;
	      
	      if(trackerType == TrackerType.APP_TRACKER){
	    	  tracker = analytics.newTracker(getString(R.string.GA_ID));
	      }else if(trackerType == TrackerType.GLOBAL_TRACKER){
	    	  tracker = analytics.newTracker(R.xml.global_tracker);
	      }else{
	    	  tracker = analytics.newTracker(R.xml.ecommerce_tracker);
	      }
	      tracker.enableAdvertisingIdCollection(true);
	      
	      trackers.put(trackerType, tracker);
	    }
	    return trackers.get(trackerType);
	  }
	
	private int languageIndex;
	
	private static XPoemApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		
		instance = this;

		// A value of -1 is treated as meaning no stored choice.
		languageIndex = Prefs.getLanguage(getApplicationContext());
		
		// No stored choice yet: Vietnamese devices get index 0, all others index 1
		if(languageIndex == -1){
			String lan = Locale.getDefault().getLanguage();
			
			if("vi".equalsIgnoreCase(lan)){
				languageIndex = 0;
			}else{
				languageIndex = 1;
			}
		}
		
		// Runs even when the index came from Prefs, so every start rewrites the stored value and
		// applies the locale.
		setLanguageIndex(languageIndex);
		
		startService(new Intent(getApplicationContext(), MusicService.class));
	}
	
	public int getLanguageIndex() {
		return languageIndex;
	}
	
	public void setLanguageIndex(int languageIndex) {
		this.languageIndex = languageIndex;
		Prefs.setLanguage(getApplicationContext(), languageIndex);
		updateLocale();
	}
	
	/**
	 * Replaces the resource configuration with a fresh one whose only setting is the locale mapped
	 * from languageIndex.
	 */
	public void updateLocale(){
		Locale locale = DailyPopupPrefs.getLocale(languageIndex);
		Configuration config = new Configuration();
		config.locale = locale;
		
		getApplicationContext().getResources().updateConfiguration(config,
				getApplicationContext().getResources().getDisplayMetrics());
	}
}
