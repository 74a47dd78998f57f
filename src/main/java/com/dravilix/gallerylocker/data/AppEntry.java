/*
 * Mutable holder for one app: its package name, label and lock flag, the resolve info it was found
 * by, and its icon as a decoded bitmap and as PNG bytes.
 */
package com.dravilix.gallerylocker.data;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

public class AppEntry {
    /**
     * Primary key, the hash of the package name. It is set only when reading back from the
     * database and has no getter.
     */
    private int code;
    private String packageName;
    private String appName;
    private Bitmap iconBitmap;
    private boolean locked;
    /**
     * Set only for scanned apps. Entries loaded from the database leave it null, and
     * AppContentValues and AppSorter both read it.
     */
    private ResolveInfo resolveInfo;
    private byte[] icon;

    public String getPackageName() {
        return packageName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isLocked() {
        return locked;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public byte[] getIcon() {
        return icon;
    }

}
