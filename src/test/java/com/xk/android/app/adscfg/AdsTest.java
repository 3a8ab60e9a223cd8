/*
 * Exercises the ad block as the Settings screen shows it, and the AdsConfigManager steps behind
 * it: version and config parsing from a JSON string keyed by language, saving and loading a config
 * through the app, and ordering configs by version. Most tests put a fixed config on AdsConfigApp
 * with fetched(), build Settings and read the visibility of R.id.adLayout. Others call the manager
 * directly, or read BannerAds' private interstitial field by reflection. The device is taken
 * offline before each test, so any real fetch fails and cannot change the results.
 */
package com.xk.android.app.adscfg;

import static com.xk.android.TestSupport.idle;
import static com.xk.android.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.xk.android.TestSupport;
import com.xk.android.app.xpoem.Settings;
import com.xk.android.app.xquote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The Robolectric application cast to AdsConfigApp; the cast, and so every test, depends on
     * the test application being that class.
     */
    private AdsConfigApp app;
    private final AdsConfigManager manager = AdsConfigManager.getInstance();

    @Before
    public void setUp() {
        // Runs before the application is read or any screen is built, so no network is active from
        // the start.
        TestSupport.offline();
        app = (AdsConfigApp) RuntimeEnvironment.getApplication();
    }

    private void fetched() {
        // Version 1, AdMob ids banner/inter/ga, Facebook ids fbBanner/fbInter and the flag true;
        // savesLoadsAndOrdersConfigs expects isFetched to be false after a save and a load, so
        // that flag does not survive storage.
        app.setConfig(new AdsConfig(1, new AdmobConfig("banner", "inter", "ga"), new FacebookConfig("fbBanner", "fbInter"), true));
    }

    private Activity screen() {
        // setup() takes the activity through create, start and resume, so the ad block has been
        // set up before any assertion.
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    private static int shown(Activity screen) {
        return screen.findViewById(R.id.adLayout).getVisibility();
    }

    @Test
    public void bannerTriesFacebookThenAdMobAndShowsOrHidesTheBlock() throws Exception {
        fetched();
        Activity screen = screen();
        ViewGroup facebook = (ViewGroup) screen.findViewById(R.id.fbAdLayout);
        assertTrue(facebook.getChildAt(0) instanceof com.facebook.ads.AdView);

        ViewGroup banner = (ViewGroup) screen.findViewById(R.id.banner_ads);
        com.google.android.gms.ads.AdView admob = (com.google.android.gms.ads.AdView) banner.getChildAt(0);
        assertEquals("banner", admob.getAdUnitId());
        ArrayList<View> errors = new ArrayList<>();
        // Collects every descendant whose text contains "Missing"; an empty list means the AdMob
        // view draws no such text.
        admob.findViewsWithText(errors, "Missing", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("AdMob shows no error text", 0, errors.size());
        assertEquals(View.GONE, facebook.getVisibility());
        // Offline, AdMob's load fails and the block hides.
        waitFor(() -> shown(screen) == View.GONE);

        // Calling the listener by hand checks each transition: a load shows the block, a failed
        // load hides it, and the close button hides it even after a load.
        admob.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, shown(screen));
        admob.getAdListener().onAdFailedToLoad(0);
        assertEquals(View.GONE, shown(screen));
        admob.getAdListener().onAdLoaded();
        screen.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, shown(screen));
    }

    @Test
    public void removeAdsHidesTheBlockAtOnce() {
        fetched();
        // commit() writes at once, so the screen sees isRemoveAds in the "xpoem" preferences when
        // it is created; the block must then be GONE with no Facebook view added.
        app.getSharedPreferences("xpoem", 0).edit().putBoolean("isRemoveAds", true).commit();
        Activity screen = screen();
        assertEquals(View.GONE, shown(screen));
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.fbAdLayout)).getChildCount());
    }

    @Test
    public void offlineNoConfigIsFetchedAndTheBlockStaysHidden() throws Exception {
        // A one-element array lets the callback lambda write the result; offline, fetchVersion is
        // expected to report -1.
        long[] version = {0};
        manager.fetchVersion(app, v -> version[0] = v);
        waitFor(() -> version[0] == -1);

        app.setConfig(null);
        Activity screen = screen();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Three rounds of waiting for AsyncTask's pool to go idle, each followed by 100 ms of
        // main-looper work, let background tasks that start further tasks finish before the
        // checks.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            idle(100);
        }
        assertNull(app.getConfig());
        // With no config the block is INVISIBLE, not GONE as after a failed AdMob load.
        assertEquals(View.INVISIBLE, shown(screen));
    }

    @Test
    public void parsesTheConfigOfTheAskedLanguage() throws Exception {
        // "vi" carries every id, "en" only a version, and "fr" is absent, giving one case each for
        // a full entry, a bare entry and a missing language.
        String json = "{\"vi\":{\"version\":3,\"admob\":{\"adUnitId\":\"b\",\"adInterstitialId\":\"i\",\"GaID\":\"g\"},"
                + "\"fbAudience\":{\"PLACEMENT_ID\":\"fb\",\"PLACEMENT_INTERSTITIAL_ID\":\"fi\"}},\"en\":{\"version\":4}}";
        assertEquals(3, manager.parseVersion(json, "vi"));
        assertEquals(4, manager.parseVersion(json, "en"));
        // A language missing from the JSON gives version -1 here and a null config below.
        assertEquals(-1, manager.parseVersion(json, "fr"));

        AdsConfig vi = manager.parseConfig(json, "vi", 3);
        assertEquals(3, vi.getVersion());
        assertEquals("b", vi.getAdmobIds().getAdUnitId());
        assertEquals("i", vi.getAdmobIds().getInterstitialId());
        assertEquals("g", vi.getAdmobIds().getGaId());
        assertEquals("fb", vi.getFbIds().getBannerId());
        assertEquals("fi", vi.getFbIds().getInterstitialId());
        AdsConfig en = manager.parseConfig(json, "en", 4);
        // An entry without "admob" or "fbAudience" still parses, leaving both id holders null.
        assertNull(en.getAdmobIds());
        assertNull(en.getFbIds());
        assertNull(manager.parseConfig(json, "fr", 1));
    }

    @Test
    public void savesLoadsAndOrdersConfigs() {
        // Nothing has been saved yet in this test, so loadConfig returns null.
        assertNull(manager.loadConfig(app));
        fetched();
        manager.saveConfig(app, app.getConfig());
        AdsConfig loaded = manager.loadConfig(app);
        assertEquals(1, loaded.getVersion());
        assertFalse(loaded.isFetched());
        assertEquals("banner", loaded.getAdmobIds().getAdUnitId());
        assertEquals("inter", loaded.getAdmobIds().getInterstitialId());
        assertEquals("ga", loaded.getAdmobIds().getGaId());
        assertEquals("fbBanner", loaded.getFbIds().getBannerId());
        assertEquals("fbInter", loaded.getFbIds().getInterstitialId());

        AdsConfig later = new AdsConfig(2, null, null);
        // Version 1 against version 2 gives -1, and 2 against 1 gives 1; the two version-1 configs
        // compare equal although their isFetched flags differ.
        assertEquals(-1, loaded.compareVersion(later));
        assertEquals(1, later.compareTo(loaded));
        assertEquals(0, loaded.compareTo(app.getConfig()));
    }

    @Test
    public void interstitialIsAskedForOnlyWithAConfig() throws Exception {
        fetched();
        Activity screen = screen();
        java.lang.reflect.Field field = BannerAds.class.getDeclaredField("interstitial");
        // The field is private, so setAccessible(true) is needed before get().
        field.setAccessible(true);

        app.setConfig(null);
        // BannerAds is built while the config is null and the config is set only afterwards, so
        // the config in force when showInterstitial runs decides whether an InterstitialAd is
        // created.
        BannerAds ads = new BannerAds(screen, screen.findViewById(R.id.adLayout));
        ads.showInterstitial();
        assertNull(field.get(ads));

        fetched();
        ads.showInterstitial();
        assertTrue(field.get(ads) instanceof com.facebook.ads.InterstitialAd);
    }
}
