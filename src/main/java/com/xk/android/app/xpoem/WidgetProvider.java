/*
 * On each widget update, sets two repeating wake-up alarms. One broadcasts to AlarmReceiver every
 * 30 seconds starting now, carrying the widget ids. The other fires daily at 7:00 local time,
 * aimed at AlarmDailyService. Each pending intent uses a fixed request code, 1 and 0, so later
 * updates replace the same alarms rather than stacking new ones.
 */
package com.xk.android.app.xpoem;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.xk.android.app.xpoem.service.AlarmDailyService;
import com.xk.android.app.xpoem.service.AlarmReceiver;

import java.util.Calendar;

public class WidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
		Intent intentDaily = new Intent(context.getApplicationContext(), AlarmDailyService.class);
		
		// FLAG_UPDATE_CURRENT below makes the existing pending intent carry these latest ids.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
	
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), 30 * 1000,
				PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(System.currentTimeMillis());
		// Only hour and minute are set here. Seconds and milliseconds keep the current values, and
		// a time already past today moves to tomorrow.
		ca.set(Calendar.HOUR_OF_DAY, 7);
		ca.set(Calendar.MINUTE, 0);
		if (ca.getTimeInMillis() <= System.currentTimeMillis()) {
			ca.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, ca.getTimeInMillis(), AlarmManager.INTERVAL_DAY, 
				PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentDaily, 0));
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}	
}
