/*
 * Loads the viewer-app list off the UI thread and delivers it to a listener, optionally behind a
 * non-cancelable spinner. onPreExecute shows the dialog, doInBackground builds the list through
 * UiUtility.getApps, and onPostExecute hands it on and dismisses the dialog. The inner InsertTable
 * task writes one AppInfo row, using the outer context and a database handler fetched on first
 * use.
 */
package com.dravilix.gallerylocker.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dravilix.gallerylocker.db.AppInfo;
import com.dravilix.gallerylocker.db.DatabaseHandler;

import java.util.ArrayList;

public class GetAppInfos extends AsyncTask<String, Void, String> {
	private ArrayList<AppInfo> appInfos;
	private boolean isProgreesReq;
	private ProgressDialog pd;
	private Context mContext;
	private GetAppInfoListener getAppInfoListener;
	private DatabaseHandler databaseHandler;
	public GetAppInfos(Activity mActivity, GetAppInfoListener tempGetAppInfoListener, boolean isProgrees) {
		super();
		this.mContext = mActivity;
		this.getAppInfoListener=tempGetAppInfoListener;
		this.isProgreesReq=isProgrees;
	}

	@Override
	protected void onPreExecute() {
		// The dialog exists only when this flag is set, so the dismiss in onPostExecute checks the
		// same flag.
		if(isProgreesReq){
			pd = new ProgressDialog(mContext);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		Log.v("Checked","doInBackground");
		appInfos=UiUtility.getApps(mContext); // will get the sorted list of viewer apps.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.v("Checked","onPostExecute");
		// A null or empty list skips the callback, so the listener is never told that nothing was
		// found.
		if(appInfos!=null && appInfos.size()>0){
			getAppInfoListener.onGetAppListener(appInfos);
		}
		if(isProgreesReq)
			pd.dismiss();
	}

	//Inserting data in SQLite Table
	public class InsertTable extends AsyncTask {
		private AppInfo appInfo;

		public InsertTable(AppInfo tempAppInfo){
			appInfo=tempAppInfo;
		}

		@Override
		protected Object doInBackground(Object... params) {
			Log.v("Checked","Insert command called");
			Log.v("app", "getPackageName " + appInfo.getPackageName());
			Log.v("app", "isSelected " + appInfo.isSelected());
			// Fetched on first use and kept in the outer task's field.
			if(databaseHandler==null){
				databaseHandler=DatabaseHandler.getInstance(mContext);
			}
			long rowId=databaseHandler.insert("galleryLockerTable", appInfo, null);
			Log.v("app","Row id "+rowId);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

		}
	}
}
