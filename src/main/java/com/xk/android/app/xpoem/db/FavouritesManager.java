/*
 * Reads and writes favourite quotes through the content resolver, addressing the Favourites table
 * by appending its name to DBProvider's content URI. A single shared instance is handed out by
 * getInstance. Adding first queries for a row with the same category and quote ids, so repeated
 * calls do not duplicate a pair. Listing reads rows newest first and resolves each row's category
 * and quote through QuotePicker.
 */
package com.xk.android.app.xpoem.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.xk.android.app.xpoem.model.FavouriteItem;
import com.xk.android.app.xpoem.model.Category;
import com.xk.android.app.xpoem.util.QuotePicker;

import java.util.ArrayList;

public class FavouritesManager {
	private static FavouritesManager instance;

	public static FavouritesManager getInstance() {
		if( null == instance ) {
			instance = new FavouritesManager();
		}
		return instance;
	}

	private Uri buildUri(String tableName) {
		return Uri.withAppendedPath(DBProvider.contentUri, tableName);
	}

	public void addFavourite(Context context, String title, int categoryId, int quoteId) {
		Uri uri = buildUri("Favourites");
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, null, "cateid=? AND quoteid=?",
					new String[] { String.valueOf(categoryId), String.valueOf(quoteId) }, null);
			// A null cursor or an empty result means there is no matching favourite, so a row is
			// inserted with the current time in milliseconds as ts, which getFavourites sorts on.
			if( c == null || !c.moveToFirst() ) {
				ContentValues cv = new ContentValues();
				cv.put("title", title);
				cv.put("cateid", categoryId);
				cv.put("quoteid", quoteId);
				cv.put("ts", System.currentTimeMillis());
				context.getContentResolver().insert(uri, cv);
			}
		} catch(SQLiteException e) {
			e.printStackTrace();
		} finally {
			if( null != c )
				c.close();
		}
	}

	public void removeFavourite(Context context, int quoteId) {
		Uri uri = buildUri("Favourites");
		Cursor c = null;
		try {
			// Matches on quote id alone, so every row with this quote id is deleted, whatever its
			// category, and a SQLiteException ends the method silently.
			context.getContentResolver().delete(uri, "quoteid=?", new String[] { String.valueOf(quoteId) });
		} catch(SQLiteException e) {
			return;
		} finally {
			if( null != c )
				c.close();
		}
	}

	public void clearFavourites(Context context) {
		Uri uri = buildUri("Favourites");
		Cursor c = null;
		try {
			context.getContentResolver().delete(uri, null, null);
		} catch(SQLiteException e) {
			return;
		} finally {
			if( null != c )
				c.close();
		}
	}

	public boolean isFavourite(Context context, int quoteId) {
		boolean present = false;
		Uri uri = buildUri("Favourites");
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[] { "quoteid" },
					"quoteid=?", new String[] { String.valueOf(quoteId) }, null);
			// True when at least one row has this quote id in any category.
			present = c != null && c.moveToFirst();
		} catch(SQLiteException e) {
		} finally {
			if( null != c )
				c.close();
		}
		return present;
	}

	public ArrayList<FavouriteItem> getFavourites(Context context) {
		// Stays null when the query fails or returns no rows, so callers get null rather than an
		// empty list.
		ArrayList<FavouriteItem> alFavs = null;
		Uri uri = buildUri("Favourites");
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, null, null, null, "ts DESC");
			if( c != null && c.moveToFirst() ) {
				QuotePicker qp = new QuotePicker(context, 0);
				alFavs = new ArrayList<FavouriteItem>();
				ArrayList<Category> alCategories = qp.getCategories();
				// Column indexes are looked up once before the loop, and getColumnIndex gives -1
				// for a column the cursor does not have.
				int titleIndex = c.getColumnIndex("title");
				int cateIdIndex = c.getColumnIndex("cateid");
				int quoteIdIndex = c.getColumnIndex("quoteid");
				do {
					int cateid = c.getInt(cateIdIndex);
					// If no category id matches, the loop stops with index one past the last
					// element, and the lookup below falls back to the last category.
					int index = 0;
					for(Category item : alCategories) {
						if( item.getId() == cateid ) {
							break;
						} else {
							index++;
							if( index >= alCategories.size() )
								break;
						}
					}
					// Throws if the category list is empty, as there is no last category then.
					FavouriteItem fav = new FavouriteItem(c.getString(titleIndex), alCategories.get(Math.min(index, alCategories.size() - 1)),
							qp.findQuote(cateid, c.getInt(quoteIdIndex)));
					alFavs.add(fav);
				} while( c.moveToNext() );
				alCategories.clear();
			}
		} catch(SQLiteException e) {
		} finally {
			if( null != c )
				c.close();
		}
		return alFavs;
	}
}
