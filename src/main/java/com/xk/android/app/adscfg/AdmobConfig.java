/*
 * Carries three id strings between Android components as a Parcelable. writeToParcel writes them
 * in the order banner unit, interstitial, analytics, and CREATOR reads them back in that same
 * order straight into the constructor. The two must stay in step, since a parcel holds no field
 * names.
 */
package com.xk.android.app.adscfg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AdMob's ids of one ads config: banner unit, interstitial and analytics id.
 */
public class AdmobConfig implements Parcelable
{
	public static final Parcelable.Creator<AdmobConfig> CREATOR = new Parcelable.Creator<AdmobConfig>() {

		@Override
		public AdmobConfig createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these three reads match the written order
			// of adUnitId, interstitialId and gaId.
			return new AdmobConfig(in.readString(), in.readString(), in.readString());
		}

		@Override
		public AdmobConfig[] newArray(int size) {
			return new AdmobConfig[size];
		}
	};

	private String adUnitId;
	private String interstitialId;
	private String gaId;

	public AdmobConfig(String adUnitId, String interstitialId, String gaId)
	{
		this.adUnitId = adUnitId;
		this.interstitialId = interstitialId;
		this.gaId = gaId;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(adUnitId);
		out.writeString(interstitialId);
		out.writeString(gaId);
	}

	public String getAdUnitId()
	{
		return adUnitId;
	}

	public String getInterstitialId()
	{
		return interstitialId;
	}

	public String getGaId()
	{
		return gaId;
	}
}
