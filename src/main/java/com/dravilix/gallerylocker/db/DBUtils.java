/*
 * Turns an AppInfo into ContentValues for galleryLockerTable; any other table name yields empty
 * values. getContentValues creates the static values object first and the private setter then
 * fills it, so the setter relies on being called only from there.
 */
package com.dravilix.gallerylocker.db;

import android.content.ContentValues;
import android.util.Log;

public class DBUtils {

	private static ContentValues contentValues;

	public static ContentValues getContentValues(String tableName,
			Object object) {
		contentValues = new ContentValues();

		if (tableName.equalsIgnoreCase(DatabaseConstants.TABLE_GALLERYLOCKER)) {
			setContentValuesforAppLocks((AppInfo) object);
		}

		return contentValues;
	}

	private static void setContentValuesforAppLocks(AppInfo object) {
		contentValues.put(DatabaseConstants.GALLERYLOCKER_CODE,
				object.getResolveInfo().activityInfo.applicationInfo.packageName
						.hashCode());
		contentValues.put(DatabaseConstants.GALLERYLOCKER_APP_NAME,
				object.getAppName());
		contentValues.put(DatabaseConstants.GALLERYLOCKER_PKG_NAME, object
				.getResolveInfo().activityInfo.packageName);
		// Status is 1 for a selected app and 0 otherwise, the same values the adapters' UPDATE
		// statements write.
		if (object.isSelected()) {
			contentValues.put(DatabaseConstants.GALLERYLOCKER_STATUS, 1);
		} else {
			contentValues.put(DatabaseConstants.GALLERYLOCKER_STATUS, 0);
		}
		Log.v("Testing", "db " + object.getIcons());
		contentValues.put(DatabaseConstants.GALLERYLOCKER_ICON, object.getIcons());

	}

}
