package org.fennoro.quicklauncher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.b_2;
import com.nostra13.universalimageloader.core.c_2;

/**
 * Select app from installed apps.
 */
public class SelectAppActivity extends SherlockActivity implements View.OnClickListener {

	final String tag = "SelectAppActivity";

	/**
	 * ImageAdapter.loadInstalledApps tests the same literals: 0 for system apps, 1 for user apps,
	 * 2 for all.
	 */
	private final int filterSystem = 0;
	private final int filterUser = 1;
	private final int filterAll = 2;

	GridView gridView;
	SelectAppActivity$ImageAdapter adapter;

	private Button noUseButton;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	b_2 displayOptions;

	private RadioGroup appTypeGroup;
	RadioButton userTypeButton;
	RadioButton allTypeButton;

	View loadingBar;
	/**
	 * Sent back in every result as "intent_select_btn". -1 means the caller supplied none.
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
		loadingBar.setVisibility(View.VISIBLE);
		TextView progressTxt = (TextView) loadingBar.findViewById(R.id.common_loadingbar_txt_loading);
		progressTxt.setText(R.string.loading);

		noUseButton.setOnClickListener(this);

		appTypeGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

		gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

		// The grid starts filtered to user apps.
		this.reloadApps(filterUser);

		displayOptions =
		    new c_2().a().b();

		imageLoader.a(new com.nostra13.universalimageloader.core.g(this).c());

		Intent data = this.getIntent();
		if (data != null) {
			this.selectButtonId = data.getIntExtra("intent_select_btn", -1);
		}
		// Without a slot id no usable result can be returned, so the activity closes. onPause
		// cancels the load that was already started.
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
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	final void reloadApps(int filterFlag) {
		// Cancels any earlier load before starting one with the new filter.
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

		// Runs only when the activity is really closing; a plain pause leaves the load running.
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
			// Returns an empty package name for the slot, still with RESULT_OK.
			data.putExtra("intent_select_pkg", "");
			data.putExtra("intent_select_btn", selectButtonId);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the shared set of loaded images before leaving with RESULT_CANCELED.
		FadeInImageListener.loadedImages.clear();
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

}
