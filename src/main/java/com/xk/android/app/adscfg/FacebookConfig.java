/*
 * Moves two placement id strings through a Parcel. writeToParcel writes the banner id, then the
 * interstitial id, and CREATOR reads them in that order into the constructor, relying on
 * left-to-right evaluation of its arguments.
 */
package com.xk.android.app.adscfg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Facebook Audience Network's placement ids of one ads config: banner and interstitial.
 */
public class FacebookConfig implements Parcelable
{
	public static final Parcelable.Creator<FacebookConfig> CREATOR = new Parcelable.Creator<FacebookConfig>() {

		@Override
		public FacebookConfig createFromParcel(Parcel in) {
			// Swapping these reads, or the writes below, would give each id the other's value
			// without any error.
			return new FacebookConfig(in.readString(), in.readString());
		}

		@Override
		public FacebookConfig[] newArray(int size) {
			return new FacebookConfig[size];
		}
	};

	private String bannerId;
	private String interstitialId;

	public FacebookConfig(String bannerId, String interstitialId)
	{
		this.bannerId = bannerId;
		this.interstitialId = interstitialId;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(bannerId);
		out.writeString(interstitialId);
	}

	public String getBannerId()
	{
		return bannerId;
	}

	public String getInterstitialId()
	{
		return interstitialId;
	}
}
