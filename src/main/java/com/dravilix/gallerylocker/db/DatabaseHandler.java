package com.dravilix.gallerylocker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for database handling, this is a custom handler for the database
 * operations, and is meant to be a singleton. Although it can also be made a
 * static class with only static methods in it, the first choice is more
 * practical.
 * 
 */
public class DatabaseHandler {

	private SQLiteDatabase database;
	private Context appContext;
	private SQLiteStatement compiledStatement;
	private static DatabaseHandler databaseHandler;

	/**
	 * Private database handler constructor.
	 * 
	 * @param context
	 *            is the application context
	 */
	private DatabaseHandler(Context context) {
		Log.i("DatabaseHandler", "In ctr");
		appContext = context;
		DatabaseHelper helper = new DatabaseHelper(appContext,
				DatabaseConstants.DATABASE_NAME, null,
				DatabaseConstants.DATABASE_VERSION);
		database = helper.getWritableDatabase();
	}

	/**
	 * 
	 * @return DatabaseHandler instance
	 */
	public static DatabaseHandler getInstance(Context context) {
		if (databaseHandler == null) {
			Log.i("DatabaseHandler", "Database handler is null");
			databaseHandler = new DatabaseHandler(context);
		}
		return databaseHandler;
	}

	/**
	 * Executes a single insert query with data already in the query string.
	 * 
	 * @param name
	 *            not used
	 * @param sql
	 *            sql insert statement to be executed
	 */
	public void insert(String name, String sql) {
		compiledStatement = database.compileStatement(sql);
		compiledStatement.execute();
	}

	/**
	 * Inserts a new row into the database with an entry in the given table for
	 * the specified object. The object is used in creating the ContentValues
	 * object, which is later use for insertion in the table.
	 * 
	 * @param tableName
	 *            name of the table for insertion
	 * @param object
	 *            the object according to which ContentValues are formed
	 * @param nullColumnHack
	 *            the name of a column that will be used to store a null value
	 *            in case the object has all columns with null values and SQLite
	 *            does not accept a completely empty row. If no packet is to be
	 *            inserted, set it as null
	 * @return the row id of the newly inserted row
	 */
	public long insert(String tableName, Object object, String nullColumnHack) {
		ContentValues contentValues = DBUtils.getContentValues(tableName,
				object);
		return database.insert(tableName, nullColumnHack, contentValues);
	}

	/**
	 * This method executes a single insert query with values contained in a
	 * content values object.
	 * 
	 * @param values
	 *            a valid content values object, along with field names and
	 *            their values already loaded into it.
	 * @param tableName
	 *            name of the table in which the insertion is to be made
	 */
	public void insert(ContentValues values, String tableName) {
		database.insert(tableName, null, values);
	}

	/**
	 * Updates records in a table.
	 * 
	 * @param tableName
	 *            name of the table where update is desired
	 * @param object
	 *            instance of the object holding new values
	 * @param whereClause
	 *            where clause string of the query
	 * @param whereArgs
	 *            arguments for the where clause
	 * @return number of rows affected by the update query
	 */
	public int update(String tableName, Object object, String whereClause,
			String whereArgs[]) {
		ContentValues contentValues = DBUtils.getContentValues(tableName,
				object);
		return database.update(tableName, contentValues, whereClause, whereArgs);
	}

	/**
	 * Execute update query for an entity.
	 * 
	 * @param statement
	 *            the statement for the update query
	 */
	public void update(String statement) {
		database.execSQL(statement);
	}

	/**
	 * Deletes records from a table.
	 * 
	 * @param tableName
	 *            name of the table
	 * @param whereClause
	 *            where clause of the query
	 * @param whereArgs
	 *            arguments for the where
	 */
	public void delete(String tableName, String whereClause, String whereArgs[]) {
		database.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * Gets data matching the query and returns the result as a Cursor object.
	 * 
	 * @param query
	 *            query to be executed
	 * @return cursor containing results of the query
	 */
	public Cursor executeQuery(String query) {
		Log.i("DatabaseHandler", query);
		Cursor cursor = null;
		cursor = database.rawQuery(query, null);
		return cursor;
	}

	/**
	 * Executes a SQL statement directlty, without returning any data.
	 * 
	 * @param sql
	 *            SQL statement to execute
	 */
	public void executeSQL(String sql) {
		Log.i("DatabaseHandler", sql);
		database.execSQL(sql);
	}

	public ArrayList<String> selectAll() {

		Cursor cursor = null;
		ArrayList<String> contactNames = new ArrayList<String>();
		cursor = database.query("", // Which Table do you select from?
				new String[] { "name" }, // The columns you're selecting on
				null,
				null,
				null,
				null,
				"name desc");

		if (cursor.moveToFirst()) {
			do {

				contactNames.add(cursor.getString(0));

			} while (cursor.moveToNext());

		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();

		}
		return contactNames;
	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Gets the details of all those apps that are selected by the user.
	 * 
	 * @return list of application details required to show the app on home
	 *         screen
	 */
	public List<AppInfo> getSelectedAppInfo() {
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		Cursor cursor = databaseHandler
				.executeQuery("select * from galleryLockerTable where "
						+ DatabaseConstants.GALLERYLOCKER_STATUS + "=1");

		cursor.moveToFirst();
		for (int index = 0; index < cursor.getCount(); index++) {
			AppInfo appInfo = new AppInfo();

			appInfo.setAppId(cursor.getInt(0));

			appInfo.setPacakageName(cursor.getString(1));

			appInfo.setAppName(cursor.getString(2));
			if (cursor.getInt(3) == 1) {
				appInfo.setSelected(true);
			} else {
				appInfo.setSelected(false);
			}
			byte[] bitmapdata = cursor.getBlob(4);
			appInfo.setAppIcon(BitmapFactory.decodeByteArray(bitmapdata, 0,
					bitmapdata.length));
			appInfo.setIcons(bitmapdata);
			appInfos.add(appInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return appInfos;
	}

	/**
	 * Gets the stats of any application. This tells whether the app is
	 * selected by user or it is never selected.
	 * 
	 * @param hashCode
	 *            unique identifier of an application
	 * @return true if the app is selected and false if this app was never
	 *         selected before
	 */
	public boolean getAppSelectedStatus(int hashCode) {

		Cursor cursor = databaseHandler
				.executeQuery("select status from galleryLockerTable where code="
						+ hashCode);
		try {
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					if (cursor.getInt(0) == 1) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Gets the position of any app. This is required when a notification for
	 * that app is to be shown.
	 * 
	 * @param hashCode
	 *            hascode of the package name
	 * @return position stored in the database
	 */
	public int getAppPosition(int hashCode) {
		Cursor cursor = databaseHandler
				.executeQuery("select position from notificationTable where code="
						+ hashCode);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				int position = cursor.getInt(0);
				cursor.close();
				return position;
			}
			cursor.close();
		}
		return -1;
	}

	/**
	 * Tells whether an app is available in the database or not.
	 * 
	 * @param hashCode
	 *            has code of the app
	 * @return true if the app is presetn in database and false if it is absent
	 */
	public boolean isAppAvail(int hashCode) {
		Cursor cursor = databaseHandler
				.executeQuery("select * from "
						+ DatabaseConstants.TABLE_GALLERYLOCKER + " where "
						+ DatabaseConstants.GALLERYLOCKER_CODE + "=" + hashCode);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return true;
			}
			cursor.close();
		}
		return false;

	}

}
