/*
 * Stand-in for Facebook Audience Network (an ad service, not to be had here): what an
 * interstitial tells.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
