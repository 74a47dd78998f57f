package com.dravilix.gallerylocker.db;

/**
 * Holds all db specifically the names of tables and columns that are used in
 * firing queries.
 * 
 */
public class DatabaseConstants {
	public static final String DATABASE_NAME = "galleryLocker.db";
	public static final int DATABASE_VERSION = 1;
	public static final String GALLERYLOCKER_APP_NAME = "appName";

	public static final String TABLE_GALLERYLOCKER = "galleryLockerTable";
	public static final String GALLERYLOCKER_CODE = "code";
	public static final String GALLERYLOCKER_PKG_NAME = "pckgName";
	public static final String GALLERYLOCKER_STATUS = "status";
	public static final String GALLERYLOCKER_ICON = "icon";

}
