/*
 * Builds the list of apps that can open images or videos, and offers small dialog and bitmap
 * helpers. getApps fills one list by querying the package manager with ACTION_VIEW intents for a
 * local image, a local video and an http video, then a manufacturer-specific package match, and
 * sorts the result by label. addAppInList keeps one entry per package and, depending on the
 * checked preference, either marks new apps selected and inserts them into galleryLockerTable or
 * reads their selection back from the database.
 */
package com.dravilix.gallerylocker.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dravilix.gallerylocker.R;
import com.dravilix.gallerylocker.db.AppInfo;
import com.dravilix.gallerylocker.db.DatabaseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UiUtility {

	public static void passwordMsgDialog(final Activity context,
			DialogInterface.OnClickListener onClickListener) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getString(R.string.app_name));
		alert.setMessage(context.getString(R.string.pwd_confrm_msg));
		alert.setCancelable(false);
		// Both buttons share one listener, which tells them apart by the button argument it
		// receives.
		alert.setPositiveButton("Ok", onClickListener);
		alert.setNegativeButton("Reset", onClickListener);
		AlertDialog fileSaveAlert = alert.create();
		fileSaveAlert.show();
	}

	public static void wrongPasswordMsgDialog(final Activity context) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getString(R.string.app_name));
		alert.setMessage(context.getString(R.string.wrong_pwd_reenter));
		alert.setCancelable(false);
		alert.setPositiveButton("Ok", null);
		AlertDialog fileSaveAlert = alert.create();
		fileSaveAlert.show();
	}


	public static ArrayList<AppInfo> getApps(Context context) {
		ArrayList<AppInfo> appInfo = new ArrayList<AppInfo>();
		// Query order matters: the first ResolveInfo found for a package is the one kept, so an
		// app that handles both images and video keeps its image-viewer entry.
		getImageViewApp(context, appInfo);
		getVideoViewerApp(context, appInfo);
		getVideoStreamViewApp(context, appInfo);
		getMicromaxVideoViewerApp(context, appInfo);
		return SortUtils.sortByName(appInfo, context);

	}


	//Check if package is in the list
	private static boolean isPackageAddedInList(ArrayList<AppInfo> appInfo,
			ResolveInfo resol) {
		for (AppInfo pm : appInfo) {
			// Package names are compared ignoring case.
			if (pm.getPackageName().equalsIgnoreCase(
					resol.activityInfo.packageName)) {
				return true;
			}
		}
		return false;
	}



	public static Bitmap getBitmap(Context context, int bitmapResID) {
		return BitmapFactory.decodeResource(context.getResources(), bitmapResID);
	}


	public static byte[] getBitmapAsBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}


	public static Bitmap convertIconToBitmap(Drawable drawable){
		final Bitmap bitmap;
		// A BitmapDrawable's own bitmap is returned directly; other drawables are rendered at
		// their minimum size, so a 48 by 48 minimum gives a 48 by 48 ARGB_8888 bitmap.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			final int width = drawable.getMinimumWidth();
			final int height = drawable.getMinimumHeight();
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/*
	 * Returns the device manufacturer name in upper case, used to detect
	 * devices needing special apps like micromax
	 */
	public static String getDeviceName(){
		String manufacturer = Build.MANUFACTURER;
		// Upper-casing lets the contains check in getMicromaxVideoViewerApp match the constant
		// whatever case the manufacturer string uses.
		manufacturer=manufacturer.toUpperCase(Locale.getDefault());
		return manufacturer;
	}

	private  static void addAppInList(Context context, ArrayList<AppInfo> appInfo,
			Intent videoplayer){
		DatabaseHandler databaseHandler=DatabaseHandler.getInstance(context);
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(videoplayer,0);
		for (ResolveInfo resol : list) {
			if (!isPackageAddedInList(appInfo, resol)) {
				AppInfo pm = new AppInfo();
				pm.setPacakageName(resol.activityInfo.packageName);
				pm.setResolveInfo(resol);
				// While the checked preference is still false, each newly found app starts
				// selected and gets its name and PNG icon stored in a new table row.
				if(!PrefresUtility.getCheckPref(context)){
					pm.setSelected(true);
					pm.setAppName(pm.getResolveInfo().activityInfo.loadLabel(context.getPackageManager()).toString()); //appInfo name
					pm.setIcons(getBitmapAsBytes(convertIconToBitmap(pm.getResolveInfo().activityInfo.loadIcon(context.getPackageManager())))); //appInfo iconInfo.

					databaseHandler.insert("galleryLockerTable", pm, null); //app info inserted in table.
				}
				else{
					// Otherwise the saved selection is read back using the package name's hashCode
					// as the key.
					pm.setSelected(databaseHandler.getAppSelectedStatus(resol.activityInfo.packageName.hashCode()));
				}
				Log.v("abcd", pm.getPackageName());
				appInfo.add(pm);
		   }

		}

	}

   /*
    * common function called for app name view for video viewer intent.
    * */

	private static void getVideoViewerApp(Context context, ArrayList<AppInfo> appInfo) {
		        Intent videoIntent = new Intent();
				videoIntent.setAction(android.content.Intent.ACTION_VIEW);
				videoIntent.setDataAndType(Uri.fromFile(new File("demo.mp4")), "video/*");
				addAppInList(context, appInfo, videoIntent);
    }



	/*
	 * provide image viewer application.
	 * */
	private static void getImageViewApp(Context context,
			ArrayList<AppInfo> appInfo) {
				Intent imageIntent = new Intent();
				imageIntent.setAction(android.content.Intent.ACTION_VIEW);
				imageIntent.setDataAndType(Uri.fromFile(new File("demo.png")), "image/*");
				addAppInList(context, appInfo, imageIntent);
	}


  /*
   * Provides video viewer application, for streamed video.
   * */

	private static void getVideoStreamViewApp(Context context,
			ArrayList<AppInfo> appInfo){
				Intent mediaPlayerIntent = new Intent();
				mediaPlayerIntent.setAction(android.content.Intent.ACTION_VIEW);
				mediaPlayerIntent.setDataAndType(
						Uri.fromParts("http", "fake.mp4", null), "video/*");
				addAppInList(context, appInfo, mediaPlayerIntent);
	}


  /*
   * Provide video viewer application, specifically for Micromax devices
   * */
	private static void getMicromaxVideoViewerApp(Context context, ArrayList<AppInfo> appInfo){
		DatabaseHandler databaseHandler=DatabaseHandler.getInstance(context);
		// The whole block runs only when the upper-cased manufacturer contains the
		// MICROMAX_DEVICE_NAME constant.
		if(getDeviceName().contains(AppConstants.MICROMAX_DEVICE_NAME)){ // true if device name is matched.
			PackageManager pm1 = context.getPackageManager();
			Intent activityIntent = new Intent();
			activityIntent.setAction(Intent.ACTION_MAIN);
			// ACTION_MAIN with no category returns a broad set of activities, which the loop
			// narrows to the one package constant.
			List<ResolveInfo> list = pm1.queryIntentActivities(activityIntent,0);
			for (ResolveInfo resolveInfo : list) {
				if(resolveInfo.activityInfo.packageName.equalsIgnoreCase(AppConstants.MICROMAX_VIDEO_VIEWER_PACKAGE)){ // if value returned from queryIntentActivities equal this one.
					// Unlike addAppInList, this path sets no app name or icon, inserts no row and
					// does not consult isPackageAddedInList.
					AppInfo pm = new AppInfo();
					if(!PrefresUtility.getCheckPref(context)){
						pm.setSelected(true);
					}
					else{
						pm.setSelected(databaseHandler.getAppSelectedStatus(resolveInfo.activityInfo.packageName.hashCode()));
					}

					pm.setPacakageName(resolveInfo.activityInfo.packageName);
					pm.setResolveInfo(resolveInfo);
					appInfo.add(pm);
				}
			}

		}

	}

}
