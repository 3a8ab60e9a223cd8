/*
 * Tests the Settings screen's daily reminder on Robolectric: accepting a time stores it in Prefs
 * and schedules a repeating daily alarm, unchecking and accepting turns the reminder off and
 * removes the alarm, and the home button leaves everything unchanged. A last test shows that
 * opening MainActivity creates the alarm when none exists. Each test builds its own activity with
 * settings(), drives it through menu clicks, then reads Prefs, the shadow AlarmManager and the
 * dailyAlarm() probe.
 */
package com.xk.android.app.xpoem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xk.android.TestSupport;
import com.xk.android.app.xpoem.util.Prefs;
import com.xk.android.app.xquote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Context app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Runs before the application or any activity is used in the test.
        TestSupport.offline();
        app = RuntimeEnvironment.getApplication();
        // Fixes the tips preference to false before any activity is built, so each screen starts
        // from the same state.
        Prefs.setTipsEnabled(app, false);
        // The shadow records every alarm the code under test sets on the real AlarmManager
        // service, so getNextScheduledAlarm and getScheduledAlarms can read them back.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Settings settings() {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // menu can be clicked.
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    /**
     * With FLAG_NO_CREATE, getBroadcast returns null instead of creating an intent, so a non-null
     * result means a PendingIntent with this request code and action is still registered.
     */
    private PendingIntent dailyAlarm() {
        return PendingIntent.getBroadcast(app, 321, new Intent("android.intent.action.DAILY_POEM_POPUP"),
                PendingIntent.FLAG_NO_CREATE);
    }

    @Test
    public void acceptSchedulesANewTimeAndCancelsWhenUnchecked() {
        Settings settings = settings();
        // Defaults are reminder on at 22:00, shown in the "22 : 00" format.
        assertTrue(((CheckBox) settings.findViewById(R.id.checkbox)).isChecked());
        assertEquals("22 : 00", ((TextView) settings.findViewById(R.id.edittext)).getText().toString());

        // Only changes the time on screen; nothing is stored or scheduled until accept is clicked.
        settings.setTime(7, 5);
        shadowOf(settings).clickMenuItem(R.id.action_accept);
        assertTrue(settings.isFinishing());
        assertArrayEquals(new int[]{7, 5}, Prefs.getReminderTime(app));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The trigger is set on a whole minute, with seconds at zero.
        assertEquals(0, at.get(Calendar.SECOND));
        long now = System.currentTimeMillis();
        // The next 7:05 can fall later today or tomorrow, so the trigger must lie after one minute
        // ago and before 25 hours from now; the extra hour over a day gives slack.
        assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime < now + 25 * 3600000L);

        // A new activity reads the stored values back, so its checkbox starts checked again.
        settings = settings();
        ((CheckBox) settings.findViewById(R.id.checkbox)).setChecked(false);
        shadowOf(settings).clickMenuItem(R.id.action_accept);
        assertTrue(settings.isFinishing());
        assertFalse(Prefs.isRdQuote(app));
        // Unchecking cancels the PendingIntent itself as well as the scheduled alarm, so both
        // checks must pass.
        assertNull(dailyAlarm());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void homeDiscardsChanges() {
        Settings settings = settings();
        settings.setTime(9, 30);
        ((CheckBox) settings.findViewById(R.id.checkbox)).setChecked(false);
        // android.R.id.home is the action bar's up button.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        // The stored values are still the defaults, and no alarm exists because only accept
        // schedules one.
        assertTrue(Prefs.isRdQuote(app));
        assertArrayEquals(new int[]{22, 0}, Prefs.getReminderTime(app));
        assertNull(dailyAlarm());
    }

    @Test
    public void mainScreenSetsAMissingReminder() {
        // No alarm exists at the start, so the alarm found afterwards comes from MainActivity
        // alone.
        assertNull(dailyAlarm());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(dailyAlarm());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().interval);
    }
}
