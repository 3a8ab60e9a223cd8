/*
 * Shows a banner ad inside the activity's ad layout and, on request, a full-screen Facebook
 * interstitial. initAds reads the config held by AdsConfigApp; if it is missing or only cached, it
 * asks AdsConfigManager for the remote version. versionListener then decides whether to download a
 * newer config, and configListener stores it in the application before calling loadBanner.
 * loadBanner tries a Facebook banner first and falls back to AdMob on error; whichever loads
 * destroys the other and reveals the layout with its close button. The active flag, cleared by
 * destroy, stops late callbacks from creating new banners.
 */
package com.xk.android.app.adscfg;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.xk.android.app.adscfg.AdsConfigManager.ConfigCallback;
import com.xk.android.app.adscfg.AdsConfigManager.VersionCallback;
import com.xk.android.app.xquote.R;

public class BannerAds
{
	private Activity activity;

	private com.facebook.ads.AdView fbBannerView;
	private InterstitialAd interstitial;
	private AdView admobBannerView;

	private View adLayout;
	private LinearLayout bannerContainer;
	private View closeButton;
	private ViewGroup fbContainer;
	private Application application;

	public BannerAds(Activity activity, View adLayout)
	{
		this.activity = activity;
		application = activity.getApplication();
		this.adLayout = adLayout;
	}

	/**
	 * Checked by loadBanner, so config callbacks that arrive after destroy add no views.
	 */
	private boolean active;
	
