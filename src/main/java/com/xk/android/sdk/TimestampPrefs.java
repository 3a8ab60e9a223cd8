/*
 * Stores one long timestamp per item type in the private sdkpref preferences under the key ts plus
 * the type, so type 2 uses ts2; loading a type that was never saved returns 0.
 */
package com.xk.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class TimestampPrefs {
	
	public static void saveTimestamp(Context context, int type, long ts) {
		SharedPreferences sp = context.getSharedPreferences("sdkpref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("ts" + type, ts);
		editor.commit();
	}
	
	public static long loadTimestamp(Context context, int type) {
		SharedPreferences sp = context.getSharedPreferences("sdkpref", Context.MODE_PRIVATE);
		return sp.getLong("ts" + type, 0);
	}
}
