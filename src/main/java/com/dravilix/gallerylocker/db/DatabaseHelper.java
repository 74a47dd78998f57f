/*
 * Opens or creates galleryLocker.db through SQLiteOpenHelper and builds galleryLockerTable on
 * first creation. The readable and writable getters only log before delegating.
 */
package com.dravilix.gallerylocker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		// The cursorFactory argument is ignored and null is passed instead, so the default cursor
		// is used.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DatabaseHelper", "OnCreate");
		db.execSQL(QueryConstants.CREATE_TABLE_APPS_LOCKER);
	}

	/**
	 * Because upgrade does nothing, raising DATABASE_VERSION leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		Log.i("DatabaseHelper", "In getReadableDatabase method");
		return super.getReadableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		Log.i("DatabaseHelper", "In getWritableDatabase method");
		return super.getWritableDatabase();

	}

}
