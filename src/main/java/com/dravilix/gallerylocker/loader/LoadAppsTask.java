/*
 * Runs the app scan off the main thread and hands the result to a listener. onPreExecute can show
 * a non-cancelable spinner, and doInBackground fills the apps field through AppScanner.
 * onPostExecute then runs on the main thread, calls the listener and dismisses the spinner.
 */
package com.dravilix.gallerylocker.loader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravilix.gallerylocker.R;
import com.dravilix.gallerylocker.data.AppEntry;

import java.util.ArrayList;

public class LoadAppsTask extends AsyncTask<Object, Object, String> {
    private ProgressDialog progressDialog;
    private OnAppsLoadedListener listener;
    private ArrayList<AppEntry> apps;
    private Context context;
    private boolean showProgress;

    public LoadAppsTask(Activity activity, OnAppsLoadedListener onAppsLoadedListener, boolean showProgress) {
        this.context = activity;
        this.listener = onAppsLoadedListener;
        this.showProgress = showProgress;
    }

    protected String loadApps(String... urls) {
        apps = AppScanner.collectApps(context);
        // The result string is always null; the list travels through the apps field instead.
        return null;
    }

    protected void finishLoading(String result) {
        // The listener is not called when the scan finds nothing, so callers get no callback for
        // an empty list.
        if (apps != null && apps.size() > 0) listener.onAppsLoaded(apps);
        if (showProgress) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        return loadApps();
    }

    @Override
    protected void onPostExecute(String result) {
        finishLoading(result);
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(context.getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
