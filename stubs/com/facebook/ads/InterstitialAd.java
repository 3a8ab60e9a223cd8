/*
 * Stand-in for Facebook Audience Network (an ad service, not to be had here): a full-screen ad. No
 * ad network is reachable, so loadAd reports onError on a later turn of the main thread, and
 * there is never an ad to show.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(InterstitialAd.this, AdError.NO_FILL);
				}
			}
		});
	}

	/**
	 * Shows the loaded ad; none ever loads here.
	 */
	public void show() {
	}

	/**
	 * Drops the listener, so no callback comes after this.
	 */
	public void destroy() {
		listener = null;
	}
}
