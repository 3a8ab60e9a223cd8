package com.xk.android.app.xpoem.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.xk.android.app.xquote.R;

/**
 * <p>Home screen widget of the app.</p>
 *
 */
public class XPoemWidget extends AppWidgetProvider {

	/**
	 * Update all widget instances
	 *
	 * @param context The Context in which this receiver is running.
	 * @param appWidgetManager widget manager instance
	 * @param appWidgetIds widget id
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		refreshWidget(context, appWidgetIds);
	}

	/**
	 * Clear the widget texts and bind the click
	 *
	 * @param context Passed from the framework
	 * @param appWidgetIds Ids to refresh
	 */
	private void refreshWidget(Context context, int[] appWidgetIds) {

		// initialize
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		// Texts are cleared here; the poem content is filled in separately by WidgetService.
		remoteViews.setTextViewText(R.id.tvwPoem, "");
		remoteViews.setTextViewText(R.id.tvwAuthor, "");
		bindOpenAppClick(context, remoteViews);

		// update widget(s)
		pushUpdate(context, appWidgetIds, remoteViews);
	}

	/**
	 * Send the open app broadcast on a click on the widget
	 *
	 * @param context calling Context
	 * @param remoteViews The element of the view
	 */
	private void bindOpenAppClick(Context context, RemoteViews remoteViews) {
		// A click sends an "open.app" broadcast; FLAG_UPDATE_CURRENT reuses one pending intent for
		// all widgets.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("open.app"), PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.rootview, pendingIntent);
	}

	/**
	 * Updates widget(s) and pushes them to the screen.
	 *
	 * @param context The Context in which this receiver is running.
	 * @param appWidgetIds Ids to refresh
	 * @param remoteViews view to update
	 */
	private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews remoteViews) {
		AppWidgetManager myAppWidgetManager = AppWidgetManager.getInstance(context);
		// Without explicit ids, every instance of this provider is updated.
		if (appWidgetIds != null) {
			myAppWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
		} else {
			ComponentName thisWidget = new ComponentName(context, getClass());
			myAppWidgetManager.updateAppWidget(thisWidget, remoteViews);
		}
	}
}
