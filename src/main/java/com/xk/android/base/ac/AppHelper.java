/*
 * App-wide helpers: package and version, network state, language, other installed apps, the SMS
 * and store intents, and leaving the app. A quote screen calls init from onResume, and while it is
 * in front the daily pop-up is blocked.
 */
package com.xk.android.base.ac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class AppHelper {
	/**
	 * The quote screen in front, or null; XKBaseActivity clears it when that screen pauses.
	 */
	private static Context foreground;

	public static void init(Context context) {
		foreground = context;
	}

	static void leave(Context context) {
		if (foreground == context) {
			foreground = null;
		}
	}

	public static boolean isPopupBlocked() {
		return foreground != null;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Closes every screen of the app in this task.
	 */
	public static void exitApp(Activity activity) {
		activity.finishAffinity();
	}

	/**
	 * Opens the SMS app with the text; a null number leaves the recipient to the user.
	 */
	public static void sendSms(Activity activity, String number, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
		intent.putExtra("sms_body", text);
		activity.startActivity(intent);
	}

	public static void rateApp(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The language of the app's current locale, which XPoemApp sets: "vi" or "en".
	 */
	public static String getLanguageCode(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(Context context, String packageName) {
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
	}
}
