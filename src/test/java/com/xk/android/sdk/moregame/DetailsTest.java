/*
 * Tests the Details screen for a GameItem passed as the "item" extra: it shows title, version and
 * description, and its button's label and click depend on the item and on whether the game is
 * installed. With a market url the click views that url, without one it views the maker url, and
 * when the package is installed with a launcher activity the button reads "Open" and starts that
 * package. A last test opens an item with no description while offline and waits until the stored
 * copy's description is null. setUp registers the SDK content provider that ItemDao needs.
 */
package com.xk.android.sdk.moregame;

import static com.xk.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.xk.android.TestSupport;
import com.xk.android.sdk.R;
import com.xk.android.sdk.db.ItemDao;
import com.xk.android.sdk.moregame.model.GameItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.offline();
        app = RuntimeEnvironment.getApplication();
        // ItemDao reads and writes through this provider, so it is set up before any screen opens.
        TestSupport.createSdkProvider();
    }

    private static GameItem game(String marketUrl, String desc) {
        // Every test item shares id 7 and the package "com.example.chess", so the stored item and
        // the installed package refer to the same game.
        return new GameItem(7, 1, "Chess", "com.example.chess", 3, "1.3", "", 0, marketUrl, "http://md/chess", desc);
    }

    private Details open(GameItem item) {
        return Robolectric.buildActivity(Details.class, new Intent(app, Details.class).putExtra("item", item))
                .setup().get();
    }

    private static String text(Details details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** Clicks the button and gives the address or package of the screen it starts. */
    private static String download(Details details) {
        details.findViewById(R.id.download).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        return started.getData() != null ? started.getAction() + " " + started.getData() : started.getPackage();
    }

    @Test
    public void showsTheGameAndDownloadsItFromTheMarket() {
        Details details = open(game("market://details?id=com.example.chess", "A fine game."));
        assertEquals("Chess", details.getSupportActionBar().getTitle().toString());
        assertEquals("Chess", text(details, R.id.title));
        assertEquals("Version: 1.3", text(details, R.id.version));
        assertEquals("A fine game.", text(details, R.id.desc));
        assertEquals("Download", text(details, R.id.download));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.chess", download(details));
    }

    @Test
    public void downloadsFromTheMakerWithoutAMarketUrlAndOpensAnInstalledGame() {
        // An empty market url makes the button view the maker url instead.
        assertEquals(Intent.ACTION_VIEW + " http://md/chess", download(open(game("", "x"))));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chess";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Installs the package and a launcher activity for it, so the package manager can find an
        // entry point for it.
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = info.packageName;
        launcher.activityInfo.name = "com.example.chess.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), launcher);

        Details details = open(game("market://details?id=com.example.chess", "x"));
        assertEquals("Open", text(details, R.id.download));
        // With the game installed, the click starts an intent set to the package rather than a
        // view of a url.
        assertEquals("com.example.chess", download(details));
    }

    @Test
    public void asksForAMissingDescriptionAndOfflineStoresNone() throws Exception {
        // The stored copy has a description; the one opened has none, so the screen asks for one.
        ItemDao.getInstance().saveItem(app, game("", "Old text."));
        Details details = open(game("", null));
        // waitFor polls until the stored description has become null, since the request runs off
        // the main thread and fails while offline.
        waitFor(() -> ItemDao.getInstance().queryItemsByType(app, 0).get(0).getDescription() == null);
        // No description arrives, so the description view stays empty.
        assertEquals("", text(details, R.id.desc));
    }
}
