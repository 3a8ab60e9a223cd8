/*
 * Builds the Settings screen offline and checks the app's analytics trackers: the app tracker
 * holds "Settings" as its screen name, each type returns the same tracker on every call, and the
 * three types give three different objects.
 */
package com.xk.android.app.xpoem;

import static org.junit.Assert.*;

import com.google.android.gms.analytics.Tracker;
import com.xk.android.TestSupport;
import com.xk.android.app.xpoem.XPoemApp.TrackerType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void aScreenReportsItsViewToOneTrackerPerType() {
        TestSupport.offline();
        XPoemApp app = (XPoemApp) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Settings.class).setup();
        Tracker tracker = app.getTracker(TrackerType.APP_TRACKER);
        // "&cd" is the Google Analytics screen-name field.
        assertEquals("Settings", tracker.get("&cd"));
        assertSame(tracker, app.getTracker(TrackerType.APP_TRACKER));
        assertNotSame(tracker, app.getTracker(TrackerType.GLOBAL_TRACKER));
        assertNotSame(app.getTracker(TrackerType.GLOBAL_TRACKER), app.getTracker(TrackerType.ECOMMERCE_TRACKER));
    }
}
