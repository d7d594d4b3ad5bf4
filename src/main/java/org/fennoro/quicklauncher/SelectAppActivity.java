/*
 * Lists installed apps in a grid, filtered to system, user or all apps, and returns the tapped
 * app's package name with the caller's button id. reloadApps cancels any running LoadAppsTask and
 * starts a new one with the filter. ImageAdapter.loadInstalledApps builds one entry per app, sorts
 * the entries and posts a grid refresh to the UI thread. Results carry "intent_select_pkg" and
 * "intent_select_btn": tapping an icon returns that package, the no-use button returns an empty
 * package, and Back returns RESULT_CANCELED. Without an intent_select_btn extra the activity
 * finishes at once.
 */
package org.fennoro.quicklauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Select app from installed apps.
 */
public class SelectAppActivity extends SherlockActivity implements View.OnClickListener {

	final String tag = "SelectAppActivity";

	/**
	 * The filters that ImageAdapter.loadInstalledApps tests: system apps, user apps, or all.
	 */
	static final int filterSystem = 0;
	static final int filterUser = 1;
	static final int filterAll = 2;

	GridView gridView;
	ImageAdapter adapter;

	private Button noUseButton;

	/**
	 * Shared ImageLoader singleton; it is initialised later in onCreate, after the first
	 * reloadApps call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;

	private RadioGroup appTypeGroup;
	RadioButton userTypeButton;
	RadioButton allTypeButton;

	View loadingBar;
	/**
	 * Id passed in as intent_select_btn and sent back unchanged in every OK result; -1 means the
	 * extra was missing.
	 */
	int selectButtonId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.select_app_act);

		gridView = (GridView) findViewById(R.id.PhoneImageGrid);

		noUseButton = (Button) findViewById(R.id.noUseBtn);

		appTypeGroup = (RadioGroup) findViewById(R.id.appTypeRadioGrp);
		userTypeButton = (RadioButton) findViewById(R.id.userTypeRadio);
		allTypeButton = (RadioButton) findViewById(R.id.allTypeRadio);

		loadingBar = findViewById(R.id.loadingBar);
		// The loading bar is visible from the start; onPause hides it when the activity is
		// finishing.
		loadingBar.setVisibility(View.VISIBLE);
		TextView progressTxt = (TextView) loadingBar.findViewById(R.id.common_loadingbar_txt_loading);
		progressTxt.setText(R.string.loading);

		noUseButton.setOnClickListener(this);

		appTypeGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

		// PauseOnScrollListener with (true, true) pauses image loading while the grid scrolls and
		// while it flings.
		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

		// The first load shows only user apps.
		this.reloadApps(filterUser);

		displayOptions =
		    new DisplayImageOptions.Builder().cacheInMemory().build();

		imageLoader.init(new ImageLoaderConfiguration.Builder(this).build());

		Intent data = this.getIntent();
		if (data != null) {
			this.selectButtonId = data.getIntExtra("intent_select_btn", -1);
		}
		// Without a button id the result could not be matched to a caller's button, so the
		// activity finishes without a result.
		if (selectButtonId == -1) {
			// Abort because it cannot continue
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the menu has no entries.
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Only the latest task is kept in loadTask; the previous one is cancelled first, so it does
	 * not keep loading apps for a filter that is no longer selected.
	 */
	final void reloadApps(int filterFlag) {
		if (loadTask != null) {
			loadTask.cancelLoad();
		}
		loadTask = new LoadAppsTask(this, filterFlag);
		loadTask.execute(new Void[]{null});
	}

	private LoadAppsTask loadTask;

	@Override
	protected void onPause() {
		super.onPause();

		// Only a finishing activity cancels the load; a plain pause, such as a rotation or another
		// app in front, leaves it running.
		if (this.isFinishing()) {
			loadingBar.setVisibility(View.GONE);
			if (loadTask != null) {
				loadTask.cancelLoad();
			}
		}
	}

	/**
	 * Click handlers
	 */
	@Override
	public void onClick(View v) {
		if (noUseButton == v) {
			Intent data = new Intent();
			// An empty package name is returned with RESULT_OK to mean no app for this button.
			data.putExtra("intent_select_pkg", "");
			data.putExtra("intent_select_btn", selectButtonId);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// loadedImages is a static collection on FadeInImageListener, so it is cleared when the
		// user leaves with Back.
		FadeInImageListener.loadedImages.clear();
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	/**
	 * Grid of installed apps, kept by filterType: filterSystem, filterUser or filterAll.
	 */
	public static class ImageAdapter extends BaseAdapter implements View.OnClickListener {
		final SelectAppActivity activity;

		/**
		 * Holds AppEntryComparator objects, each used as one app's entry; the grid position
		 * indexes this list directly.
		 */
		public ArrayList items = new ArrayList();

		public boolean selectionEnabled = false;

		private LayoutInflater inflater;

		private ImageLoadingListener displayListener = new FadeInImageListener();

		private int filterType;

		public ImageAdapter(SelectAppActivity activity, int filterType) {
			this.activity = activity;
			this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.filterType = filterType;
		}

		/**
		 * Clears items, narrows the installed applications by filterType, builds one entry per
		 * app, sorts them, and posts AdapterRefreshRunnable to the UI thread.
		 */
		public final void loadInstalledApps() {
			this.items.clear();

			PackageManager pkgManager = activity.getPackageManager();

			List packageInfos = pkgManager.getInstalledApplications(0);
			// An empty list skips filtering. Any other filterType leaves the list unfiltered.
			if (packageInfos != null && packageInfos.size() != 0) {
				// system apps only
				if (filterType == filterSystem) {
					List filteredList = new ArrayList();
					int infoSize = packageInfos.size();

					for (int idx = 0; idx < infoSize; idx++) {
						ApplicationInfo info = (ApplicationInfo) packageInfos.get(idx);
						// An app counts as a system app when FLAG_SYSTEM is set in its flags; the
						// user filter below keeps the opposite set.
						boolean systemApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
						if (systemApp) {
							filteredList.add(info);
						}
					}
					packageInfos = filteredList;
				// user apps only
				} else if (filterType == filterUser) {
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
				} else if (filterType == filterAll) {
					// The all-apps case copies every ApplicationInfo into a new list.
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
				// A fresh AppEntryComparator serves as the data entry for this app; a separate
				// instance does the sorting below.
				AppEntryComparator entry = new AppEntryComparator(activity);
				entry.applicationInfo = appInfo;
				try {
					PackageInfo pkgInfo = pkgManager.getPackageInfo(appInfo.packageName, 0);
					// Uses versionName when present, otherwise versionCode: for example "version
					// 1.2", or "version 7" when versionName is null.
					String versionLabel = "version" + " " + (pkgInfo.versionName == null ? String.valueOf(pkgInfo.versionCode) : pkgInfo.versionName);
					entry.versionLabel = versionLabel;
					entry.versionName = pkgInfo.versionName;
					entry.versionCode = pkgInfo.versionCode;

					try {
						entry.label = appInfo.loadLabel(pkgManager).toString();
					} catch (Exception e) {
						e.printStackTrace();
						// An app whose label fails to load is left out of the list.
						continue;
					}

					if (appInfo.sourceDir != null) {
						// Apps whose sourceDir is under /data/app-private are left out of the
						// list.
						if (appInfo.sourceDir.contains("/data/app-private")) {
							entry.launchable = true;
							continue;
						} else {
							File file = new File(appInfo.sourceDir);

							// Apps whose APK file is missing are left out; otherwise the APK
							// file's Uri becomes the icon key.
							if (!file.exists()) {
								continue;
							} else {
								entry.iconUri = Uri.fromFile(file);
							}
						}
					}
				} catch (PackageManager.NameNotFoundException nf) {
					// After NameNotFoundException the entry is still added, without version, label
					// or icon Uri.
					Log.e("SelectAppActivity", nf.getLocalizedMessage(), nf);
				}

				// Reached also when sourceDir is null, in which case the entry has no iconUri and
				// getView loads no icon.
				items.add(entry);
			}

			// Ordering comes from AppEntryComparator's compare method.
			Collections.sort(items, new AppEntryComparator(activity));

			// items has already been rebuilt by this point; only the refresh itself is posted to
			// the UI thread.
			activity.runOnUiThread(new AdapterRefreshRunnable(this));
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the boxed position rather than the entry.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppViewHolder holder;
			// Rows are inflated once and reused; the AppViewHolder kept in the tag avoids repeated
			// findViewById calls.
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
			// The view id is set to the row position so onClick can find the entry in items;
			// recycling resets it on every bind.
			holder.icon.setId(position);
			holder.icon.setOnClickListener(this);
			if (entry.iconUri != null) {
				// The app's ApplicationInfo goes to AppIconDownloader, which gives its icon for the APK.
				activity.imageLoader.displayImage(entry.iconUri.toString(), holder.icon,
				    new DisplayImageOptions.Builder().cloneFrom(activity.displayOptions)
				        .extraForDownloader(entry.applicationInfo).build(), displayListener);
			}

			holder.name.setText(entry.label);
			holder.name.setFocusable(true);
			holder.name.setSelected(true);

			return convertView;
		}

		@Override
		public void onClick(View view) {
			// A CheckBox's id is also its row position; each tap flips both the box and the
			// entry's checked flag.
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
				// Tapping an icon returns the app's package and the caller's button id with
				// RESULT_OK and closes the activity.
				ImageView selImage = (ImageView) view;

				int position = selImage.getId();

				AppEntryComparator selectedApp = (AppEntryComparator) items.get(position);
				Intent returnData = new Intent();
				returnData.putExtra("intent_select_pkg", selectedApp.applicationInfo.packageName);
				returnData.putExtra("intent_select_btn", activity.selectButtonId);
				activity.setResult(Activity.RESULT_OK, returnData);
				activity.finish();
			}
		}
	}
}
