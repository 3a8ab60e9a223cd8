/*
 * Stand-in for Facebook Audience Network (an ad service, not to be had here): a banner's size.
 */
package com.facebook.ads;

public class AdSize {
	public static final AdSize BANNER_320_50 = new AdSize();

	private AdSize() {
	}
}
