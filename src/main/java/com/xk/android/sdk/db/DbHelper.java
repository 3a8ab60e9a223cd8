/*
 * Opens mdsdk.db at schema version 1 and creates the items table, where itemid is unique and most
 * item fields are NOT NULL. onUpgrade keeps the data when the old version is 1 and otherwise runs
 * onCreate, whose IF NOT EXISTS leaves an existing table as it is.
 */
package com.xk.android.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		super(context, "mdsdk.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS items (_id INTEGER PRIMARY KEY AUTOINCREMENT,itemid INTEGER NOT NULL,name VARCHAR(255) NOT NULL,oder INTEGER DEFAULT 0,package VARCHAR(128) NOT NULL,vcode INTEGER NOT NULL,vname VARCHAR(16) NOT NULL,iurl VARCHAR(255),type INTEGER DEFAULT 0,murl VARCHAR(255),mdurl VARCHAR(255),desc TEXT, UNIQUE (itemid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1:
			break;
		default:
			onCreate(db);
		}
	}

}
