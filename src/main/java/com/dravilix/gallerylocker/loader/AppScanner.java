/*
 * Finds installed apps that can view images, local video or web video, and builds one entry per
 * distinct package with its lock state, sorted by label. Each intent query feeds addApps, which
 * skips packages already collected, so the first intent to match a package wins. Before the
 * checked-status preference is set, every app found is marked locked and saved with its label and
 * PNG icon. Later scans read each app's lock state from the database. The class also holds icon
 * conversion helpers and two password dialogs.
 */
package com.dravilix.gallerylocker.loader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dravilix.gallerylocker.R;
import com.dravilix.gallerylocker.data.AppDatabase;
import com.dravilix.gallerylocker.data.AppEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppScanner {

    /**
     * Bitmap drawables return their own bitmap. Others are drawn onto a new ARGB bitmap at their
     * minimum size, and a minimum width or height of 0 makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        Bitmap bitmap = Bitmap.createBitmap(minimumWidth, minimumHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Upper-cased in the default locale, so the contains check in the scan matches whatever case
     * the build reports.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER.toUpperCase(Locale.getDefault());
    }

    /**
     * Call order only affects deduplication, because the list is sorted by label at the end.
     */
    public static ArrayList<AppEntry> collectApps(Context context) {
        ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
        addImageApps(context, apps);
        addVideoApps(context, apps);
        addHttpApps(context, apps);
        addMicromaxApps(context, apps);
        return AppSorter.sortByLabel(apps, context);
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog. Back presses and outside
     * touches cannot cancel it.
     */
    public static void showWrongPasswordDialog(final Activity context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                context);
        alert.setTitle(context.getString(R.string.app_name));
        alert.setMessage(context.getString(R.string.wrong_pwd_reenter));
        alert.setCancelable(false);
        alert.setPositiveButton(context.getString(R.string.ok), null);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Both buttons share one listener, which tells them apart by the button argument: positive for
     * OK, negative for reset.
     */
    public static void showConfirmDialog(final Activity context, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                context);
        alert.setTitle(context.getString(R.string.app_name));
        alert.setMessage(context.getString(R.string.pwd_confrm_msg));
        alert.setCancelable(false);
        alert.setPositiveButton(context.getString(R.string.ok), listener);
        alert.setNegativeButton(R.string.reset, listener);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private static void addVideoApps(Context context, final ArrayList<AppEntry> apps) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The file only gives the intent a data type to match against; nothing reads it.
        intent.setDataAndType(Uri.fromFile(new File("demo.mp4")),
                "video/*");
        addApps(context, apps, intent);

    }

    /**
     * Until PrefsUtil.setCheckedStatus(true) is called, every scan marks apps locked and inserts
     * them. Rows that already exist are rejected by the primary key, and insert returns -1.
     */
    private static void addApps(Context context, final ArrayList<AppEntry> apps, Intent intent) {
        AppDatabase appDatabase = AppDatabase.getInstance(context);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo res : list) {
            if (!containsPackage(apps, res)) {
                AppEntry appEntry = new AppEntry();
                appEntry.setPackageName(res.activityInfo.packageName);
                appEntry.setResolveInfo(res);
                if (!PrefsUtil.isCheckedStatus(context)) {
                    appEntry.setLocked(true);
                    appEntry.setAppName(appEntry.getResolveInfo().activityInfo.loadLabel(context.getPackageManager()).toString());
                    Bitmap icon = drawableToBitmap(appEntry.getResolveInfo().activityInfo.loadIcon(context.getPackageManager()));
                    byte[] imageInByte = bitmapToPng(icon);
                    appEntry.setIcon(imageInByte);
                    appDatabase.insert("galleryLockerTable", appEntry, null);
                } else {
                    // Packages with no row read as unlocked, because isLocked returns false when
                    // nothing matches.
                    appEntry.setLocked(appDatabase.isLocked(res.activityInfo.packageName.hashCode()));
                }
                Log.v("abcd", appEntry.getPackageName());
                apps.add(appEntry);
            }
        }
    }

    private static boolean containsPackage(
            ArrayList<AppEntry> apps, ResolveInfo res) {

        for (AppEntry appEntry : apps) {
            // The comparison ignores case, so package names that differ only in case count as the
            // same app.
            if (appEntry.getPackageName().equalsIgnoreCase(
                    res.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public static byte[] bitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private static void addImageApps(Context context, final ArrayList<AppEntry> apps) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File("demo.png")), "image/*");
        addApps(context, apps, intent);
    }

    private static void addHttpApps(Context context, final ArrayList<AppEntry> apps) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // An http URI with a video type matches players that accept network streams.
        intent.setDataAndType(Uri.fromParts("http", "fake.mp4", null),
                "video/*");
        addApps(context, apps, intent);
    }

    /**
     * Runs only when the manufacturer string contains the constant below. It adds entries for
     * ACTION_MAIN activities of one named package, without the containsPackage check, a label, an
     * icon or a database insert.
     */
    private static void addMicromaxApps(Context context, final ArrayList<AppEntry> apps) {
        AppDatabase appDatabase = AppDatabase.getInstance(context);
        if (getManufacturer().contains("MICROMAX")) {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

            for (ResolveInfo res : list) {
                if (res.activityInfo.packageName
                        .equalsIgnoreCase("com.mediatek.videoplayer")) {
                    AppEntry appEntry = new AppEntry();
                    if (!PrefsUtil.isCheckedStatus(context)) {
                        appEntry.setLocked(true);
                    } else {
                        appEntry.setLocked(appDatabase
                                .isLocked(res.activityInfo.packageName.hashCode()));
                    }
                    appEntry.setPackageName(res.activityInfo.packageName);
                    appEntry.setResolveInfo(res);
                    apps.add(appEntry);
                }
            }
        }
    }

}