	public void initAds()
	{
		active = true;
		
		// Replaces the layout passed to the constructor with the activity's R.id.adLayout view;
		// when that view is absent, nothing further is set up.
		adLayout = activity.findViewById(R.id.adLayout);
		
		if (adLayout != null)
		{
			// Stays invisible until a banner reports onAdLoaded, so no empty frame is shown.
			adLayout.setVisibility(View.INVISIBLE);
			
			bannerContainer = (LinearLayout) adLayout
					.findViewById(R.id.banner_ads);

			closeButton = adLayout
					.findViewById(R.id.close);

			closeButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					hideAd(view);
				}
			});

			fbContainer = (ViewGroup) adLayout
					.findViewById(R.id.fbAdLayout);

			if (!AdsConfigManager.getInstance().isRemoveAds(activity))
			{
				// Ads are requested only when the application is an AdsConfigApp; a config not
				// marked fetched, such as one read from preferences at startup, triggers a version
				// check first.
				if (application instanceof AdsConfigApp)
				{
					AdsConfig config = ((AdsConfigApp) application).getConfig();
					if (config == null || !config.isFetched())
					{
						AdsConfigManager.getInstance().fetchVersion(
								application.getApplicationContext(),
								versionListener);
					}
					else
					{
						loadBanner(config);
					}
				}
			} else {
				adLayout.setVisibility(View.GONE);
			}
			
		}
	}

	public void loadBanner(final AdsConfig config)
	{
		if (active)
		{
			// A layout with the Facebook container always starts with a Facebook banner; one
			// without it goes straight to AdMob.
			if (fbContainer != null)
			{
				if (bannerContainer != null)
				{
					bannerContainer.setVisibility(View.INVISIBLE);
				}

				fbBannerView = new com.facebook.ads.AdView(activity, config
						.getFbIds().getBannerId(), AdSize.BANNER_320_50);

				AdSettings.addTestDevice("5c6d378ce2826bfa0e52dbaa3b4d31f6");

				// Add the ad view to your activity layout
				fbContainer.addView(fbBannerView);
				fbBannerView.setAdListener(new AdListener()
				{

					@Override
					public void onAdLoaded(Ad ad)
					{
						if (adLayout != null) {
							adLayout.setVisibility(View.VISIBLE);
						}
						if (fbContainer != null) {
							fbContainer.setVisibility(View.VISIBLE);
						}
						if (admobBannerView != null) {
							admobBannerView.destroy();
							admobBannerView = null;
						}
						if (bannerContainer != null) {
							bannerContainer.setVisibility(View.GONE);
						}
						showCloseButton();
					}

					@Override
					public void onError(Ad ad, AdError adError)
					{
						// Removing the listener means the failed view sends no more events here.
						fbBannerView.setAdListener(null);
						// if there was an error, try
						// an AdMob banner instead.

						if (bannerContainer != null)
						{
							// An existing AdMob view is reused rather than added to the container
							// a second time.
							if (admobBannerView == null) {
								admobBannerView = new AdView(
										activity);
								admobBannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

								bannerContainer.addView(admobBannerView);
							}
							
							if (config != null) {
							admobBannerView.setAdUnitId(config
									.getAdmobIds().getAdUnitId());
							
							AdRequest adRequest = new AdRequest.Builder()
								.addTestDevice("0D883D54BE8A04A3BB9C11F5FE5CFFC0")
								.build();
							
							admobBannerView.loadAd(adRequest);
							
							loadAdmob();
							}
						}
					}

					@Override
					public void onAdClicked(Ad ad)
					{

					}
				});

				fbBannerView.loadAd();
			}
			else if (bannerContainer != null)
			{
				if (config != null)
				{

					if (admobBannerView == null)
					{
						admobBannerView = new AdView(activity);
						admobBannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
						bannerContainer.addView(admobBannerView);
					}
					admobBannerView.setAdUnitId(config
							.getAdmobIds().getAdUnitId());
					AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice("0D883D54BE8A04A3BB9C11F5FE5CFFC0")
							.build();
					admobBannerView.loadAd(adRequest);

					loadAdmob();
				}
				else
				{
					// With no config there is nothing to load, so the whole ad area is hidden.
					bannerContainer.setVisibility(View.GONE);
					adLayout.setVisibility(View.GONE);
				}

			}
		}
	}

	private void loadAdmob()
	{
		// Hides the Facebook container before the AdMob result arrives, because AdMob is now the
		// banner being shown.
		if (fbContainer != null)
		{
			fbContainer.setVisibility(View.GONE);
		}

		if (bannerContainer != null && admobBannerView != null)
		{
			admobBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					
					if (adLayout != null) {
						adLayout.setVisibility(View.VISIBLE);
					}
					
					bannerContainer.setVisibility(View.VISIBLE);
					admobBannerView.setVisibility(View.VISIBLE);
					
					// Once AdMob shows, the Facebook view is released so that only one banner
					// stays alive.
					if (fbBannerView != null) {
						fbBannerView.setAdListener(null);
						fbBannerView.destroy();
						fbBannerView = null;
					}
					
					showCloseButton();
				}

				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					// A failed AdMob load hides the whole ad area, and no other network is tried.
					hideAd(null);
				}
			});
		}
	}

	private void showCloseButton()
	{
		if (closeButton != null)
		{
			closeButton.setVisibility(View.VISIBLE);
			closeButton.bringToFront();
		}
	}

	public void hideAd(View view)
	{
		if (adLayout != null)
		{
			adLayout.setVisibility(View.GONE);
		}
	}

	protected VersionCallback versionListener = new VersionCallback()
	{

		@Override
		public void onVersionLoaded(long version)
		{
			AdsConfig config = ((AdsConfigApp) application).getConfig();

			// Example: a cached version of 3 and a remote version of 5 trigger a download, while a
			// remote -1 from a failed check keeps the cached config because 3 < -1 is false. With
			// no cached config, a download is attempted whatever the version.
			boolean fetchConfig = (config == null || config.getVersion() < version);
			if (fetchConfig)
			{
				AdsConfigManager.getInstance().fetchConfig(
						application.getApplicationContext(), version,
						configListener);
			}
			else
			{
				loadBanner(config);
			}
		}

	};

	protected ConfigCallback configListener = new ConfigCallback()
	{

		@Override
		public void onConfigLoaded(AdsConfig config)
		{
			// Stores the new config in the application so that later screens and showInterstitial
			// see it.
			if (application instanceof AdsConfigApp)
			{
				((AdsConfigApp) application).setConfig(config);
			}

			loadBanner(config);
		}
	};

	public void showInterstitial() {
		
		AdsConfig config = null;
		
		if (application instanceof AdsConfigApp) {
			config = ((AdsConfigApp) application).getConfig();
		}
			
		// Without a config, no interstitial is requested.
		if (config == null) {
			return;
		}
		
		// The previous interstitial is destroyed before a new one replaces it.
		if (interstitial != null) {
			interstitial.destroy();
		}
		interstitial = new InterstitialAd(activity, config
				.getFbIds().getInterstitialId());
		interstitial
				.setAdListener(new InterstitialAdListener()
				{
					@Override
					public void onError(Ad ad, AdError e)
					{

					}

					@Override
					public void onAdLoaded(Ad ad)
					{
						// Shows as soon as loading finishes; load errors are ignored and nothing
						// is shown.
						interstitial.show();
					}

					@Override
					public void onAdClicked(Ad ad)
					{

					}

					@Override
					public void onInterstitialDisplayed(Ad ad)
					{

					}

					@Override
					public void onInterstitialDismissed(Ad ad)
					{

					}
				});

		interstitial.loadAd();
	}

	public void destroy()
	{
		// Views are destroyed but the fields keep their references; the flag stops loadBanner from
		// building new ones.
		active = false;
		
		if (admobBannerView != null) {
			admobBannerView.destroy();
		}
		
		if (fbBannerView != null) {
			fbBannerView.destroy();
		}
		
		if (interstitial != null) {
			interstitial.destroy();
		}
	}

}
