/*
 * Converts an app entry into column values for inserting into the app table. Any other table name
 * gives back an empty value set.
 */
package com.dravilix.gallerylocker.data;

import android.content.ContentValues;

public class AppContentValues {
    /**
     * Shared by every call. toContentValues replaces it before putAppFields fills it, so
     * putAppFields only works after that reset.
     */
    private static ContentValues values;

    public static ContentValues toContentValues(String tableName, Object object) {
        values = new ContentValues();
        if (tableName.equalsIgnoreCase("galleryLockerTable")) {
            putAppFields((AppEntry) object);
        }
        return values;
    }

    private static void putAppFields(AppEntry entry) {
        // The hash of the package name becomes the primary key, so each package maps to one row.
        values.put("code", entry.getResolveInfo().activityInfo.applicationInfo.packageName.hashCode());
        values.put("appName", entry.getAppName());
        values.put("pckgName", entry.getResolveInfo().activityInfo.packageName);
        if (entry.isLocked()) {
            values.put("status", 1);
        } else {
            values.put("status", 0);
        }
        values.put("icon", entry.getIcon());
    }

}
