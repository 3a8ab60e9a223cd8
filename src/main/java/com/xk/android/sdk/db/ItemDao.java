/*
 * Reads and writes GameItem rows through the content resolver at SDKProvider.contentUri plus
 * items. saveItem inserts or updates by itemid: it queries for an existing row, updates it if
 * found, and inserts otherwise. updateDesc changes only the desc column of an existing row.
 * queryItemsByType returns one type's items sorted by the oder column. SQLite errors are printed
 * and swallowed, so callers see no failure.
 */
package com.xk.android.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;

import com.xk.android.sdk.moregame.model.GameItem;

public class ItemDao {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ItemDao instance;

	public static ItemDao getInstance() {
		if (instance == null) {
			instance = new ItemDao();
		}
		return instance;
	}

	private Uri buildUri(String table) {
		return Uri.withAppendedPath(SDKProvider.contentUri, table);
	}

	private ContentValues toContentValues(GameItem item) {
		ContentValues values = new ContentValues();
		// Keys must match DbHelper's column names, including the spelling oder; the item's id is
		// stored as itemid, apart from the auto-increment _id.
		values.put("itemid", item.getId());
		values.put("oder", item.getOrder());
		values.put("name", item.getTitle());
		values.put("package", item.getPackageName());
		values.put("vcode", item.getVersionCode());
		values.put("vname", item.getVersionName());
		values.put("iurl", item.getIconUrl());
		values.put("type", item.getType());
		values.put("murl", item.getMarketUrl());
		values.put("mdurl", item.getMdUrl());
        values.put("desc", item.getDescription());
		return values;
	}

	private GameItem fromCursor(Cursor cursor) {
		// Each column index is looked up by name, so the cursor must contain all eleven columns;
		// queryItemsByType passes a null projection, which returns every column.
		int itemId = cursor.getInt(cursor.getColumnIndex("itemid"));
		int order = cursor.getInt(cursor.getColumnIndex("oder"));
		String name = cursor.getString(cursor.getColumnIndex("name"));
		String pkgName = cursor.getString(cursor.getColumnIndex("package"));
		int vcode = cursor.getInt(cursor.getColumnIndex("vcode"));
		String vname = cursor.getString(cursor.getColumnIndex("vname"));
		String iurl = cursor.getString(cursor.getColumnIndex("iurl"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		String murl = cursor.getString(cursor.getColumnIndex("murl"));
		String mdurl = cursor.getString(cursor.getColumnIndex("mdurl"));
		String desc = cursor.getString(cursor.getColumnIndex("desc"));

		return new GameItem(itemId, order, name, pkgName, vcode, vname, iurl, type, murl, mdurl, desc);
	}

	public void saveItem(Context context, GameItem item) {
		Cursor cursor = null;
		Uri uri = buildUri("items");
		try {
			ContentValues values = toContentValues(item);

			// Only itemid is projected because the query just checks whether a row exists, and the
			// schema keeps itemid unique.
			cursor = context.getContentResolver().query(uri, new String[] { "itemid" }, "itemid=?", new String[] { String.valueOf(item.getId()) }, null);
			if (cursor != null && cursor.moveToFirst()) {
				context.getContentResolver().update(uri, values, "itemid=?", new String[] { String.valueOf(item.getId()) });
			} else {
				// A null cursor or an empty result leads to an insert.
				context.getContentResolver().insert(uri, values);
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public void saveItems(Context context, ArrayList<GameItem> items) {
		if (items != null && items.size() != 0) {
			for (int i = 0; i < items.size(); i++) {
				// Each item goes through its own provider calls and transactions, so a failure on
				// one item leaves earlier saves in place.
				saveItem(context, items.get(i));
			}
		}
	}

    public void updateDesc(Context context, int itemId, String desc) {
		Cursor cursor = null;
		Uri uri = buildUri("items");
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "itemid" }, "itemid=?", new String[] { String.valueOf(itemId) }, null);
			// If no row has this itemid, nothing is written; saveItem would insert in this case.
			if (cursor != null && cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("desc", desc);
				context.getContentResolver().update(uri, values, "itemid=?", new String[] { String.valueOf(itemId) });
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
    }
	
	public ArrayList<GameItem> queryItemsByType(Context context, int type) {
		Cursor cursor = null;
		// Stays null when no row matches or the query fails, so callers get either null or a
		// non-empty list.
		ArrayList<GameItem> items = null;
		Uri uri = buildUri("items");
		try {
			// The type is passed as a string argument, so type 1 is bound as '1' and compared
			// against the INTEGER type column.
			cursor = context.getContentResolver().query(uri, null, "type=?", new String[] { String.valueOf(type) }, "oder ASC");
			if (cursor != null && cursor.moveToFirst()) {
				items = new ArrayList<GameItem>();
				do {
					items.add(fromCursor(cursor));
				} while (cursor.moveToNext());
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return items;
	}

}
