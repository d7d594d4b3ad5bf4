/*
 * Lets the user pick one of the packages saved in pref_launch_app from a spinner showing each
 * app's label and icon, then launches it. onCreate builds a LaunchItem for each saved package that
 * can be looked up, and finishes if none can. onClick resolves the selected package to its
 * launcher activity, the same way SampleOverlayView.e() does, and finishes after both Launch and
 * Cancel.
 */
package org.fennoro.quicklauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.fennoro.quicklauncher.util.DelimitedTokenizer;

import java.util.List;
import java.util.Vector;

/**
 * Select app for overlay launch button.
 */
public class SelectLaunchAct extends Activity implements View.OnClickListener {
	final String tag = "SelectLaunchAct";

	private TextView titleView;

	private TextView messageView;

	private Spinner appSpinner;

	private Button launchButton;

	private Button cancelButton;

	LaunchSpinnerAdapter spinnerAdapter;

	/**
	 * LaunchItem list; onClick uses the spinner position as an index into it.
	 */
	Vector entries = new Vector();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.select_launch_layout);

		titleView = (TextView) findViewById(R.id.titleTv);

		messageView = (TextView) findViewById(R.id.messageTv);

		appSpinner = (Spinner) findViewById(R.id.selectAppSpinner);

		launchButton = (Button) findViewById(R.id.launchBtn);
		cancelButton = (Button) findViewById(R.id.cancelBtn);

		launchButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		appSpinner.setOnItemSelectedListener(new SpinnerItemListener(this));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String selApps = prefs.getString("pref_launch_app", "");

		if (!TextUtils.isEmpty(selApps)) {
			// Same "^#!/" separator as SampleOverlayView.loadPreferences; empty tokens are
			// skipped.
			DelimitedTokenizer tokenizer = new DelimitedTokenizer(selApps, "^#!/");

			while (tokenizer.hasMoreTokens()) {
				String packageName = tokenizer.nextToken();

				if (!TextUtils.isEmpty(packageName)) {
					LaunchItem item = new LaunchItem(this);
					item.packageName = packageName;

					try {
						PackageManager pkgManager = this.getPackageManager();

						// Throws NameNotFoundException for a package that is no longer installed;
						// the catch below leaves that package out.
						ApplicationInfo installedApp = pkgManager.getApplicationInfo(packageName, 0);

						item.label = pkgManager.getApplicationLabel(installedApp).toString();

						Bitmap imgBitmap = null;

						Drawable img = pkgManager.getApplicationIcon(packageName);
						if (img instanceof BitmapDrawable) {
							imgBitmap = ((BitmapDrawable) img).getBitmap();
						} else {
							// A drawable that is not a BitmapDrawable is drawn onto a new
							// ARGB_8888 bitmap of its intrinsic size, so a 96 by 96 drawable gives
							// a 96 by 96 bitmap.
							imgBitmap = Bitmap.createBitmap(img.getIntrinsicWidth(), img.getIntrinsicHeight(),
							    Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(imgBitmap);
							img.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
							img.draw(canvas);
						}

						item.icon = imgBitmap;

						entries.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		}

		// With no usable entries there is nothing to choose, so the activity closes at once.
		if (entries.size() == 0) {
			this.finish();
		} else {
			spinnerAdapter = new LaunchSpinnerAdapter(this, this);

			appSpinner.setAdapter(spinnerAdapter);
		}
	}

	/**
	 * Click handlers
	 */
	@Override
	public void onClick(View v) {
		if (launchButton == v) {
			int selectedItem = appSpinner.getSelectedItemPosition();

			// When nothing is selected, no launch is tried and the activity just finishes.
			if (AdapterView.INVALID_POSITION != selectedItem) {

				try {
					LaunchItem launchEntry = (LaunchItem) entries.get(selectedItem);

					String launchPkg = launchEntry.packageName;

					String currPackage = this.getPackageName();
					// Selecting this app's own package launches nothing and shows no toast.
					if (!launchPkg.equals(currPackage)) {
						// Launch a package.
						Intent findIntent = new Intent(Intent.ACTION_MAIN);
						findIntent.addCategory(Intent.CATEGORY_LAUNCHER);

						boolean launched = false;
						List infos = this.getPackageManager().queryIntentActivities(findIntent, 0);

						if (infos != null) {
							final int infoCount = infos.size();

							for (int idx = 0; idx < infoCount; idx++) {
								ResolveInfo info = (ResolveInfo) infos.get(idx);

								if (launchPkg.equals(info.activityInfo.packageName)) {
									findIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
									// NEW_TASK with SINGLE_TOP starts the target in its own task
									// and reuses its activity if it is already on top.
									findIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

									try {
										this.startActivity(findIntent);
										launched = true;
									} catch (Exception ex) {
										Log.e(tag, "Cannot start activity: " + launchPkg, ex);
									}
									// Only the first matching launcher activity is tried.
									break;
								}
							}

							// Shown when no launcher activity matched the package or starting it
							// threw.
							if (!launched) {
								Toast.makeText(this, String.format("Failed to launch (%s)", launchPkg), Toast.LENGTH_LONG)
								    .show();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Finishes whether or not the launch succeeded.
			this.finish();
		} else if (cancelButton == v) {
			this.finish();
		}
	}
}
