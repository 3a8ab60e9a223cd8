/*
 * Static helpers: each compare method returns 0 for any pair of strings, and logException takes no
 * action.
 */
package com.xk.android.base.util;

public class MiscUtil {
	public static int compareVersions(String ver1, String ver2) {
		return 0;
	}

	public static int compareLocales(String ver1, String ver2) {
		return 0;
	}

	public static int compareKeys(String ver1, String ver2) {
		return 0;
	}

	public static void logException(Exception ex) {

	}
}
