/*
 * Shows the installed apps as a checkable list and starts or stops ProtectorService when the
 * screen is left. onCreate wires up the select-all box and starts LoadAppsTask. The loaded entries
 * arrive later through onAppsLoaded, which builds an AppListAdapter over them. The select-all box
 * and the adapter share the same AppEntry list, so toggling the box changes the objects each row
 * reads from. Leaving through doneSelection or the back button sets the service state from that
 * list, and onDestroy marks the checked status in PrefsUtil.
 */
package com.dravilix.gallerylocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.dexati.adclient.a_2;
import com.dravilix.gallerylocker.adapter.AppListAdapter;
import com.dravilix.gallerylocker.data.AppEntry;
import com.dravilix.gallerylocker.loader.LoadAppsTask;
import com.dravilix.gallerylocker.loader.OnAppsLoadedListener;
import com.dravilix.gallerylocker.loader.PrefsUtil;
import com.dravilix.gallerylocker.service.ProtectorService;

import java.util.List;

public class InstalledAppsScreen extends Activity implements CompoundButton.OnCheckedChangeListener, OnAppsLoadedListener {
    private ListView appsListView;
    private List<AppEntry> apps;
    private CheckBox selectAllBox;
    private AppListAdapter adapter;

    private void startProtectorService() {
        Intent intent = new Intent(this, ProtectorService.class);
        startService(intent);
    }

    private void stopProtectorService() {
        Intent intent = new Intent(this, ProtectorService.class);
        stopService(intent);
    }

    public void populateList(List<AppEntry> apps) {
        appsListView = (ListView) findViewById(R.id.listViewApps);
        adapter = new AppListAdapter(this, apps, getPackageManager());
        appsListView.setAdapter(adapter);
    }

    @Override
    public void onAppsLoaded(List<AppEntry> apps) {
        this.apps = apps;
        populateList(this.apps);
    }

    public void doneSelection(View v) {
        // The count covers every loaded entry, not only locked ones, so the service starts
        // whenever any app was loaded; with no list yet it stops.
        Log.e("Selected App Size", "" + (apps != null ? apps.size() : 0));
        if (apps != null && apps.size() > 0) {
            Log.e("Inside", "Start Service");
            startProtectorService();
        } else {
            Log.e("Inside", "Stop Service");
            stopProtectorService();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (apps != null && apps.size() > 0) {
            startProtectorService();
        } else {
            stopProtectorService();
        }
        if (a_2.b(getApplication())) {
            a_2.a();
        }
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs over the list delivered by onAppsLoaded and only flips the in-memory flags; before
        // a list arrives there is nothing to flip. notifyDataSetChanged then rebinds the rows, and
        // a rebound row whose checkbox state actually flips persists the change through
        // AppListAdapter's listener.
        if (apps == null) return;
        for (AppEntry appEntry : apps) {
            appEntry.setLocked(isChecked);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installed_apps_layout);

        selectAllBox = (CheckBox) findViewById(R.id.checkbox_selectall);
        selectAllBox.setOnCheckedChangeListener(this);

        if(apps != null && apps.size() > 0) {
            populateList(apps);
        } else {
            LoadAppsTask loadAppsTask = new LoadAppsTask(this, this, true);
            loadAppsTask.execute();
        }

        // Runs on every creation, before the list has loaded, whatever start or stop happens later
        // on exit.
        startProtectorService();

        if (a_2.b(getApplication())) {
            a_2.a();
        }
    }

    @Override
    protected void onDestroy() {
        // Writes the flag only once; later destroys find it already true.
        if (!PrefsUtil.isCheckedStatus(this)) {
            PrefsUtil.setCheckedStatus(InstalledAppsScreen.this, true);
        }
        super.onDestroy();
    }

}
