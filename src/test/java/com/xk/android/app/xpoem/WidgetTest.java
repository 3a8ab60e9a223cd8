/*
 * Tests the home-screen widget chain on Robolectric. WidgetProvider.onUpdate schedules a 30-second
 * alarm for AlarmReceiver carrying the widget ids, plus a daily alarm. AlarmReceiver starts
 * WidgetService with those ids, and each run of WidgetService puts a quote into every widget,
 * whose click opens the app at that same poem. XPoemWidget.onUpdate empties the texts and makes a
 * click on the widget send the "open.app" broadcast. ShadowAppWidgetManager inflates the
 * RemoteViews given to each id, so the tests can read and click real views.
 */
package com.xk.android.app.xpoem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.xk.android.TestSupport;
import com.xk.android.app.xpoem.data.PoemLoader;
import com.xk.android.app.xpoem.model.Poem;
import com.xk.android.app.xpoem.service.AlarmReceiver;
import com.xk.android.app.xpoem.service.WidgetService;
import com.xk.android.app.xpoem.service.XPoemWidget;
import com.xk.android.app.xquote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private Context context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        TestSupport.offline();
        context = RuntimeEnvironment.getApplication();
        // getViewFor on this shadow returns the views last applied to a widget id.
        widgets = shadowOf(AppWidgetManager.getInstance(context));
    }

    private String text(int widget, int id) {
        return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
    }

    @Test
    public void updateSetsAQuoteEvery30sAndADailyAlarm() {
        // These ids need no real widgets behind them, since onUpdate only schedules alarms here.
        int[] ids = {4, 7};
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now about noon, past the daily 7:00
        long now = System.currentTimeMillis();
        // Picks a GMT offset that makes local time about noon: at 15:xx UTC, now / 3600000 % 24 is
        // 15, so the zone is "GMT-3" and local time is 12:xx. The daily 7:00 has then already
        // passed, and its next trigger falls tomorrow.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - now / 3600000 % 24)));
        try {
            new WidgetProvider().onUpdate(context, AppWidgetManager.getInstance(context), ids);
        } finally {
            TimeZone.setDefault(zone);
        }
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
        assertEquals(2, alarms.size());
        // The two alarms may come back in either order, so the repeating one is found by its 30000
        // ms interval.
        ScheduledAlarm quote = alarms.get(0).interval == 30000 ? alarms.get(0) : alarms.get(1);
        ScheduledAlarm daily = alarms.get(0) == quote ? alarms.get(1) : alarms.get(0);
        Intent fired = shadowOf(quote.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertArrayEquals(ids, fired.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        // Because local 7:00 has passed, the next daily trigger lies strictly after now and less
        // than one day ahead.
        assertTrue(daily.triggerAtTime > now && daily.triggerAtTime < now + AlarmManager.INTERVAL_DAY);
    }

    /** A click on the widget opens the app with the poem that the widget shows. */
    private void opensTheShownPoem(int widget) {
        widgets.getViewFor(widget).findViewById(R.id.tvwPoem).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The click intent names a quote resource ("resid") and a position in it ("ID"); loading
        // that list again and taking the poem at that position shows which poem the click would
        // open.
        Poem poem = new PoemLoader().loadQuotes(context, open.getIntExtra("resid", 0)).getQuotes()
                .get(open.getIntExtra("ID", -1));
        // fromHtml(...).toString() removes the markup, which gives the plain text the widget
        // shows.
        assertEquals(Html.fromHtml(poem.getContent()).toString(), text(widget, R.id.tvwPoem));
    }

    @Test
    public void alarmFillsEachWidgetWithAQuoteThatTheWidgetClears() {
        // Creates two widgets with this layout and returns their ids.
        int[] ids = widgets.createWidgets(XPoemWidget.class, R.layout.widget_layout, 2);
        // Clears service starts recorded earlier, such as the application's own music service, so
        // the next started service is the one AlarmReceiver starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        new AlarmReceiver().onReceive(context,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WidgetService.class.getName(), start.getComponent().getClassName());
        assertArrayEquals(ids, start.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // Flags 0 and start id 1; the service runs once over all the ids in the intent.
        Robolectric.buildService(WidgetService.class, start).create().startCommand(0, 1);
        for (int id : ids) {
            assertFalse(text(id, R.id.tvwPoem).isEmpty());
            assertFalse(text(id, R.id.tvwAuthor).isEmpty());
            opensTheShownPoem(id);
        }
        // A second run with start id 2 sets new quotes, and the click on the second widget must
        // still match what it shows.
        Robolectric.buildService(WidgetService.class, start).create().startCommand(0, 2);
        opensTheShownPoem(ids[1]);

        new XPoemWidget().onUpdate(context, AppWidgetManager.getInstance(context), ids);
        // After XPoemWidget.onUpdate both the poem and the author texts are empty.
        assertEquals("", text(ids[0], R.id.tvwPoem));
        assertEquals("", text(ids[1], R.id.tvwAuthor));
        View root = widgets.getViewFor(ids[1]);
        root.performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The click on the widget's root sends "open.app", checked as the last broadcast sent.
        assertEquals("open.app", sent.get(sent.size() - 1).getAction());
    }
}
