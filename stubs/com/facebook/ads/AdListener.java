/*
 * Stand-in for Facebook Audience Network (an ad service, not to be had here): what a banner tells.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
