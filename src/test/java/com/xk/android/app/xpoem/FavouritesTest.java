/*
 * Covers the favourites list, the DetailActivity slideshow, the About screen and closing of the
 * secondary screens. Favourites are added either through MainActivity's drawer and add button,
 * with helpers from MainActivityTest, or straight through FavouritesManager. Favourite loads its
 * list in the background, so favourites() waits for the adapter before rows are read. detail()
 * builds the same intent Favourite sends, so the slideshow can be tested alone. Every test starts
 * offline with tips turned off.
 */
package com.xk.android.app.xpoem;

import static com.xk.android.TestSupport.fling;
import static com.xk.android.TestSupport.idle;
import static com.xk.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.xk.android.TestSupport;
import com.xk.android.app.xpoem.adapter.FavouriteAdapter.QuoteViewHolder;
import com.xk.android.app.xpoem.db.FavouritesManager;
import com.xk.android.app.xpoem.model.Category;
import com.xk.android.app.xpoem.model.FavouriteItem;
import com.xk.android.app.xpoem.model.Poem;
import com.xk.android.app.xpoem.util.Prefs;
import com.xk.android.app.xquote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private XPoemApp app;
    private final FavouritesManager store = FavouritesManager.getInstance();

    @Before
    public void setUp() {
        TestSupport.offline();
        app = (XPoemApp) RuntimeEnvironment.getApplication();
        Prefs.setTipsEnabled(app, false);
    }

    /**
     * Waits for the adapter, which is set once the background load ends, then idles 100 ms so rows
     * are laid out and row() can find them.
     */
    private Favourite favourites(Intent intent) throws Exception {
        Favourite fav = Robolectric.buildActivity(Favourite.class, intent).setup().get();
        RecyclerView list = (RecyclerView) fav.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        idle(100);
        return fav;
    }

    private static RecyclerView list(Favourite fav) {
        return (RecyclerView) fav.findViewById(R.id.recyclerView);
    }

    private static QuoteViewHolder row(Favourite fav, int i) {
        // Returns null for a position that has not been laid out.
        return (QuoteViewHolder) list(fav).findViewHolderForAdapterPosition(i);
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * Builds count items for categories 1 to count, each with a poem in both languages and author
     * "Tác giả n", and opens the slideshow at the given zero-based position.
     */
    private static Intent detail(int count, int position) {
        ArrayList<FavouriteItem> items = new ArrayList<>();
        for (int n = 1; n <= count; n++) {
            items.add(new FavouriteItem(null, new Category(n, "Chủ đề " + n, "Topic " + n),
                    new Poem(n, n, "Lời hay số " + n + ".", "Saying number " + n + ".", "Tác giả " + n)));
        }
        return new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("mFvourites", items).putExtra("curPosition", position);
    }

    /**
     * Chooses the category in the drawer so its quote is on screen, then taps add-to-favourite for
     * that quote.
     */
    private static void addFromDrawer(MainActivity main, String name) {
        MainActivityTest.pickCategory(main, name);
        main.findViewById(R.id.add_2_favourite).performClick();
    }

    @Test
    public void mainScreenFavouritesAreListedNewestFirstAndOpenTheSlideshow() throws Exception {
        MainActivity main = MainActivityTest.start();
        addFromDrawer(main, "Topic 7");
        // Gives the two adds different times, so Topic 12 is the newer one.
        Thread.sleep(5);
        addFromDrawer(main, "Topic 12");
        shadowOf(main).clickMenuItem(R.id.menu_favourite);
        Favourite fav = favourites(shadowOf(main).getNextStartedActivity());

        assertEquals(2, list(fav).getAdapter().getItemCount());
        // Newest first: the later add, 12, is row 0, and 7 is row 1.
        assertEquals("Saying number 12.", row(fav, 0).quoteText.getText().toString());
        assertEquals("Saying number 7.", row(fav, 1).quoteText.getText().toString());

        // Tapping a row opens the slideshow at that row; the popup menu's detail action does the
        // same and passes the whole list.
        row(fav, 1).itemView.performClick();
        Intent tapped = shadowOf(fav).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(1, tapped.getIntExtra("curPosition", -1));

        row(fav, 0).popupMenu.getMenu().performIdentifierAction(R.id.action_detail, 0);
        Intent viaMenu = shadowOf(fav).getNextStartedActivity();
        assertEquals(0, viaMenu.getIntExtra("curPosition", -1));
        assertEquals(2, viaMenu.getParcelableArrayListExtra("mFvourites").size());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, viaMenu).setup().get();
        // The title shows the one-based position out of the count, so position 0 of 2 ends in
        // "1/2".
        assertTrue(title(detail), title(detail).endsWith("1/2"));
    }

    @Test
    public void slideshowSwipesForwardAndBackWithWrapAroundAndStopsWhenClosed() {
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, detail(3, 0)).setup();
        DetailActivity detail = controller.get();
        assertTrue(title(detail).endsWith("1/3"));
        // A right-to-left fling moves forward, 1/3 to 2/3; the downward flings below move back,
        // and going back from the first item wraps to 3/3. idle(3000) lets each change finish.
        fling(detail, 300, 300, 100, 300);
        idle(3000);
        assertTrue(title(detail), title(detail).endsWith("2/3"));
        fling(detail, 200, 100, 200, 300);
        idle(3000);
        assertTrue(title(detail), title(detail).endsWith("1/3"));
        fling(detail, 200, 100, 200, 300);
        idle(3000);
        assertTrue(title(detail), title(detail).endsWith("3/3"));
        controller.destroy();
        idle(31000); // the pending 30-second advance is dropped with the screen
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(100);
    }

    @Test
    public void deleteAndClearAllAskFirst() throws Exception {
        store.addFavourite(app, null, 7, 7);
        Thread.sleep(5); // the order is by the wall-clock time of each add
        store.addFavourite(app, null, 12, 12);
        Favourite fav = favourites(null);
        RecyclerView.Adapter<?> adapter = list(fav).getAdapter();

        row(fav, 0).popupMenu.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // The negative answer keeps both rows and the stored favourite; the positive answer below
        // removes quote 12 and leaves 7 at row 0.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, adapter.getItemCount());
        assertTrue(store.isFavourite(app, 12));

        row(fav, 0).popupMenu.getMenu().performIdentifierAction(R.id.action_delete, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, adapter.getItemCount());
        assertFalse(store.isFavourite(app, 12));
        assertEquals("Saying number 7.", row(fav, 0).quoteText.getText().toString());

        // Clear-all also waits for an answer: the list still has one row until the positive
        // button, after which getFavourites returns null, not an empty list.
        shadowOf(fav).clickMenuItem(R.id.action_clear_all);
        assertEquals(1, adapter.getItemCount());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, adapter.getItemCount());
        assertNull(store.getFavourites(app));
    }

    @Test
    public void aFavouriteOfAnUnknownCategoryStillLoads() {
        // The test name treats 9999 as a category no data has; the favourite must still be
        // returned.
        store.addFavourite(app, null, 9999, 7);
        assertEquals(1, store.getFavourites(app).size());
    }

    @Test
    public void aboutShowsTheQuoteCopyrightAndVersion() {
        MainActivity main = MainActivityTest.start();
        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // About receives the quote shown on the main screen under "mPoem" and shows its English
        // text.
        Poem poem = intent.getParcelableExtra("mPoem");
        About about = Robolectric.buildActivity(About.class, intent).setup().get();

        assertEquals(poem.getEnglishText(), ((TextView) about.findViewById(R.id.tvPoem)).getText().toString());
        assertEquals(((TextView) main.findViewById(R.id.tvPoem)).getText().toString(), poem.getEnglishText());
        Spanned copyright = (Spanned) ((TextView) about.findViewById(R.id.copyright)).getText();
        String text = copyright.toString();
        // The colour span must cover exactly the nine characters of the name, and the image span
        // the six characters of "|icon|".
        ForegroundColorSpan colour = copyright.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(app.getResources().getColor(R.color.mdonline_color), colour.getForegroundColor());
        assertEquals(text.indexOf("MD Online"), copyright.getSpanStart(colour));
        assertEquals(text.indexOf("MD Online") + 9, copyright.getSpanEnd(colour));
        ImageSpan icon = copyright.getSpans(0, text.length(), ImageSpan.class)[0];
        assertEquals(text.indexOf("|icon|"), copyright.getSpanStart(icon));
        assertEquals(text.indexOf("|icon|") + 6, copyright.getSpanEnd(icon));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void screensCloseOnNavigationIconAndBack() throws Exception {
        // About is given a poem, because it reads "mPoem" when it is created.
        Intent about = new Intent(app, About.class).putExtra("mPoem", new Poem(1, 1, "a", "b", "c"));
        closes(() -> favourites(null));
        closes(() -> Robolectric.buildActivity(DetailActivity.class, detail(2, 0)).setup().get());
        closes(() -> Robolectric.buildActivity(About.class, about).setup().get());
        closes(() -> Robolectric.buildActivity(Settings.class).setup().get());
    }

    private static void closes(Callable<Activity> screen) throws Exception {
        // Each screen is built twice: the first copy must finish from the toolbar's navigation
        // button, the second from back.
        Activity activity = screen.call();
        MainActivityTest.navigationButton((Toolbar) activity.findViewById(R.id.toolbar)).performClick();
        assertTrue(activity.getLocalClassName(), activity.isFinishing());
        activity = screen.call();
        // Not being task root makes back finish the activity, as for a screen opened from another
        // one.
        shadowOf(activity).setIsTaskRoot(false);
        activity.onBackPressed();
        assertTrue(activity.getLocalClassName(), activity.isFinishing());
    }
}
