package com.xk.android.app.xpoem.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.xk.android.base.util.IoUtil;

/**
 * Content Providers are one of the primary building blocks of Android
 * applications, providing content to applications. They encapsulate data and
 * provide it to applications through the single ContentResolver interface. A
 * content provider is only required if you need to share data between multiple
 * applications. For example, the contacts data is used by multiple applications
 * and must be stored in a content provider.
 */
public class DBProvider extends ContentProvider {
	/**
	 * Name of the autority to expose
	 */
    public static String authority = "com.xk.android.app.xquote";
	/**
	 * Base uri
	 */
	private static String baseUriString = "content://" + authority;
	/**
	 * Prefix of the URI
	 */
	public static String pathPrefix = "xk/";
	/**
	 * Path Uri
	 */
	private static final Uri baseUri = Uri.parse(baseUriString);
	/**
	 * Content Uri
	 */
	public static final Uri contentUri = Uri.withAppendedPath(baseUri, pathPrefix);
	/**
	 * UriMatcher instance
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Match list
	 */
	static {
		// Only the Favourites path is registered, so match code 0 is the single URI this provider
		// serves; every other URI maps to no table and is rejected.
		uriMatcher.addURI(authority, pathPrefix + "Favourites", 0);
	}

	private FavouritesDbHelper dbHelper;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new FavouritesDbHelper(getContext());
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String tableName = getTableName(uri);
		// Rejects unknown URIs before any database is opened.
		if(IoUtil.isEmpty(tableName))
			throw new UnsupportedOperationException("Unknown URI: " + uri.toString());
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tableName);
		SQLiteDatabase rdb = null;
		// If the readable open fails, the writable database is tried; a failure there propagates
		// to the caller.
		try {
			rdb = dbHelper.getReadableDatabase();
		} catch(SQLiteException e) {
			rdb = dbHelper.getWritableDatabase();
		}
		// No grouping or having clause is passed, so callers can only filter and sort.
		return qb.query(rdb, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType(Uri uri) {
		// Stays null for unmatched URIs, which the platform reads as an unknown type.
		String strType = null;
		switch (uriMatcher.match(uri)) {
		case 0:
			strType = "vnd.android.cursor.dir/vnd." + authority + ".Favourites";
			break;
		}
		return strType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName = getTableName(uri);
		if(IoUtil.isEmpty(tableName))
			throw new UnsupportedOperationException("Unknown URI: " + uri.toString());
		// Stays -1 when the insert throws, so the returned URI ends in -1 rather than a row id.
		long id = -1;
		try {
			beginTransaction();
			id = dbHelper.getWritableDatabase().insert(tableName, null, values);
			markTransactionSuccessful();
		} catch (SQLiteException e) {

		} finally {
			endTransaction();
		}
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);
		if(IoUtil.isEmpty(tableName))
			throw new UnsupportedOperationException("Unknown URI: " + uri.toString());
		// Stays -1 when the delete throws, which callers cannot tell apart from an error count.
		int res = -1;
		try {
			beginTransaction();
			res = dbHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);
			markTransactionSuccessful();
		} catch (SQLiteException e) {

		} finally {
			endTransaction();
		}
		return res;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);
		if(IoUtil.isEmpty(tableName))
			throw new UnsupportedOperationException("Unknown URI: " + uri.toString());
		// Stays -1 when the update throws.
		int res = -1;
		try {
			beginTransaction();
			res = dbHelper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
			markTransactionSuccessful();
		} catch (SQLiteException e) {

		} finally {
			endTransaction();
		}
		return res;
	}

	/**
	 * Begins a transaction only when none is open on this connection, so a call made inside an
	 * outer transaction joins it instead of nesting.
	 */
	public void beginTransaction() {
		if( !dbHelper.getWritableDatabase().inTransaction() ) {
			dbHelper.getWritableDatabase().beginTransaction();
		}
	}

	/**
	 * Errors are printed and swallowed so that endTransaction in the finally block still runs.
	 */
	public void markTransactionSuccessful() {
		try {
			dbHelper.getWritableDatabase().setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from every finally block; without a prior successful mark the transaction is rolled
	 * back.
	 */
	public void endTransaction() {
		try {
			dbHelper.getWritableDatabase().endTransaction();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for any URI the matcher does not know, which callers treat as an unknown URI.
	 */
	private String getTableName(Uri uri) {
		String strTableName = null;
		switch (uriMatcher.match(uri)) {
		case 0:
			strTableName = "Favourites";
			break;
		}
		return strTableName;
	}
}
