/*
 * Fills each given home screen widget with a random poem. One raw poem resource is picked at
 * random for the whole batch, and each widget then gets its own randomly chosen poem from it. A
 * tap on the poem opens MainActivity with the poem's index and resource id as extras. The service
 * stops itself after one pass.
 */
package com.xk.android.app.xpoem.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.text.Html;
import android.widget.RemoteViews;

import com.xk.android.app.xpoem.MainActivity;
import com.xk.android.app.xpoem.model.Poem;
import com.xk.android.app.xpoem.model.QuoteList;
import com.xk.android.app.xpoem.data.PoemLoader;
import com.xk.android.app.xquote.R;
import com.xk.android.base.ac.AppHelper;

import java.util.Random;

public class WidgetService extends Service {

	@Override
	public IBinder onBind(Intent intent) { return null; }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		int[] allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		Random r = new Random();
		// Picks one of the resources named poem_0 through poem_574, and getIdentifier returns 0 if
		// that name has no raw resource.
		int categoryIndex = r.nextInt(575);
		int resourceId = getApplicationContext().getResources().getIdentifier("poem_" + categoryIndex, "raw", AppHelper.getPackageName(getApplicationContext()));
		QuoteList quoteList = new PoemLoader().loadQuotes(getApplicationContext(), resourceId);
		int quoteCount = quoteList.getQuotes().size();
		for (int widgetId : allWidgetIds) {
			r = new Random();
			// nextInt needs a positive bound, so an empty quote list makes this throw.
			int quoteIndex = r.nextInt(quoteCount);
			Poem poem = quoteList.getQuotes().get(quoteIndex);
			RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_layout);
			remoteViews.setTextViewText(R.id.tvwPoem, Html.fromHtml(poem.getContent()));
			remoteViews.setTextViewText(R.id.tvwAuthor, poem.getAuthor());

			Intent intentActivity = new Intent(getApplicationContext(), MainActivity.class);
			intentActivity.putExtra("ID", quoteIndex);
			intentActivity.putExtra("resid", resourceId);
			// Each widget has its own request code, and the update flag puts this poem's extras in it.
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), widgetId, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.tvwPoem, pendingIntent);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
		// All the work above runs synchronously, so the service ends as soon as every widget has
		// been updated.
		stopSelf();

		// Redelivered after a kill, so a restart never gets a null intent.
		return START_REDELIVER_INTENT;
	}
}
