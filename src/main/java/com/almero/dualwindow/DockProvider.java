/*
 * Every call turns its URI into a where clause through SqlArguments, which rejects unknown forms.
 * The clause runs on the one table that DatabaseHelper creates at version 1. A change is announced
 * only when rows changed and the URI carries notify=true. onCreate also registers the provider
 * with DockApplication.
 */
package com.almero.dualwindow;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * The dock's apps, one row each in the table dock_favorites. The URIs are the forms that
 * DockFavorites gives: the table, one row by id, or the rows of one package. A row's key in the
 * path is joined to the caller's selection with AND.
 */
public class DockProvider extends ContentProvider {
	private static final String TAG = "DualWindow";
	private static final String TAG_SUB = "[DockProvider] ";

	static final String AUTHORITY = "com.almero.dualwindow.settings";
	private static final String DATABASE_NAME = "dock.db";
	private static final int DATABASE_VERSION = 1;
	static final String TABLE_FAVORITES = "dock_favorites";
	static final String PARAMETER_NOTIFY = "notify";

	private static final int FAVORITES = 1;
	private static final int FAVORITES_ID = 2;
	private static final int FAVORITES_PACKAGE = 3;
	/**
	 * NO_MATCH as the root code, so an unregistered URI matches nothing.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITES, FAVORITES);
		// An id is all digits; any other last segment is a package name.
		sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITES + "/#", FAVORITES_ID);
		sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITES + "/*", FAVORITES_PACKAGE);
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// The helper opens no database yet; the next line needs the application to be a
		// DockApplication.
		mOpenHelper = new DatabaseHelper(getContext());
		((DockApplication) getContext().getApplicationContext()).setDockProvider(this);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// An unknown URI throws IllegalArgumentException here, before the database opens.
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		return db.query(TABLE_FAVORITES, projection, args.where, args.args, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows are added to the table; the one-row forms only read and change rows.
		if (sUriMatcher.match(uri) != FAVORITES) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, which the next check catches.
		long rowId = db.insert(TABLE_FAVORITES, null, values);
		if (rowId < 0) {
			Log.e(TAG, TAG_SUB + "insert failed: " + values);
			return null;
		}
		sendNotify(uri);
		// The table's URI with the new id appended, without the caller's query parameters.
		return ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES), rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.delete(TABLE_FAVORITES, args.where, args.args);
		// Nothing is announced when no row matched.
		if (count > 0) sendNotify(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.update(TABLE_FAVORITES, values, args.where, args.args);
		if (count > 0) sendNotify(uri);
		return count;
	}

	private void sendNotify(Uri uri) {
		// Only the exact value true announces; any other value, or none, stays silent.
		if ("true".equals(uri.getQueryParameter(PARAMETER_NOTIFY))) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// An _id declared INTEGER PRIMARY KEY becomes SQLite's row id, which insert returns.
			db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " ("
					+ DockFavorites._ID + " INTEGER PRIMARY KEY,"
					+ DockFavorites.TITLE + " TEXT,"
					+ DockFavorites.INTENT + " TEXT,"
					+ DockFavorites.PACKAGE + " TEXT,"
					+ DockFavorites.CLASSNAME + " TEXT,"
					+ DockFavorites.POSITION + " INTEGER,"
					+ DockFavorites.STATE + " INTEGER,"
					+ DockFavorites.CONTAINER + " INTEGER"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * The where clause and its arguments for a URI: the path's key (_id=? or package=?) first,
	 * then the caller's selection in brackets. A URI of another form is refused.
	 */
	private static class SqlArguments {
		final String where;
		final String[] args;

		SqlArguments(Uri uri, String selection, String[] selectionArgs) {
			String key;
			switch (sUriMatcher.match(uri)) {
			// The table form keeps the caller's selection and arguments as they are, null
			// included.
			case FAVORITES:
				where = selection;
				args = selectionArgs;
				return;
			case FAVORITES_ID:
				key = DockFavorites._ID + "=?";
				break;
			case FAVORITES_PACKAGE:
				key = DockFavorites.PACKAGE + "=?";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			where = TextUtils.isEmpty(selection) ? key : key + " AND (" + selection + ")";
			// Example: a URI ending in 7, with selection state=? and arguments {1}, gives _id=?
			// AND (state=?) with {7, 1}; the brackets keep an OR in the selection from escaping
			// the key.
			int count = (selectionArgs == null) ? 0 : selectionArgs.length;
			args = new String[count + 1];
			// The key's value comes first, matching the position of its placeholder.
			args[0] = uri.getLastPathSegment();
			if (count > 0) System.arraycopy(selectionArgs, 0, args, 1, count);
		}
	}
}
