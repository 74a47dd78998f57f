/*
 * Starts the protector service after the device finishes booting, but only when the database holds
 * at least one locked app; any other broadcast action is ignored.
 */
package com.dravilix.gallerylocker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravilix.gallerylocker.data.AppDatabase;
import com.dravilix.gallerylocker.data.AppEntry;

import java.util.List;

public class AppBootReceiver extends BroadcastReceiver {
    private String bootAction = Intent.ACTION_BOOT_COMPLETED;
    private AppDatabase lockerDatabase;

    private List<AppEntry> getLockedApps(){
        return lockerDatabase.loadLockedApps();
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        if(bootAction.equals(intent.getAction())){
            // The database handle is fetched here because onReceive supplies the first usable
            // Context, and getLockedApps depends on it being set.
            lockerDatabase = AppDatabase.getInstance(context);
            List<AppEntry> listOfLockedApps = getLockedApps();

            if(listOfLockedApps != null && listOfLockedApps.size() >0 ) {
                context.startService(new Intent(context, ProtectorService.class));
            }

        }

    }
}
