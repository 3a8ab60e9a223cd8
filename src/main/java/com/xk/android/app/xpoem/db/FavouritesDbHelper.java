/*
 * Creates the xquote.db SQLite database at schema version 1 with one Favourites table, which holds
 * a title, category id, quote id and timestamp for each row.
 */
package com.xk.android.app.xpoem.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavouritesDbHelper extends SQLiteOpenHelper {

	public FavouritesDbHelper(Context context) {
		super(context, "xquote.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS Favourites("
				+ "_id integer primary key,"
				+ "title VARCHAR(256),"
				+ "cateid INTEGER NOT NULL,"
				+ "quoteid INTEGER NOT NULL,"
				+ "ts INTEGER" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An old version of 1 keeps the existing data, and any other old version drops Favourites
		// and recreates it empty.
		if (oldVersion == 1) {
		} else {
			String strTables[] = { "Favourites" };
			for (String t : strTables) {
				db.execSQL("DROP TABLE IF EXISTS " + t);
			}
			onCreate(db);
		}
	}
}
