/*
 * Shared constants: package and activity names for recognising viewer apps, a preference key, an
 * integer flag pair and a permission string. Only the two MICROMAX entries are read by the code
 * shown here.
 */
package com.dravilix.gallerylocker.utilities;

public class AppConstants {

	/**
	 * Evaluates to 300.
	 */
	public static long TRIGGER_INTERVAL = 5*60;
	public static final String GOOGLE_DEFAULT_PACKAGE_NAME="com.google.android.apps.plus";
	public static final String PACKAGE_NAME_FROM_LIST="com.sec.android.app.videoplayer";
	public static final String GOOGLE_PHOTO_APPLICATION_NAME="PhotosHomeActivity";
	public static final String LAUNCHER_PACKAGE_NAME="com.samsung.everglades.video";
	public static final String SERVICE_ON="service_ON";
	public static final int TRUE=1;
	public static final int FALSE=0;
	public static final String APP_PERMISSION = "com.sec.android.permission.PERSONAL_MEDIA";
	//video player package on micromax phones
	public static final String MICROMAX_VIDEO_VIEWER_PACKAGE = "com.mediatek.videoplayer";
	// manufacturer name of micromax devices.
	public static final String MICROMAX_DEVICE_NAME="MICROMAX";
}
