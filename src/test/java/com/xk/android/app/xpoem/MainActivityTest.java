/*
 * Drives MainActivity: the quote and background that change every 30 seconds, the first-start
 * intro, flings, the category drawer with its search, favourites, sharing, the language and music
 * items, rate and more apps, and the drawer toggle. start() and pickCategory() are package-level,
 * so FavouritesTest reuses them. Each test starts offline with tips off, so start() reaches the
 * quote without the intro. Language index 1 shows English only, and index 0 shows Vietnamese
 * followed by English.
 */
package com.xk.android.app.xpoem;

import static com.xk.android.TestSupport.fling;
import static com.xk.android.TestSupport.idle;
import static com.xk.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xk.android.TestSupport;
import com.xk.android.app.xpoem.db.FavouritesManager;
import com.xk.android.app.xpoem.model.Category;
import com.xk.android.app.xpoem.model.Poem;
import com.xk.android.app.xpoem.util.Prefs;
import com.xk.android.app.xpoem.util.QuotePicker;
import com.xk.android.app.xquote.R;
import com.xk.android.sdk.moregame.MoreGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private XPoemApp app;

    @Before
    public void setUp() {
        TestSupport.offline();
        app = (XPoemApp) RuntimeEnvironment.getApplication();
        Prefs.setTipsEnabled(app, false);
    }

    /** Starts the main screen and lets its first quote show. */
    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work that puts the first quote on screen.
        idle(100);
        return main;
    }

    private String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Drawable background(MainActivity main) {
        return ((ImageView) main.findViewById(R.id.bg)).getDrawable();
    }

    /** Picks the drawer's row that shows the given name. */
    static void pickCategory(MainActivity main, String name) {
        // Searches the filtered list, so indexes match the rows shown; each row with that name is
        // clicked, and the 3000 ms idle lets the change finish.
        ListView list = (ListView) main.findViewById(R.id.left_drawer);
        MenuAdapter adapter = (MenuAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getFilteredItems().get(i).getName().equals(name)) {
                list.performItemClick(null, i, 0);
            }
        }
        idle(3000);
    }

    @Test
    public void showsAQuoteOverABackgroundAndTheNextEvery30Seconds() {
        MainActivity main = start();
        assertFalse(text(main, R.id.tvPoem).isEmpty());
        assertFalse(text(main, R.id.tvAuthor).isEmpty());
        Drawable first = background(main);
        assertTrue(first != null);

        // 31 s covers one 30-second advance, which must bring a new background drawable.
        idle(31000);
        assertNotSame(first, background(main));
        assertFalse(text(main, R.id.tvPoem).isEmpty());
    }

    @Test
    public void firstStartPlaysTheIntroOnceThenShowsTheQuote() {
        Prefs.setTipsEnabled(app, true);
        // With tips on, only create() runs at first, so the hidden content can be checked before
        // the intro; the rest of the lifecycle then runs, and 3.5 s later the quote shows and tips
        // are off for good.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        View content = controller.get().findViewById(R.id.content_view);
        assertEquals(View.GONE, content.getVisibility());
        controller.start().postCreate(null).resume().visible();
        idle(3500);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(text(controller.get(), R.id.tvPoem).isEmpty());
        assertFalse(Prefs.isTipsEnabled(app));
    }

    @Test
    public void aFlingToTheRightShowsTheNextQuote() {
        MainActivity main = start();
        Drawable first = background(main);
        // A left-to-right fling gives the next quote, the opposite direction from the slideshow's
        // forward fling.
        fling(main, 100, 300, 300, 300);
        idle(3000);
        assertNotSame(first, background(main));
    }

    @Test
    public void drawerListsFiltersAndPicksCategories() throws Exception {
        // Index 0 gives the Vietnamese category names that are searched for below.
        app.setLanguageIndex(0);
        MainActivity main = start();
        final MenuAdapter adapter = (MenuAdapter) ((ListView) main.findViewById(R.id.left_drawer)).getAdapter();
        // 576 rows in all, and the first row has id -1.
        assertEquals(576, adapter.getCount());
        assertEquals(-1, adapter.getFilteredItems().get(0).getId());

        final TextView search = (TextView) main.findViewById(R.id.search);
        // The search has no diacritics yet must match "Chủ đề 12"; the first hit is the exact name
        // and every hit starts with it, as "Chủ đề 120" would. Filtering is asynchronous, hence
        // waitFor.
        search.setText("chu de 12");
        waitFor(() -> adapter.getCount() < 576);
        List<Category> found = adapter.getFilteredItems();
        assertEquals("Chủ đề 12", found.get(0).getName());
        for (Category category : found) {
            assertTrue(category.getName(), category.getName().startsWith("Chủ đề 12"));
        }

        // The drawer's close button empties the search and brings back all 576 rows.
        main.findViewById(R.id.left_layout).findViewById(R.id.close).performClick();
        assertEquals("", search.getText().toString());
        waitFor(() -> adapter.getCount() == 576);

        pickCategory(main, "Chủ đề 12");
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals("Daily Quotes - Chủ đề 12", toolbar.getTitle().toString());
        // The title becomes "Daily Quotes - " plus the category, and the text shows the Vietnamese
        // quote, a blank line, then the English one; after 31 s the quote still comes from
        // category 12.
        assertTrue(text(main, R.id.tvPoem).startsWith("Lời hay số 12.\n\nSaying number 12."));
        idle(31000);
        assertTrue(text(main, R.id.tvPoem).startsWith("Lời hay số 12."));
    }

    @Test
    public void aCategoryWithNoQuoteShortEnoughStillGivesOne() throws Exception {
        // The test name reads 10 as a length no quote of category 5 meets; the pick must still
        // return a quote of category 5 within 10 seconds, or get() times out and the test fails.
        FutureTask<Poem> pick = new FutureTask<>(() -> new QuotePicker(app, 10).pickQuote(5));
        Thread picking = new Thread(pick);
        picking.setDaemon(true); // a pick that never ends is left behind
        picking.start();
        assertEquals(5, pick.get(10, TimeUnit.SECONDS).getCategoryId());
    }

    @Test
    public void favouriteButtonStoresAndRemovesTheQuote() {
        MainActivity main = start();
        pickCategory(main, "Topic 7");
        ImageButton button = (ImageButton) main.findViewById(R.id.add_2_favourite);

        // Each tap toggles the stored favourite, the button icon and the toast text.
        button.performClick();
        assertTrue(FavouritesManager.getInstance().isFavourite(app, 7));
        assertEquals(R.drawable.ic_favourite_added, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals("Added to your quotes", ShadowToast.getTextOfLatestToast());

        button.performClick();
        assertFalse(FavouritesManager.getInstance().isFavourite(app, 7));
        assertEquals(R.drawable.ic_add2favourite, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals("Removed from your quotes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesByEmailAndSms() {
        MainActivity main = start();
        pickCategory(main, "Topic 13");

        main.findViewById(R.id.share_via_email).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The email intent is wrapped in a chooser; the body is the English quote, then the author
        // in brackets, and category 13 has "Anonymous" as its author.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[Daily Quotes]", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Saying number 13.\n[Anonymous]", email.getStringExtra(Intent.EXTRA_TEXT));

        // After switching to Vietnamese the SMS body holds both languages, one per line, and the
        // author "Khuyết danh".
        app.setLanguageIndex(0);
        main.findViewById(R.id.share_via_sms).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("Lời hay số 13.\nSaying number 13.\n[Khuyết danh]", sms.getStringExtra("sms_body"));
    }

    @Test
    public void languageItemSwitchesAndRendersAgain() {
        MainActivity main = start();
        // English (index 1) is the default; the language item switches to 0 and stores it, and the
        // text gains the Vietnamese quote and a blank line before the English one.
        assertEquals(1, app.getLanguageIndex());
        String english = text(main, R.id.tvPoem);

        shadowOf(main).clickMenuItem(R.id.action_language);
        idle(100);
        assertEquals(0, app.getLanguageIndex());
        assertEquals(0, Prefs.getLanguage(app));
        assertTrue(text(main, R.id.tvPoem).endsWith("\n\n" + english));
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The item's title names the language it would switch to next.
        assertEquals("English", toolbar.getMenu().findItem(R.id.action_language).getTitle().toString());

        shadowOf(main).clickMenuItem(R.id.action_language);
        idle(100);
        assertEquals(english, text(main, R.id.tvPoem));
        assertEquals("Tiếng Việt", toolbar.getMenu().findItem(R.id.action_language).getTitle().toString());
    }

    @Test
    public void musicItemMutesAndUnmutes() {
        MainActivity main = start();
        // Muting sends a play-pause broadcast with 1 and unmuting with 0, and Prefs.isMuted
        // follows each tap.
        shadowOf(main).clickMenuItem(R.id.action_music);
        assertTrue(Prefs.isMuted(app));
        assertEquals(1, lastPlayPause());

        shadowOf(main).clickMenuItem(R.id.action_music);
        assertFalse(Prefs.isMuted(app));
        assertEquals(0, lastPlayPause());
    }

    private int lastPlayPause() {
        // Reads the last broadcast sent, which must be the play-pause action; it returns -1 if the
        // extra is missing.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.xk.android.app.xpoem.ACTION_PLAYPAUSE", last.getAction());
        return last.getIntExtra("com.xk.android.app.xpoem.BROADCASE_PLAYPAUSE", -1);
    }

    @Test
    public void rateAndMoreAppsStartTheirScreens() {
        MainActivity main = start();
        // The rate item opens the store page of the app's package, and more apps starts MoreGame.
        shadowOf(main).clickMenuItem(R.id.action_rating);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.xk.android.app.xquote", rate.getDataString());

        shadowOf(main).clickMenuItem(R.id.action_more_apps);
        assertEquals(MoreGame.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void navigationIconTogglesTheDrawerAndBackLeaves() {
        MainActivity main = start();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        View drawerView = main.findViewById(R.id.left_layout);
        View navigation = navigationButton((Toolbar) main.findViewById(R.id.toolbar));

        navigation.performClick();
        // The drawer slides only as frames are drawn, so a second of frames is drawn before its
        // state is checked.
        TestSupport.drawFrames(main);
        assertTrue(drawer.isDrawerOpen(drawerView));
        navigation.performClick();
        TestSupport.drawFrames(main);
        assertFalse(drawer.isDrawerOpen(drawerView));

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    static View navigationButton(Toolbar toolbar) {
        // The navigation icon is taken to be the toolbar's first ImageButton child; if there is
        // none, the test fails with an AssertionError.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
