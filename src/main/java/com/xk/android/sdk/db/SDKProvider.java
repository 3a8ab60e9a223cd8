/*
 * Content provider over the items table of DbHelper's database. onCreate takes the authority from
 * the XK_PROVIDER_NAME manifest meta-data and builds the static contentUri that ItemDao appends
 * table names to. It registers a single path, xk/items, as match code 0. query, insert, update and
 * delete all map the URI to a table through that matcher and reject any other URI with
 * UnsupportedOperationException. Writes run inside a transaction before observers of the URI are
 * notified.
 */
package com.xk.android.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.xk.android.base.util.IoUtil;
import com.xk.android.base.util.MiscUtil;

public class SDKProvider extends ContentProvider {
	
	/**
	 * Assigned only in onCreate, so it stays null until the provider has been created.
	 */
	public static Uri contentUri;
	private static Uri authorityUri;
	public static String pathPrefix = "xk/";
	private static UriMatcher uriMatcher;
	public String authority;
	private String scheme = "content://";
	private DbHelper dbHelper;
	
	@Override
	public boolean onCreate() {
		dbHelper = new DbHelper(getContext());
		
		try {
			ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data; the
			// NullPointerException catch covers that case, and authority then stays null.
			authority = appInfo.metaData.getString("XK_PROVIDER_NAME");
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore. 
		} catch (NullPointerException e) {
			// Ignore: no meta-data present. 
		}

		scheme += authority;
		authorityUri = Uri.parse(scheme);
		contentUri = Uri.withAppendedPath(authorityUri, pathPrefix);
		
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, pathPrefix + "items", 0);
		
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String tableName = getTableName(uri);
		if (IoUtil.isEmpty(tableName)) {
			throw new UnsupportedOperationException("Unknown URI: "+uri.toString());
		}

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tableName);

		SQLiteDatabase db;
		try {
			// If the read-only open throws, a writable open is tried instead; an exception from
			// that second call is not caught.
			db = dbHelper.getReadableDatabase();
		} catch (SQLiteException ex) {
			db = dbHelper.getWritableDatabase();
		}

		Cursor c = qb.query(
			db, 
			projection, 
			selection, 
			selectionArgs, 
			null, 
			null, 
			sortOrder);

		// The cursor watches this URI, so the notifyChange calls in the write methods signal that
		// it has changed.
		c.setNotificationUri(getContext().getContentResolver(),uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName = getTableName(uri);
		if (IoUtil.isEmpty(tableName)) {
			throw new UnsupportedOperationException("Unknown URI: "+uri.toString());
		}

		long rowId = -1;
		try {
			// All writes use the helper's writable database, and beginTx starts a transaction only
			// when none is active.
			beginTx();
			rowId = dbHelper.getWritableDatabase().insert(tableName, null, values);
			markTxSuccessful();
			// Reached only if the insert threw no SQLiteException; insert itself can still have
			// returned -1.
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (SQLiteException ex) {
			MiscUtil.logException(ex);
		} finally {
			endTx();
		}

		// rowId stays -1 when the insert throws or fails, so the returned URI then ends in /-1.
		return ContentUris.withAppendedId(uri, rowId);
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String tableName = getTableName(uri);
		if (IoUtil.isEmpty(tableName)) {
			throw new UnsupportedOperationException("Unknown URI: "+uri.toString());
		}

		int num = -1;
		try {
			beginTx();
			num = dbHelper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
			markTxSuccessful();
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (SQLiteException ex) {
			MiscUtil.logException(ex);
		} finally {
			endTx();
		}

		// -1 means an SQLiteException was thrown; otherwise this is the number of rows changed.
		return num;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);
		if (IoUtil.isEmpty(tableName)) {
			throw new UnsupportedOperationException("Unknown URI: "+uri.toString());
		}

		int num = -1;
		try {
			beginTx();
			num = dbHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);
			markTxSuccessful();
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (SQLiteException ex) {
			MiscUtil.logException(ex);
		} finally {
			endTx();
		}

		return num;
	}

	public void beginTx() {
		// If a transaction is already open on this database, no second one is begun.
		if (!dbHelper.getWritableDatabase().inTransaction()) {
			dbHelper.getWritableDatabase().beginTransaction();
		}
	}

	public void markTxSuccessful() {
		try {
			// Exceptions, for example when no transaction is active, are printed and swallowed.
			dbHelper.getWritableDatabase().setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void endTx() {
		try {
			// Swallowing errors here keeps the finally blocks in the write methods from throwing.
			dbHelper.getWritableDatabase().endTransaction();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String getType(Uri uri) {
		String contentType = null;
		// Only match code 0 has a type, for example vnd.android.cursor.dir/vnd.a.b.items for
		// authority a.b; every other URI gets null.
		switch (uriMatcher.match(uri)) {
		case 0:
			contentType = "vnd.android.cursor.dir/vnd."+authority+ ".items";
			break;
		}
		return contentType;
	}
	
	private String getTableName(Uri uri) {
		String tableName = null;
		// Match code 0 maps to the items table; any other URI gives null, which the callers turn
		// into UnsupportedOperationException.
		switch (uriMatcher.match(uri)) {
		case 0:
			tableName = "items";
			break;
		}
		return tableName;
	}
}
