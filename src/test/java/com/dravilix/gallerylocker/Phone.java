/*
 * The phone the tests run on: the viewer apps it has, the app on top, and rows in the app's
 * table. AppDatabase keeps one table for the whole process, so each test opens its own.
 */
package com.dravilix.gallerylocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravilix.gallerylocker.data.AppDatabase;
import com.dravilix.gallerylocker.data.AppEntry;
import com.dravilix.gallerylocker.loader.AppScanner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Collections;

public final class Phone {
    public static final String TABLE = "galleryLockerTable";

    /** A fresh table, and AsyncTasks that run at once on the calling thread. */
    public static void reset() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    public static AppDatabase database() {
        return AppDatabase.getInstance(context());
    }

    public static ResolveInfo app(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.nonLocalizedLabel = label;
        return info;
    }

    /** Makes the phone answer a view of the uri with the mime type, as AppScanner asks it, with the app. */
    public static void opens(Uri uri, String type, ResolveInfo app) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** Stores an app in the table as the app does, with a locked status or not. */
    public static void store(String packageName, boolean locked) {
        AppEntry entry = new AppEntry();
        entry.setResolveInfo(app(packageName, packageName));
        entry.setPackageName(packageName);
        entry.setAppName(packageName);
        entry.setLocked(locked);
        entry.setIcon(AppScanner.bitmapToPng(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        database().insert(TABLE, entry, null);
    }

    public static void onTop(String packageName, String activityName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, activityName);
        ActivityManager manager = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** The view under root that shows the text, such as a key of the PIN pad. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
