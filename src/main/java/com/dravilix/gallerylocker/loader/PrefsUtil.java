package com.dravilix.gallerylocker.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravilix.gallerylocker.R;

public class PrefsUtil {

    /**
     * Save a string into Shared Preferences
     */
    public static void saveString(Context context, String name, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.commit();

    }

    /**
     * Save the checked status
     */
    public static void setCheckedStatus(Context context, boolean status) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(context.getString(R.string.checked_status), status);
        editor.commit();


    }

    /**
     * Load the saved checked status, false if none was saved
     */
    public static boolean isCheckedStatus(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.checked_status), false);

    }

    /**
     * Load a string value from Shared Preferences
     *
     * @return String value saved in Shared Preferences
     */
    public static String loadString(Context context, String name, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return sharedPreferences.getString(name, defaultValue);
    }


}
