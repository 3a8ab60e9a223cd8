/*
 * Holds the process-wide current AdsConfig, loaded from preferences in onCreate (null when nothing
 * is cached); BannerAds reads and replaces it.
 */
package com.xk.android.app.adscfg;

import android.app.Application;

public class AdsConfigApp extends Application
{
	private AdsConfig config;

	public void setConfig(AdsConfig config)
	{
		this.config = config;
	}

	public AdsConfig getConfig()
	{
		return config;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		this.config = AdsConfigManager.getInstance().loadConfig(getApplicationContext());
	}

}
