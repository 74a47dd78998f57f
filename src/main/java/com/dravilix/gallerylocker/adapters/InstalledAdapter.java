/*
 * Lists installed apps with one checkbox each and writes every checkbox change into
 * galleryLockerTable through the shared DatabaseHandler. Checking an item marks its AppInfo
 * selected and fills its label and icon bytes from the PackageManager. It then inserts a new row,
 * or sets status=1 on the existing one, keyed by the package name's String.hashCode(). Unchecking
 * sets status=0 for the same key. Database writes run on AsyncTask background threads, while the
 * availability check runs on the calling thread.
 */
package com.dravilix.gallerylocker.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.gallerylocker.R;
import com.dravilix.gallerylocker.db.AppInfo;
import com.dravilix.gallerylocker.db.DatabaseConstants;
import com.dravilix.gallerylocker.db.DatabaseHandler;
import com.dravilix.gallerylocker.utilities.UiUtility;

import java.util.ArrayList;
import java.util.List;

public class InstalledAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private ArrayList<AppInfo> appInfos;
	private DatabaseHandler db;
	private PackageManager pm;

	public InstalledAdapter(Context activityContext, List<AppInfo> apps,
			PackageManager pm) {
		this.mContext = activityContext;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list must be an ArrayList or this cast throws. The adapter keeps the same list
		// object, so remove and insert also change the caller's list.
		this.appInfos = (ArrayList<AppInfo>) apps;
		db=DatabaseHandler.getInstance(mContext);
		this.pm = pm;
	}

	public ArrayList<AppInfo> getAppInfos() {
		return this.appInfos;
	}

	@Override
	public int getCount() {
		return this.appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.appInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parrent) {
		if (converView == null) {
			converView = layoutInflater.inflate(R.layout.adapter_layout, null);
		}
		TextView editText = (TextView) converView
				.findViewById(R.id.txtAppName);
		CheckBox checkBox = (CheckBox) converView
				.findViewById(R.id.checkBoxStatus);
		ImageView imageview = (ImageView) converView.findViewById(
				R.id.drag_handle);

		// The listener captures the position passed to this call, so a recycled row acts on
		// whichever item it was last bound to.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Log.v("Checked", " " + isChecked);
					appInfos.get(position).setSelected(true);
					AppInfo appInfo = appInfos.get(position);
					// The label and icon are copied into the AppInfo here because DBUtils builds
					// the inserted row from appName and the icon bytes.
					appInfo.setAppName(appInfo.getResolveInfo().activityInfo
							.loadLabel(pm).toString());
					
					// Coverting icons in bitmap and saving in byte format
					appInfo.setIcons(UiUtility.getBitmapAsBytes(
							UiUtility.convertIconToBitmap(appInfo
									.getResolveInfo().activityInfo
									.loadIcon(pm))));
					Log.v("abcd","adapter "+appInfo.getPackageName());
					
					// Rows are keyed by the package name's hashCode. An existing row only has its
					// status changed, so its stored name and icon stay as first inserted.
					if (!db.isAppAvail(appInfo.getResolveInfo().activityInfo.packageName.hashCode())) {
						new InsertTable(appInfo).execute();
					} else
					{
						// For example, status 1 and a hash of 42 run "UPDATE galleryLockerTable
						// SET status=1 WHERE code=42".
						new UpdateTable(1, appInfo.getResolveInfo().activityInfo.packageName.hashCode()
								).execute();
					}

				} else {
					appInfos.get(position).setSelected(false);
					AppInfo appInfo = appInfos.get(position);
					new UpdateTable(0, appInfo.getResolveInfo().activityInfo.packageName.hashCode()
							).execute();

				}

			}
		});

		editText.setText(appInfos.get(position).getResolveInfo().loadLabel(pm)
				.toString());

		// The checkbox state comes from the AppInfo's selected flag, so the row shows the
		// in-memory state rather than re-reading the table.
		if (appInfos.get(position).isSelected()) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		imageview.setImageDrawable(appInfos.get(position).getResolveInfo()
				.loadIcon(pm));
		return converView;
	}

	/**
	 * Unlike insert, remove does not call notifyDataSetChanged, so the list view refreshes only
	 * when the caller triggers it.
	 */
	public void remove(AppInfo object) {
		appInfos.remove(object);
	}

	public void insert(AppInfo object, int index) {
		appInfos.add(index, object);
		notifyDataSetChanged();
	}

	/**
	 * Passes null as nullColumnHack because DBUtils fills the code, name, package, status and icon
	 * columns for this table.
	 */
	public class InsertTable extends AsyncTask {
		private AppInfo appInfo;

		public InsertTable(AppInfo appInfo) {
			this.appInfo = appInfo;
		}

		@Override
		protected Object doInBackground(Object... params) {

			db.insert(
					DatabaseConstants.TABLE_GALLERYLOCKER,
					appInfo, null);
				
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
		}
	}

	/**
	 * The statement is built from two ints, so only the numeric status and code reach the SQL
	 * text.
	 */
	public class UpdateTable extends AsyncTask {
		int	 status, pacakageName;

		public UpdateTable( int status, int pacakage) {

			this.status = status;
			this.pacakageName = pacakage;
		}

		@Override
		protected Object doInBackground(Object... params) {

			db.update("UPDATE galleryLockerTable SET status=" + status
					+ " WHERE code=" + pacakageName);

			return null;

		}

		@Override
		protected void onPostExecute(Object result) {

		}
	}
}
