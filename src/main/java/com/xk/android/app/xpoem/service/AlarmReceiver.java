/*
 * Passes the widget id array from an alarm broadcast on to WidgetService, which fills those
 * widgets with a random poem.
 */
package com.xk.android.app.xpoem.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Requires the broadcast to carry extras, as getExtras returns null when there are none.
		int[] appWidgetIds = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		Intent widgetIntent = new Intent(context, WidgetService.class);
		widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.startService(widgetIntent);
	}
}
