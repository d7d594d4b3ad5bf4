package org.fennoro.quicklauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Grid of installed apps. filterType 0 keeps system apps, 1 keeps user apps, and 2 keeps all.
 */
public class SelectAppActivity$ImageAdapter extends BaseAdapter implements View.OnClickListener {
	final SelectAppActivity activity;

	public ArrayList items = new ArrayList();

	public boolean selectionEnabled = false;

	private LayoutInflater inflater;

	private com.nostra13.universalimageloader.core.assist.a_2 displayListener = new FadeInImageListener();

	private int filterType;

	public SelectAppActivity$ImageAdapter(SelectAppActivity activity, int filterType) {
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.filterType = filterType;
	}

	/**
	 * Rebuilds items from scratch and sorts them. The refresh is posted through runOnUiThread, so
	 * this may be called from a background thread.
	 */
	public final void loadInstalledApps() {
		this.items.clear();

		PackageManager pkgManager = activity.getPackageManager();

		List packageInfos = pkgManager.getInstalledApplications(0);
		// An empty list skips filtering. Any filterType other than 0–2 leaves the list unfiltered.
		if (packageInfos != null && packageInfos.size() != 0) {
			// system apps only
			if (filterType == 0) {
				List filteredList = new ArrayList();
				int infoSize = packageInfos.size();

				for (int idx = 0; idx < infoSize; idx++) {
					ApplicationInfo info = (ApplicationInfo) packageInfos.get(idx);
					boolean systemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					if (systemApp) {
						filteredList.add(info);
					}
				}
				packageInfos = filteredList;
			// user apps only
			} else if (filterType == 1) {
				List filteredList = new ArrayList();
				int infoSize = packageInfos.size();

				for (int idx = 0; idx < infoSize; idx++) {
					ApplicationInfo info = (ApplicationInfo) packageInfos.get(idx);
					boolean systemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					if (!systemApp) {
						filteredList.add(info);
					}
				}
				packageInfos = filteredList;
			// all apps
			} else if (filterType == 2) {
				List filteredList = new ArrayList();
				int infoSize = packageInfos.size();

				for (int idx = 0; idx < infoSize; idx++) {
					ApplicationInfo info = (ApplicationInfo) packageInfos.get(idx);

					filteredList.add(info);
				}

				packageInfos = filteredList;
			}
		}

		int pkgSize = packageInfos.size();
		for (int i = 0; i < pkgSize; i++) {
			ApplicationInfo appInfo = (ApplicationInfo) packageInfos.get(i);
			AppEntryComparator entry = new AppEntryComparator(activity);
			entry.applicationInfo = appInfo;
			try {
				PackageInfo pkgInfo = pkgManager.getPackageInfo(appInfo.packageName, 0);
				// Falls back to the numeric code when versionName is null, e.g. "version 12".
				String versionLabel = "version" + " " + (pkgInfo.versionName == null ? String.valueOf(pkgInfo.versionCode) : pkgInfo.versionName);
				entry.activityName = versionLabel;
				entry.packageName = pkgInfo.versionName;
				entry.count = pkgInfo.versionCode;

				try {
					entry.label = appInfo.loadLabel(pkgManager).toString();
				} catch (Exception e2) {
					e2.printStackTrace();
					continue;
				}

				if (appInfo.sourceDir != null) {
					// Apps under /data/app-private are marked launchable, but continue skips them,
					// so they never reach items. Apps whose source file is gone are skipped as
					// well.
					if (appInfo.sourceDir.contains("/data/app-private")) {
						entry.launchable = true;
						continue;
					} else {
						File file = new File(appInfo.sourceDir);

						if (!file.exists()) {
							continue;
						} else {
							// The icon URI is the APK's own file; entries without one get no icon
							// loaded in getView.
							entry.iconUri = Uri.fromFile(file);
						}
					}
				}
			} catch (PackageManager.NameNotFoundException nf) {
				// A package that disappeared between listing and lookup is still added, only
				// without version and icon.
				Log.e("SelectAppActivity", nf.getLocalizedMessage(), nf);
			}

			items.add(entry);
		}

		// A new AppEntryComparator instance serves as the comparator.
		Collections.sort(items, new AppEntryComparator(activity));

		activity.runOnUiThread(new AdapterRefreshRunnable(this));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		if (convertView == null) {
			holder = new AppViewHolder(this.activity);
			convertView = inflater.inflate(R.layout.select_app_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.thumbImage);
			holder.name = (TextView) convertView.findViewById(R.id.nameTv);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		AppEntryComparator entry = (AppEntryComparator) items.get(position);
		// The position is stored as the view id so onClick can find the entry. Recycled views get
		// a new id on every bind.
		holder.icon.setId(position);
		holder.icon.setOnClickListener(this);
		if (entry.iconUri != null) {
			activity.imageLoader.a(entry.applicationInfo, activity.getPackageManager(), entry.iconUri.toString(),
			    holder.icon, activity.displayOptions, displayListener);
		}

		String labelTxt = entry.label;
		holder.name.setText(labelTxt);
		holder.name.setFocusable(true);
		holder.name.setSelected(true);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		if (view instanceof CheckBox) {
			CheckBox checkBox = (CheckBox) view;

			int position = checkBox.getId();

			if (((AppEntryComparator) items.get(position)).checked) {
				checkBox.setChecked(false);
				((AppEntryComparator) items.get(position)).checked = false;
			} else {
				checkBox.setChecked(true);
				((AppEntryComparator) items.get(position)).checked = true;
			}
		} else if (view instanceof ImageView) {
			ImageView selImage = (ImageView) view;

			int position = selImage.getId();

			AppEntryComparator selectedApp = (AppEntryComparator) items.get(position);
			Intent returnData = new Intent();
			// Returns the chosen package together with the slot id, then closes.
			returnData.putExtra("intent_select_pkg", selectedApp.applicationInfo.packageName);
			returnData.putExtra("intent_select_btn", activity.selectButtonId);
			activity.setResult(Activity.RESULT_OK, returnData);
			activity.finish();
		}
	}
}
