/*
 * Thin wrappers over SharedPreferences that use two separate stores: string keys go to a private
 * file named after the app_name string, while the checked flag lives in the default preferences.
 */
package com.dravilix.gallerylocker.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravilix.gallerylocker.R;

public class PrefresUtility {

	public static void updateSharedPreference(Context context,
			String key, String newValue) {
		SharedPreferences mkartPref = context.getSharedPreferences(
				context.getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mkartPref.edit();
		editor.putString(key, newValue);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		editor.commit();
	}

	public static String getSharedPreference(Context context, String key,
			String defaultValue) {
		SharedPreferences mkartPref = context.getSharedPreferences(
				context.getString(R.string.app_name), Context.MODE_PRIVATE);
		return mkartPref.getString(key, defaultValue);
	}


	public static void setCheckPref(Context context, boolean isChecked) {
		SharedPreferences mkartPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = mkartPref.edit();
		editor.putBoolean(context.getString(R.string.checked_status), isChecked);
		editor.commit();
	}


	public static boolean getCheckPref(Context context) {
		SharedPreferences mkartPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns false until setCheckPref has stored a value, and UiUtility treats false as the
		// signal to insert newly found apps.
		return mkartPref.getBoolean(context.getString(R.string.checked_status), false);
	}

}
