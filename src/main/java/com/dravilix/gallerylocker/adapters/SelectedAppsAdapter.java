/*
 * Shows the apps read back from the table as selected, each with a cancel icon that unselects it.
 * Tapping cancel writes status=0 for the row whose code equals the item's app id on a background
 * AsyncTask. It then drops the item from the list and refreshes the view. Names and icons come
 * from the AppInfo fields that DatabaseHandler.getSelectedAppInfo fills from the stored row, not
 * from the PackageManager.
 */
package com.dravilix.gallerylocker.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.gallerylocker.R;
import com.dravilix.gallerylocker.db.AppInfo;
import com.dravilix.gallerylocker.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class SelectedAppsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private ArrayList<AppInfo> appInfos;
	private DatabaseHandler databaseHandler;

	public SelectedAppsAdapter(Context activityContext, List<AppInfo> apps) {
		this.mContext = activityContext;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.appInfos = (ArrayList<AppInfo>) apps;
		databaseHandler = DatabaseHandler.getInstance(mContext);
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

			converView = layoutInflater.inflate(
					R.layout.selcted_apps_adapter, null);
		}
		TextView editText = (TextView) converView
				.findViewById(R.id.txtAppName);
		ImageView imageview = (ImageView) converView.findViewById(
				R.id.drag_handle);
		ImageView imgCancel = (ImageView) converView.findViewById(R.id.img_cancel);
		
		imgCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppInfo appInfo = appInfos.get(position);
				// getAppId holds the row's first column, code, so this targets the same key that
				// InstalledAdapter writes.
				new UpdateTable(0, appInfo.getAppId()
						).execute();
				
				// Removal by index uses the position captured at bind time. notifyDataSetChanged
				// then rebinds the remaining rows, so their captured positions line up again.
				appInfos.remove(position);
				notifyDataSetChanged();
			}
		});
		
		editText.setText(appInfos.get(position).getAppName());

		imageview.setImageBitmap(appInfos.get(position).getAppIcon());
		return converView;
	}

	public void remove(AppInfo object) {
		appInfos.remove(object);
	}

	public void insert(AppInfo object, int index) {
		appInfos.add(index, object);
		notifyDataSetChanged();
	}

	public class UpdateTable extends AsyncTask {
		int status;
		int pacakageName;

		public UpdateTable(int status, int pacakage) {

			this.status = status;
			this.pacakageName = pacakage;
		}

		@Override
		protected Object doInBackground(Object... params) {

			databaseHandler.update("UPDATE galleryLockerTable SET status="
					+ status + " WHERE code=" + pacakageName);

			return null;

		}

		@Override
		protected void onPostExecute(Object result) {

		}
	}
}
