/*
 * Callback through which GetAppInfos hands over its sorted, non-empty viewer-app list.
 */
package com.dravilix.gallerylocker.utilities;

import com.dravilix.gallerylocker.db.AppInfo;

import java.util.List;

public interface GetAppInfoListener {
	public void onGetAppListener(List<AppInfo> appInfoList);
}
