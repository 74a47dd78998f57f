/*
 * Callback that LoadAppsTask invokes on the main thread with a non-empty, label-sorted app list.
 */
package com.dravilix.gallerylocker.loader;

import com.dravilix.gallerylocker.data.AppEntry;

import java.util.List;

public interface OnAppsLoadedListener {
    void onAppsLoaded(List<AppEntry> apps);
}
