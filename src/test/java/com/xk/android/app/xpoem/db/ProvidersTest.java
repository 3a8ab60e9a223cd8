/*
 * Exercises the app's two content providers through ContentResolver: each gives a directory MIME
 * type for its table, inserts at id 1, counts and deletes its rows, and rejects any other path
 * with UnsupportedOperationException. A second test shows that saving the same favourite twice
 * through FavouritesManager, or the same item twice through ItemDao, leaves one row, and that the
 * later item replaces the earlier one.
 */
package com.xk.android.app.xpoem.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.xk.android.TestSupport;
import com.xk.android.sdk.db.ItemDao;
import com.xk.android.sdk.moregame.model.GameItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The providers come from the manifest; no Robolectric.setupContentProvider is needed. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        TestSupport.offline();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    private int count(Uri uri) {
        // The cursor is closed by try-with-resources; for an unknown path query throws before any
        // cursor exists.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    private void serves(String authority, String table, ContentValues row) {
        // Each table sits under the "xk" path segment of its authority.
        Uri uri = Uri.parse("content://" + authority + "/xk/" + table);
        // The MIME type is built from the authority and the table name, for example
        // "vnd.android.cursor.dir/vnd." + authority + ".Favourites" for the favourites table.
        assertEquals("vnd.android.cursor.dir/vnd." + authority + "." + table, resolver.getType(uri));
        Uri added = resolver.insert(uri, row);
        // The table is empty at this point, so the first row gets id 1 and the returned uri ends
        // in "/1".
        assertEquals(uri.toString() + "/1", added.toString());
        assertEquals(1, count(uri));
        // A null selection deletes every row, here just the one.
        assertEquals(1, resolver.delete(uri, null, null));
        assertEquals(0, count(uri));
        Uri other = Uri.parse("content://" + authority + "/xk/Other");
        // The same authority with an unknown table is rejected for both insert and query.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(other, row));
        assertThrows(UnsupportedOperationException.class, () -> count(other));
    }

    @Test
    public void bothProvidersServeTheirTableAndRejectOtherPaths() {
        ContentValues favourite = new ContentValues();
        favourite.put("cateid", 3);
        favourite.put("quoteid", 3);
        serves("com.xk.android.app.xquote", "Favourites", favourite);

        ContentValues item = new ContentValues();
        item.put("itemid", 9);
        item.put("name", "Game");
        item.put("package", "a.b");
        item.put("vcode", 1);
        item.put("vname", "1.0");
        serves("com.xk.android.app.xquote.sdk", "items", item);
    }

    @Test
    public void savingTheSameFavouriteOrItemAgainKeepsOneRow() {
        FavouritesManager.getInstance().addFavourite(context, "T", 5, 5);
        FavouritesManager.getInstance().addFavourite(context, "T", 5, 5);
        // Two saves with the same title and ids give one row.
        assertEquals(1, count(Uri.parse("content://com.xk.android.app.xquote/xk/Favourites")));

        ItemDao.getInstance().saveItem(context, new GameItem(9, 0, "Old", "a.b", 1, "1.0", null, 2, null, null));
        // The same id and type saved twice keeps one row, and the second save's title "New"
        // replaces "Old".
        ItemDao.getInstance().saveItem(context, new GameItem(9, 0, "New", "a.b", 2, "2.0", null, 2, null, null));
        List<GameItem> items = ItemDao.getInstance().queryItemsByType(context, 2);
        assertEquals(1, items.size());
        assertEquals("New", items.get(0).getTitle());
    }
}
