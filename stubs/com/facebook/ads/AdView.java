/*
 * Stand-in for Facebook Audience Network (an ad service, not to be had here): a banner view. No
 * ad network is reachable, so loadAd reports onError on a later turn of
 * the main thread, and the view stays empty.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(AdView.this, AdError.NO_FILL);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
