/*
 * Holds the CREATE TABLE statement that DatabaseHelper.onCreate runs.
 */
package com.dravilix.gallerylocker.db;

public class QueryConstants {


	
	/**
	 * code is the primary key, so a second insert with the same package hash is rejected. IF NOT
	 * EXISTS makes running the statement again harmless.
	 */
	public static String CREATE_TABLE_APPS_LOCKER=
			"CREATE TABLE IF NOT EXISTS" +" "									
					+" "+ DatabaseConstants.TABLE_GALLERYLOCKER+"(" 
					+""+ DatabaseConstants.GALLERYLOCKER_CODE+" int,"
					+""+DatabaseConstants.GALLERYLOCKER_PKG_NAME+" varchar(100),"
					+""+DatabaseConstants.GALLERYLOCKER_APP_NAME+" varchar(40),"
					+""+ DatabaseConstants.GALLERYLOCKER_STATUS+" int,"
					+""+DatabaseConstants.GALLERYLOCKER_ICON+" BLOB,PRIMARY KEY("+"code))"
					+" ;";
}
