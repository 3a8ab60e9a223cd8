/*
 * Sends the daily alarm broadcast and checks two results: whether PopUpPoem is started, and the
 * "popupShown" flag recorded in the "xkquote" preferences. The popup must not appear while
 * MainActivity is resumed. setUp goes offline and turns tips off, so MainActivity skips its
 * first-start intro.
 */
package com.xk.android.app.xpoem;

import static com.xk.android.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.xk.android.TestSupport;
import com.xk.android.app.xpoem.service.AlarmDailyService;
import com.xk.android.app.xpoem.util.Prefs;
import com.xk.android.app.xquote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DailyPopupTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.offline();
        app = RuntimeEnvironment.getApplication();
        Prefs.setTipsEnabled(app, false);
    }

    private void alarmGoesOff() {
        app.sendBroadcast(new Intent("android.intent.action.DAILY_POEM_POPUP"));
        // The broadcast is delivered on the main looper, so idle(100) lets the receiver run before
        // the checks.
        idle(100);
    }

    /** The recorded "popupShown", or null when nothing was recorded. */
    private Boolean shown() {
        android.content.SharedPreferences prefs = app.getSharedPreferences("xkquote", 0);
        // Boxed on purpose: null means nothing was recorded, which is different from a recorded
        // false.
        return prefs.contains("popupShown") ? prefs.getBoolean("popupShown", false) : null;
    }

    @Test
    public void dailyAlarmShowsAQuoteUnlessAQuoteScreenIsInFront() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the start of MainActivity itself, so the next check only sees what the alarm
        // starts.
        shadowOf(app).clearNextStartedActivities();
        alarmGoesOff();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(false, shown());

        // Once MainActivity is paused, the same alarm starts PopUpPoem and records true.
        main.pause();
        alarmGoesOff();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PopUpPoem.class.getName(), popup.getComponent().getClassName());
        assertEquals(true, shown());

        ActivityController<PopUpPoem> controller = Robolectric.buildActivity(PopUpPoem.class, popup).setup();
        PopUpPoem screen = controller.get();
        String quote = ((TextView) screen.findViewById(R.id.poem_popup_desc_tv)).getText().toString();
        // The popup's quote must be "Saying number N." and its author "Anonymous" when N ends in
        // 3, otherwise "Tác giả N"; for example N=13 gives "Anonymous" and N=12 gives "Tác giả
        // 12".
        Matcher number = Pattern.compile("Saying number (\\d+)\\.").matcher(quote);
        assertTrue(quote, number.matches());
        int n = Integer.parseInt(number.group(1));
        assertEquals(n % 10 == 3 ? "Anonymous" : "Tác giả " + n,
                ((TextView) screen.findViewById(R.id.poem_popup_author_tv)).getText().toString());
        controller.pause();
    }

    @Test
    public void otherActionsAreIgnored() {
        // onReceive is called directly with an intent that has no action: no screen starts and no
        // flag is written.
        new AlarmDailyService().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shown());
    }
}
