/*
 * SQL that creates the app table keyed by code, doing nothing if the table already exists.
 */
package com.dravilix.gallerylocker.data;

public class TableSchema {

    public static String createTableSql = "CREATE TABLE IF NOT EXISTS  "
            + "galleryLockerTable" + "(" + "code int,pckgName varchar(100),appName varchar(40),status int,icon BLOB,PRIMARY KEY(code)" + ")"
            + " " + ";";

}
