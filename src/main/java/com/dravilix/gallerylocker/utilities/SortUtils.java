/*
 * Sorts an AppInfo list in place by each entry's activity label, ignoring case, and returns that
 * same list.
 */
package com.dravilix.gallerylocker.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dravilix.gallerylocker.db.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortUtils {
		
		public static ArrayList<AppInfo> sortByName(ArrayList<AppInfo> appInfo, Context context) {

			Collections.sort(appInfo,
					new SortUtils.LexicographicComparator(context.getPackageManager()));
			return appInfo;
		}
				
		
		static class LexicographicComparator implements Comparator<AppInfo> {

			private PackageManager pm;

			public LexicographicComparator(PackageManager pm) {
				this.pm = pm;
			}

			@Override
			public int compare(AppInfo lhs,
					AppInfo rhs) {
				// Labels are loaded from the PackageManager on every comparison; for example
				// "gallery" sorts before "Photos" because case is ignored.
				return lhs.getResolveInfo().activityInfo.loadLabel(pm).toString()
						.compareToIgnoreCase(rhs.getResolveInfo().activityInfo.loadLabel(pm).toString());
			}

			
		}

	
}
