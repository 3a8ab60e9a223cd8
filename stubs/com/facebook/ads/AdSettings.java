/*
 * Stand-in for Facebook Audience Network (an ad service, not to be had here): ad settings. With no
 * ad network there are no test ads, so a test device changes nothing.
 */
package com.facebook.ads;

public class AdSettings {
	public static void addTestDevice(String deviceIdHash) {
	}
}
