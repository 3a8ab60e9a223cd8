/*
 * Robolectric tests that seed items through ItemDao, start the MoreGame screen and read back what
 * its tabbed pages show. Items are grouped into one page per type and sorted by ascending order,
 * and the SELF package is left out of what is shown. Further tests cover the update check that
 * starts a load, a page rebuilding its list after detach and attach, and the update broadcast and
 * closing behaviour shared by SDKActivity screens.
 */
package com.xk.android.sdk.moregame;

import static com.xk.android.TestSupport.idle;
import static com.xk.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xk.android.TestSupport;
import com.xk.android.sdk.R;
import com.xk.android.sdk.SDKActivity;
import com.xk.android.sdk.TimestampPrefs;
import com.xk.android.sdk.db.ItemDao;
import com.xk.android.sdk.moregame.model.GameItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoreGameTest {
    /**
     * Items with this package name are stored but never appear in the expected title lists, so the
     * screen is expected to leave them out.
     */
    private static final String SELF = "com.xk.android.app.xquote";
    private Application app;

    @Before
    public void setUp() {
        TestSupport.offline();
        app = RuntimeEnvironment.getApplication();
        TestSupport.createSdkProvider();
    }

    private static GameItem game(int id, int order, String pkg, int type, String icon) {
        return new GameItem(id, order, "Game " + id, pkg, 1, "1.0", icon, type, "market://" + id, "");
    }

    /**
     * setup() takes the activity through create, start and resume; the idle afterwards lets queued
     * work settle before a test reads the pages.
     */
    private MoreGame start() {
        MoreGame moreGame = Robolectric.buildActivity(MoreGame.class).setup().get();
        idle(100);
        return moreGame;
    }

    /**
     * Pages are matched on their "type" argument rather than their position. Every fragment is
     * expected to carry arguments, and a missing page fails the test with the type it looked for.
     */
    private static GameListFragment page(MoreGame moreGame, int type) {
        for (Fragment fragment : moreGame.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("type") == type) {
                return (GameListFragment) fragment;
            }
        }
        throw new AssertionError("no page of type " + type);
    }

    /**
     * Only rows laid out as children of the grid are counted, so the result lists what is on
     * screen rather than what is in the adapter.
     */
    private static List<String> titles(GameListFragment page) {
        GridView grid = (GridView) page.getView().findViewById(R.id.gridview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsEachTypeInTabsWithIconsAndOpensDetails() throws Exception {
        // A real drawable is served at /icon.png, so the icon URL given to every item loads a
        // decodable image.
        HttpServer server = TestSupport.serve(Map.of("/icon.png",
                Files.readAllBytes(Paths.get("src/main/res/drawable/ic_mdonline.png"))));
        String icon = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
        // Type 0 holds orders 3, 1 (SELF) and 2, so the page shows "Game 3" (order 2) before "Game
        // 1" (order 3). Type 1 also takes game 5 from saveItem, so it shows game 5 (order 1)
        // before game 4 (order 2).
        ItemDao.getInstance().saveItems(app, new ArrayList<>(Arrays.asList(game(1, 3, "p.one", 0, icon),
                game(2, 1, SELF, 0, icon), game(3, 2, "p.three", 0, icon), game(4, 2, "p.four", 1, icon))));
        ItemDao.getInstance().saveItem(app, game(5, 1, "p.five", 1, icon));
        MoreGame moreGame = start();

        // The tab strip is the first child of the tabs view. It holds one tab per stored type,
        // which makes two here.
        ViewGroup strip = (ViewGroup) ((ViewGroup) moreGame.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals("Games", ((TextView) strip.getChildAt(0).findViewById(R.id.tab_tv)).getText().toString());
        assertEquals("Apps", ((TextView) strip.getChildAt(1).findViewById(R.id.tab_tv)).getText().toString());
        assertEquals(Arrays.asList("Game 3", "Game 1"), titles(page(moreGame, 0)));
        assertEquals(Arrays.asList("Game 5", "Game 4"), titles(page(moreGame, 1)));

        GridView grid = (GridView) page(moreGame, 1).getView().findViewById(R.id.gridview);
        ImageView rowIcon = (ImageView) grid.getChildAt(0).findViewById(R.id.icon);
        // The icon arrives asynchronously, so the test waits for it before it stops the server.
        waitFor(() -> rowIcon.getDrawable() != null);
        server.stop(0);

        ViewPager pager = (ViewPager) moreGame.findViewById(R.id.viewpager);
        // Clicking a tab has to move the pager and mark that tab selected; clicking back to the
        // first tab returns the pager to item 0.
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected());
        strip.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Position 1 of the type-1 grid is game 4, so the started Details intent carries the item
        // with id 4.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent details = shadowOf(moreGame).getNextStartedActivity();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        assertEquals(4, ((GameItem) details.getParcelableExtra("item")).getId());
    }

    @Test
    public void newerServerDataStartsALoadAndTheLoadedListIsStoredAndShown() {
        ItemDao.getInstance().saveItem(app, game(1, 1, "p.one", 0, ""));
        // The stored timestamp for type 0 is 1000, and the update check compares the server's
        // value against it.
        TimestampPrefs.saveTimestamp(app, 0, 1000);
        GameListFragment page = page(start(), 0);
        List<Runnable> started = new ArrayList<>();
        // Started tasks are collected instead of run, so the size of the list shows whether a load
        // was started.
        ShadowPausedAsyncTask.overrideExecutor(started::add);

        // A server time equal to the stored 1000 starts nothing; a newer 2000 starts exactly one
        // load.
        page.new UpdateCheckTask(0).applyLastModified(1000L);
        assertEquals(0, started.size());
        page.new UpdateCheckTask(0).applyLastModified(2000L);
        assertEquals(1, started.size());

        // The loaded orders are 5, 2 (SELF) and 3, so the page shows game 9 before game 7. The
        // store then holds the 1 earlier item plus all 3 loaded items, SELF included, which makes
        // 4, and the timestamp becomes 2000.
        page.new GameListLoadTask(0, 2000).onGamesLoaded(new ArrayList<>(Arrays.asList(
                game(7, 5, "p.seven", 0, ""), game(8, 2, SELF, 0, ""), game(9, 3, "p.nine", 0, ""))));
        idle(100);
        assertEquals(Arrays.asList("Game 9", "Game 7"), titles(page));
        assertEquals(4, ItemDao.getInstance().queryItemsByType(app, 0).size());
        assertEquals(2000, TimestampPrefs.loadTimestamp(app, 0));
    }

    @Test
    public void aPageShowsItsListAgainInANewViewAndEmptiesTheOldOne() {
        ItemDao.getInstance().saveItem(app, game(1, 1, "p.one", 0, ""));
        MoreGame moreGame = start();
        GameListFragment page = page(moreGame, 0);
        ViewGroup old = (ViewGroup) page.getView();
        FragmentManager fragments = moreGame.getSupportFragmentManager();
        // Detaching must empty the old view; after attach the page builds a new view and fills it
        // again.
        fragments.beginTransaction().detach(page).commitNow();
        assertEquals(0, old.getChildCount());
        fragments.beginTransaction().attach(page).commitNow();
        idle(100);
        assertEquals(Arrays.asList("Game 1"), titles(page));
    }

    /** An SDK screen that asks for an update broadcast. */
    public static class UpdatedScreen extends SDKActivity {
        /**
         * -1 until a broadcast arrives, so a value of 0 shows that a broadcast without the extra
         * was received.
         */
        int update = -1;

        @Override
        protected String getReceiverAction() {
            return "xk.test.UPDATE";
        }

        @Override
        protected int getLayoutId() {
            return R.layout.f_games;
        }

        @Override
        protected void onUpdateReceived(int update, Bundle bundle) {
            this.update = update;
        }
    }

    @Test
    public void anSdkScreenTakesItsUpdateBroadcastAfterRecreationAndWithoutExtras() {
        ActivityController<UpdatedScreen> controller = Robolectric.buildActivity(UpdatedScreen.class).setup();
        // After recreate, controller.get() returns the new instance, so the assertions check that
        // the new activity registered for the broadcast again.
        controller.recreate();
        app.sendBroadcast(new Intent("xk.test.UPDATE").putExtra("xk.intent.update", 3));
        idle(0);
        assertEquals(3, controller.get().update);
        // With no "xk.intent.update" extra, the update value passed to the screen is 0.
        app.sendBroadcast(new Intent("xk.test.UPDATE"));
        idle(0);
        assertEquals(0, controller.get().update);
    }

    @Test
    public void sdkScreensShowTheirTitleAndCloseOnNavigationHomeAndBack() {
        Intent details = new Intent(app, Details.class).putExtra("item", new GameItem(1, 1, "Chess", "p.c", 1,
                "1.0", "", 0, "", "", "A game."));
        // way 0 clicks the toolbar's ImageButton, way 1 sends the home menu item and way 2 presses
        // back. Fresh screens are built on each pass because the previous pass finished them.
        for (int way = 0; way < 3; way++) {
            SDKActivity[] screens = {start(), Robolectric.buildActivity(Details.class, details).setup().get()};
            String[] titles = {"More apps", "Chess"};
            for (int i = 0; i < 2; i++) {
                SDKActivity screen = screens[i];
                Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
                assertEquals(titles[i], toolbar.getTitle().toString());
                if (way == 0) {
                    for (int c = 0; c < toolbar.getChildCount(); c++) {
                        if (toolbar.getChildAt(c) instanceof ImageButton) {
                            toolbar.getChildAt(c).performClick();
                        }
                    }
                } else if (way == 1) {
                    shadowOf(screen).clickMenuItem(android.R.id.home);
                } else {
                    screen.onBackPressed();
                }
                assertTrue(titles[i] + " way " + way, screen.isFinishing());
            }
        }
    }
}
