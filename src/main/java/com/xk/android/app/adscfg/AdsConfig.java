/*
 * Holds one advertising setup: a version number, AdMob unit ids, Facebook placement ids, and a
 * flag that says whether the setup came from a network fetch rather than the local cache. It is
 * passed between components as a Parcelable, and instances are ordered by version alone through
 * compareTo.
 */
package com.xk.android.app.adscfg;

import android.os.Parcel;
import android.os.Parcelable;

public class AdsConfig implements Parcelable, Comparable<AdsConfig>
{
	public static final Parcelable.Creator<AdsConfig> CREATOR = new Parcelable.Creator<AdsConfig>() {

		@Override
		public AdsConfig createFromParcel(Parcel in) {
			return new AdsConfig(in);
		}

		@Override
		public AdsConfig[] newArray(int size) {
			return new AdsConfig[size];
		}
	};

	@Override
	public int compareTo(AdsConfig another)
	{
		return compareVersion(another);
	}

	private long version;
	private AdmobConfig admobIds;
	private FacebookConfig fbIds;
	/**
	 * True only for configs built from a network response; the preference-loading path leaves it
	 * false, which makes BannerAds check for a newer version.
	 */
	private boolean fetched;

	public AdsConfig(long version, AdmobConfig admobIds, FacebookConfig fbIds)
	{
		this(version, admobIds, fbIds, false);
	}

	public AdsConfig(long version, AdmobConfig admobIds, FacebookConfig fbIds,
			boolean fetched)
	{
		this.version = version;
		this.admobIds = admobIds;
		this.fbIds = fbIds;
		this.fetched = fetched;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// The write order (version, fetched flag, AdMob ids, Facebook ids) must match the reading
		// constructor exactly, or fields land in the wrong slots.
		out.writeLong(version);
		out.writeInt(fetched ? 1 : 0);
		out.writeParcelable(admobIds, flags);
		out.writeParcelable(fbIds, flags);
	}

	public AdsConfig(Parcel in)
	{
		version = in.readLong();
		fetched = in.readInt() == 1;
		admobIds = in.readParcelable(AdmobConfig.class
				.getClassLoader());
		fbIds = in.readParcelable(FacebookConfig.class
				.getClassLoader());
	}

	public int compareVersion(AdsConfig another) {
		// Compares instead of subtracting, so distant longs cannot overflow an int; for example,
		// version 3 against 5 gives -1.
		return version > another.version ? 1 : (version == another.version ? 0 : -1);
	}

	public long getVersion()
	{
		return version;
	}

	public AdmobConfig getAdmobIds()
	{
		return admobIds;
	}

	public FacebookConfig getFbIds()
	{
		return fbIds;
	}

	public boolean isFetched()
	{
		return fetched;
	}

	public void setFetched(boolean fetched)
	{
		this.fetched = fetched;
	}

}
