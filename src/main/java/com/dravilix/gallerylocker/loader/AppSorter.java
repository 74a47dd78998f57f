/*
 * Sorts scanned entries in place by activity label, ignoring case, and returns the same list.
 * Labels are loaded from the package manager on every comparison rather than read from the
 * entries.
 */
package com.dravilix.gallerylocker.loader;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dravilix.gallerylocker.data.AppEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Class to sort the List of apps based on their labels
 */
public class AppSorter {

    public static ArrayList<AppEntry> sortByLabel(ArrayList<AppEntry> apps, Context context) {
        Collections.sort(apps, new LabelComparator(context.getPackageManager()));
        return apps;
    }

    static class LabelComparator implements Comparator<AppEntry> {
        private PackageManager packageManager;

        public LabelComparator(PackageManager pm) {
            this.packageManager = pm;
        }

        /**
         * Both entries need a resolveInfo. For labels "Gallery" and "files", "files" sorts first
         * because case is ignored.
         */
        public int compareLabels(AppEntry app1, AppEntry app2) {
            CharSequence label1 = app1.getResolveInfo().activityInfo
                    .loadLabel(this.packageManager);
            CharSequence label2 = app2.getResolveInfo().activityInfo.
                    loadLabel(this.packageManager);
            return label1.toString().compareToIgnoreCase(label2.toString());
        }

        @Override
        public int compare(AppEntry object1, AppEntry object2) {
            return compareLabels(object1, object2);
        }
    }
}
