/*
 * Keeps one process-wide SQLite connection, opened writable on first use, and offers inserts,
 * deletes, raw SQL and lookups on the app table. Rows are keyed by the hash of a package name.
 * Inserts go through AppContentValues, and loadLockedApps rebuilds entries from the stored columns
 * and icon bytes. Every method uses the single connection, so getInstance must be called before
 * any of them.
 */
package com.dravilix.gallerylocker.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import com.dravilix.gallerylocker.db.DatabaseConstants;
import com.dravilix.gallerylocker.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AppDatabase {

    private Context context;
    private SQLiteDatabase database;
    private static AppDatabase instance;

    private AppDatabase(Context context) {
        this.context = context;
        DatabaseHelper helper = new DatabaseHelper(this.context, DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.DATABASE_VERSION);
        database = helper.getWritableDatabase();
    }

    /**
     * Created lazily on the first call. Later calls ignore their context argument, and the first
     * context passed is kept for the life of the process.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    public long insert(String tableName, Object object, String nullColumnHack) {
        ContentValues cv = AppContentValues.toContentValues(tableName,
                object);
        // Returns the new row ID, or -1 when SQLite rejects the row, for example a second insert
        // with a code that already exists.
        return database.insert(tableName, nullColumnHack, cv);
    }

    public List<AppEntry> loadLockedApps() {
        List<AppEntry> lockedApps = new ArrayList<>();
        Cursor cursor = query("select * from galleryLockerTable where status=1");
        cursor.moveToFirst();
        // Column indexes follow the table definition: code, pckgName, appName, status, icon. An
        // empty result skips the loop and returns an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            AppEntry entry = new AppEntry();
            entry.setCode(cursor.getInt(0));
            entry.setPackageName(cursor.getString(1));
            entry.setAppName(cursor.getString(2));
            if (cursor.getInt(3) == 1) {
                entry.setLocked(true);
            } else {
                entry.setLocked(false);
            }
            byte[] array = cursor.getBlob(4);
            // The stored PNG bytes are decoded into a bitmap, and both the bitmap and the raw
            // bytes are kept on the entry.
            entry.setIconBitmap(BitmapFactory.decodeByteArray(array, 0, array.length));
            entry.setIcon(array);
            lockedApps.add(entry);
            cursor.moveToNext();
        }
        cursor.close();
        return lockedApps;
    }

    public void execute(String sql) {
        database.execSQL(sql);
    }

    public void delete(String tableName, String whereClause, String[] whereArgs) {
        database.delete(tableName, whereClause, whereArgs);
    }

    public boolean isLocked(int code) {
        // Because code is an int, concatenation yields a plain numeric literal. A code with no
        // row, or a failed read, reports unlocked.
        Cursor c = query("select status from galleryLockerTable where code=" + code);
        try {
            if (c != null) {
                c.moveToFirst();
                if (c.getCount() > 0) {
                    int status = c.getInt(0);
                    if (status == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!c.isClosed()) {
                c.close();
            }
        }
        return false;
    }

    public Cursor query(String sql) {
        return database.rawQuery(sql, null);
    }

    public boolean exists(int code) {
        // Only whether a row exists matters, and the cursor is closed on both the found and
        // not-found paths.
        Cursor c = query("select * from galleryLockerTable where code=" + code);
        if (c != null) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                return true;
            }
            c.close();
        }
        return false;
    }

}
