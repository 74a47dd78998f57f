/*
 * Binds each AppEntry to a row with its label, icon and lock checkbox, and mirrors checkbox
 * changes into AppDatabase. getView reads the label and icon straight from the entry's ResolveInfo
 * through the PackageManager, while the lock state comes from the entry's locked flag. Checking a
 * row inserts a new table row or sets its status to 1; unchecking sets it to 0. Database writes
 * run in the two AsyncTask inner classes, off the UI thread.
 */
package com.dravilix.gallerylocker.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.gallerylocker.R;
import com.dravilix.gallerylocker.data.AppDatabase;
import com.dravilix.gallerylocker.data.AppEntry;
import com.dravilix.gallerylocker.loader.AppScanner;

import java.util.List;

/**
 * Adapter for list of installed apps on device
 */
public class AppListAdapter extends BaseAdapter {

	private Context context;
	private List<AppEntry> apps;
	private LayoutInflater inflater;
	private AppDatabase database;
	private PackageManager packageManager;

	public AppListAdapter(Context context, List<AppEntry> apps, PackageManager pm) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The adapter keeps the caller's list itself, so changes made to its entries elsewhere
		// show on the next rebind.
		this.apps = apps;
		database = AppDatabase.getInstance(context);
		this.packageManager = pm;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {

		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_layout, null);
		}

		TextView txtAppName = (TextView) convertView
				.findViewById(R.id.txtAppName);
		CheckBox chkBox = (CheckBox) convertView
				.findViewById(R.id.checkBoxStatus);
		ImageView handle = (ImageView) convertView
				.findViewById(R.id.drag_handle);

		// A new listener replaces the old one on every bind, so a recycled row always acts on its
		// current position. It is attached before setChecked below, so rebinding a recycled row
		// whose checkbox state differs fires it and writes that state to the database.
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					AppEntry appInfo = apps.get(position);
					appInfo.setLocked(true);
					// The name and the PNG icon bytes are filled only when locking, just before
					// the entry may be inserted.
					appInfo.setAppName(appInfo.getResolveInfo().activityInfo
							.loadLabel(packageManager).toString());
					appInfo.setIcon(AppScanner.bitmapToPng(AppScanner
							.drawableToBitmap(appInfo.getResolveInfo().activityInfo
									.loadIcon(packageManager))));
					// Rows are keyed by the String hashCode of the package name, the same code
					// UpdateStatusTask matches on.
					if (!database.exists(appInfo.getResolveInfo().activityInfo.packageName
							.hashCode()))
						new InsertAppTask(appInfo).execute();
					else
						new UpdateStatusTask(1, appInfo.getResolveInfo().activityInfo.packageName
								.hashCode()).execute();

				} else {
					AppEntry appInfo = apps.get(position);
					appInfo.setLocked(false);
					new UpdateStatusTask(0, appInfo.getResolveInfo().activityInfo.packageName
							.hashCode()).execute();
				}
			}

		});

		txtAppName.setText(apps.get(position).getResolveInfo()
				.loadLabel(packageManager).toString());
		if (apps.get(position).isLocked())
			chkBox.setChecked(true);
		else
			chkBox.setChecked(false);

		handle.setImageDrawable(apps.get(position).getResolveInfo().loadIcon(packageManager));

		return convertView;
	}

	public class InsertAppTask extends AsyncTask<Object, Object, Object> {
		private AppEntry appInfo;

		public InsertAppTask(AppEntry appInfo) {
			this.appInfo = appInfo;
		}

		@Override
		protected Object doInBackground(Object... params) {
			database.insert("galleryLockerTable", appInfo, null);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

		}

	}

	public class UpdateStatusTask extends AsyncTask<Object, Object, Object> {
		int status;
		int packageHash;

		public UpdateStatusTask(int status, int packageHash) {
			this.status = status;
			this.packageHash = packageHash;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Unchecking an app that was never inserted matches no row, so the update changes
			// nothing.
			database.execute("UPDATE galleryLockerTable SET status=" + status + " WHERE code=" + packageHash);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

		}

	}

}
