/*
 * Handles the daily poem popup broadcast: unless popups are blocked it opens PopUpPoem in a new
 * task, and in either case it records through DailyPopupPrefs whether the popup was shown.
 */
package com.xk.android.app.xpoem.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xk.android.app.xpoem.PopUpPoem;
import com.xk.android.app.xpoem.util.DailyPopupPrefs;
import com.xk.android.base.ac.AppHelper;

public class AlarmDailyService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.intent.action.DAILY_POEM_POPUP".equals(intent.getAction())) {
			if( !AppHelper.isPopupBlocked() ) {
				Intent dailyPoemIntent = new Intent(context, PopUpPoem.class);
				// A new task is required because the activity is started from a receiver's
				// context, not from an activity.
				dailyPoemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(dailyPoemIntent);
				
				DailyPopupPrefs.setShown(context, true);
			} else
				DailyPopupPrefs.setShown(context, false);
		}
	}
}
