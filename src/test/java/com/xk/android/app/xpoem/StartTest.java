/*
 * Checks start-up on Robolectric: the splash screen reveals its logo on a timer, then starts
 * MainActivity and finishes, and back on the splash finishes it at once. The application's own
 * onCreate starts MusicService and picks a language index, taken from Prefs when one is stored and
 * from the device locale otherwise. TestSupport.idle moves the fake clock in milliseconds between
 * checks.
 */
package com.xk.android.app.xpoem;

import static com.xk.android.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.xk.android.TestSupport;
import com.xk.android.app.xpoem.service.MusicService;
import com.xk.android.app.xpoem.util.Prefs;
import com.xk.android.app.xquote.R;
import com.xk.android.base.ac.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private XPoemApp app;

    @Before
    public void setUp() {
        TestSupport.offline();
        app = (XPoemApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void splashRevealsTheLogoThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View logo = splash.findViewById(R.id.imageview);
        // At 400 ms the logo is still hidden; by 600 ms it shows, so the reveal falls between
        // those times.
        idle(400);
        assertEquals(View.INVISIBLE, logo.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // By 2600 ms in all, MainActivity has been started and the splash is finishing.
        idle(2000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appStartsMusicAndKeepsAStoredLanguage() {
        // Robolectric creates the application before the test runs, so its service start is
        // already recorded; peek reads it without removing it.
        assertEquals(MusicService.class.getName(),
                shadowOf(app).peekNextStartedService().getComponent().getClassName());
        // The default Robolectric locale is English, which gives index 1, stores it and sets the
        // language code to "en".
        assertEquals(1, app.getLanguageIndex());
        assertEquals(1, Prefs.getLanguage(app));
        assertEquals("en", AppHelper.getLanguageCode(app));

        // Calling onCreate again re-reads the stored index, so a stored 0 switches to "vi" while
        // the device locale stays English.
        Prefs.setLanguage(app, 0);
        app.onCreate();
        assertEquals(0, app.getLanguageIndex());
        assertEquals("vi", AppHelper.getLanguageCode(app));
    }

    @Test
    @Config(qualifiers = "vi")
    public void aVietnameseDeviceGetsVietnamese() {
        assertEquals(0, app.getLanguageIndex());
        assertEquals(0, Prefs.getLanguage(app));
        assertEquals("vi", AppHelper.getLanguageCode(app));
    }

    @Test
    public void backOnTheSplashClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back finishes the splash at once, without waiting for its timer.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
    }
}
