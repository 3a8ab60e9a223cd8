/*
 * Stand-in for Facebook Audience Network (an ad service, not to be had here): why an ad did not
 * load. No ad network is reachable, so every load ends in NO_FILL.
 */
package com.facebook.ads;

public class AdError {
	public static final AdError NO_FILL = new AdError();

	private AdError() {
	}
}
