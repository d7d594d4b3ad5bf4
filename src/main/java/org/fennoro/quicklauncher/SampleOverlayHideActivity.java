/*
 * Settings screen for the floating overlay. loadSettings fills five app slots, two checkboxes, the
 * icon choice and the opacity from the default SharedPreferences. Apply in onClick writes them
 * back and asks SampleOverlayService to reload. Each slot's tag holds its package name.
 * selectedIconView's tag holds a drawable id, or -1 for a custom image whose file path is in
 * customIconPath. Picking an app starts SelectAppActivity with request code 1. Camera (code 2) and
 * album (code 3) results arrive in onActivityResult and pass through saveCustomIcon. The camera's
 * output location lives in userPhotoUri and survives recreation through the saved state.
 */
package org.fennoro.quicklauncher;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;

import org.fennoro.quicklauncher.control.IconImageView;
import org.fennoro.quicklauncher.tutorial.TutorialActivity;
import org.fennoro.quicklauncher.util.AppStoreLauncher;
import org.fennoro.quicklauncher.util.BitmapLoader;
import org.fennoro.quicklauncher.util.DelimitedTokenizer;
import org.fennoro.quicklauncher.util.FileNamer;
import org.fennoro.quicklauncher.util.NetworkState;
import org.fennoro.quicklauncher.util.StoragePaths;

public class SampleOverlayHideActivity extends SherlockActivity implements
		OnClickListener {

	private Button applyButton;
	private Button stopButton;
	private Button clearMemoryButton;

	private ImageButton appSlot1;
	private ImageButton appSlot2;
	private ImageButton appSlot3;
	private ImageButton appSlot4;
	private ImageButton appSlot5;

	private CheckBox autoRunOnBootCheck;
	private CheckBox showAppNameCheck;

	private LinearLayout iconsLayout;
	/**
	 * Its tag is an Integer: a drawable resource id for a built-in icon, or -1 when a custom image
	 * is shown. onClick saves that tag as pref_select_icon.
	 */
	ImageView selectedIconView;
	private ViewGroup userIconLayout;
	private ImageView userIconView;
	private SeekBar alphaSeekBar;
	private ArrayList<CharSequence> appList;
	private ArrayList<String> pathList;
	private int selectedIconRes;
	/**
	 * Source image for a custom icon: the camera's output, or the album file chosen under request
	 * code 3. saveCustomIcon needs it to be a file: URI.
	 */
	Uri userPhotoUri;
	private final String logTag = "SampleOverlayHideActivity";
	private final int iconKindNone = 0;
	private final int iconKindApp = 1;
	private final int iconKindCustom = 2;
	/**
	 * Opacity in percent, 0 to 100, as stored in pref_opaque_value. It is scaled by 2.55 only when
	 * applied to the image view's alpha.
	 */
	float opacity = 100;

	/**
	 * Absolute path of the saved custom icon JPEG. It is emptied whenever a built-in icon is in
	 * use.
	 */
	private String customIconPath = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userPhotoUri is restored first, because a camera result can reach a recreated activity
		// that has lost its fields.
		if (savedInstanceState != null) {
			userPhotoUri = savedInstanceState.getParcelable("userPhotoUri");
		}
		setContentView(R.layout.setting_page_act);
		appList = new ArrayList<CharSequence>();
		pathList = new ArrayList<String>();

		selectedIconRes = R.drawable.round_transparent_button2;

		this.applyButton = (Button) findViewById(R.id.applyBtn);
		this.stopButton = (Button) findViewById(R.id.stopBtn);
		this.clearMemoryButton = (Button) findViewById(R.id.clearMemoryBtn);
		this.appSlot1 = (ImageButton) findViewById(R.id.addBtn1);
		this.appSlot2 = (ImageButton) findViewById(R.id.addBtn2);
		this.appSlot3 = (ImageButton) findViewById(R.id.addBtn3);
		this.appSlot4 = (ImageButton) findViewById(R.id.addBtn4);
		this.appSlot5 = (ImageButton) findViewById(R.id.addBtn5);
		this.autoRunOnBootCheck = (CheckBox) findViewById(R.id.autoRunOnBootChk);
		this.showAppNameCheck = (CheckBox) findViewById(R.id.showAppNameOnLaunchChk);
		this.iconsLayout = (LinearLayout) findViewById(R.id.iconsLayout);
		this.selectedIconView = (ImageView) findViewById(R.id.selectIconIv);
		this.userIconLayout = (ViewGroup) findViewById(R.id.userIconLayout);
		this.userIconView = (ImageView) findViewById(R.id.userIconIv);

		this.alphaSeekBar = (SeekBar) findViewById(R.id.alphaSeekBar);
		// The range 0 to 100 matches the percent kept in opacity and pref_opaque_value.
		alphaSeekBar.setMax(100);

		this.applyButton.setOnClickListener(this);
		this.stopButton.setOnClickListener(this);
		this.clearMemoryButton.setOnClickListener(this);
		this.appSlot1.setOnClickListener(this);
		this.appSlot2.setOnClickListener(this);
		this.appSlot3.setOnClickListener(this);
		this.appSlot4.setOnClickListener(this);
		this.appSlot5.setOnClickListener(this);
		this.selectedIconView.setOnClickListener(this);
		this.userIconLayout.setOnClickListener(this);
		this.alphaSeekBar
				.setOnSeekBarChangeListener(new OpacitySeekListener(this));
		// Build icon buttons.
		addIconButton(R.drawable.round_transparent_button, iconsLayout);
		addIconButton(R.drawable.round_transparent_button2, iconsLayout);
		addIconButton(R.drawable.round_transparent_button3, iconsLayout);
		addIconButton(R.drawable.round_transparent_button4, iconsLayout);
		addIconButton(R.drawable.round_transparent_button5, iconsLayout);
		addIconButton(R.drawable.round_transparent_button6, iconsLayout);
		addIconButton(R.drawable.round_transparent_button7, iconsLayout);
		addIconButton(R.drawable.round_transparent_button8, iconsLayout);
		addIconButton(R.drawable.round_transparent_button9, iconsLayout);
		addIconButton(R.drawable.round_transparent_button10, iconsLayout);
		addIconButton(R.drawable.round_transparent_button11, iconsLayout);
		addIconButton(R.drawable.round_transparent_button12, iconsLayout);

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		// Ads are added only when a connection is reported. A result of -1 is treated like no
		// connection, and the ad layout is hidden.
		int networkType = NetworkState.getInstance().getNetworkType(this);
		if (networkType != NetworkState.NOTCONNECTED && networkType != -1) {
			adLayout.setVisibility(View.VISIBLE);
			// Any failure while building or loading the ad is caught, so the settings screen still
			// opens without it.
			try {
				AdView adView = new AdView(this, com.google.ads.f.a,
						"YOUR_ADMOB_PUBLISHER_ID");
				adView.a(new AdHideListener(this));
				adLayout.addView(adView);
				com.google.ads.c adRequest = new com.google.ads.c();
				adView.a(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			adLayout.setVisibility(View.GONE);
		}

		ImageView selfAd = (ImageView) findViewById(R.id.selfAdIv);
		selfAd.setOnClickListener(new MarketLaunchListener(this));
		
		// This runs last, because loadSettings writes into the views and fields found above.
		loadSettings();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.mainactionbarmenu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this activity; its output file is read again on return.
		outState.putParcelable("userPhotoUri", userPhotoUri);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Handled items return true; any other item goes to the superclass.
		boolean consumed = true;
		switch (item.getItemId()) {
		case R.id.menu_zipper:
			AppStoreLauncher.openMarket(this, "example.filemanager");
			break;
		case R.id.menu_help:
			startActivity(new Intent(this, TutorialActivity.class));
			break;
		case R.id.menu_update:
			AppStoreLauncher.openMarket(this, getPackageName());
			break;
		case R.id.menu_information:
			// If the package info lookup throws, the exception is only printed and no dialog
			// appears.
			try {
				String versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				AppStoreLauncher.showDialog(this, getString(R.string.app_name),
						"Version: " + versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			consumed = super.onMenuItemSelected(featureId, item);
		}

		return consumed;
	}

	/**
	 * Copies saved preferences into the widgets. It keeps the invariants onClick relies on: slot
	 * tags hold package names, and the icon tag is a resource id or -1 with a readable custom
	 * file.
	 */
	private void loadSettings() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		/**
		 * App Slot Preference
		 */
		String appPkgNames = prefs.getString("pref_launch_app", "");
		if (!TextUtils.isEmpty(appPkgNames)) {
			// The separator must match the one onClick uses to join package names.
			DelimitedTokenizer tokenizer = new DelimitedTokenizer(appPkgNames,
					"^#!/");
			// slotIdx moves on only for non-empty tokens, so an empty token uses no slot. Tokens
			// past the fifth find no slot and are ignored. For example, "a^#!/c" puts a in slot 1
			// and c in slot 2.
			int slotIdx = 1;
			while (tokenizer.hasMoreTokens()) {
				String appTk = tokenizer.nextToken();
				if (!TextUtils.isEmpty(appTk)) {
					ImageButton slot = null;
					switch (slotIdx) {
					case 1:
						slot = this.appSlot1;
						break;
					case 2:
						slot = this.appSlot2;
						break;
					case 3:
						slot = this.appSlot3;
						break;
					case 4:
						slot = this.appSlot4;
						break;
					case 5:
						slot = this.appSlot5;
						break;
					}
					if (slot != null) {
						try {
							PackageManager pm = getPackageManager();
							// This throws if the package is no longer installed. The catch leaves
							// the slot with its layout image and no tag, but slotIdx still moves
							// on.
							Drawable drawable = pm.getApplicationIcon(appTk);
							Bitmap bmp = null;
							if (drawable instanceof BitmapDrawable) {
								bmp = ((BitmapDrawable) drawable).getBitmap();
							} else {
								// An icon that is not a bitmap is drawn onto a new ARGB bitmap at
								// its intrinsic size.
								bmp = Bitmap.createBitmap(drawable
										.getIntrinsicWidth(), drawable
										.getIntrinsicHeight(),
										Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(bmp);
								drawable.setBounds(0, 0, canvas.getWidth(),
										canvas.getHeight());
								drawable.draw(canvas);
							}
							slot.setImageBitmap(bmp);
							// onClick reads this tag back when Apply saves the slots.
							slot.setTag(appTk);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					slotIdx++;
				}
			}
		}
		/**
		 * Launch On Boot setup.
		 */
		boolean launchOnBoot = prefs.getBoolean("pref_boot_launch", false);
		this.autoRunOnBootCheck.setChecked(launchOnBoot);
		/**
		 * Show App Name on Overlay when launch it.
		 */
		boolean launchAppName = prefs.getBoolean("pref_show_appname", false);
		this.showAppNameCheck.setChecked(launchAppName);
		/**
		 * Icon setup.
		 */
		selectedIconRes = prefs.getInt("pref_select_icon",
				R.drawable.round_transparent_button2);
		customIconPath = prefs.getString("pref_custom_imgpath", "");
		boolean customIconSet = false;
		// -1 marks a custom icon. It is shown only if the stored file exists and decodes;
		// otherwise the default built-in icon replaces it.
		if (this.selectedIconRes == -1
				&& !TextUtils.isEmpty(customIconPath)) {
			// Custom icon selected.
			File customImgFile = new File(customIconPath);
			if (customImgFile.exists()) {
				Bitmap customBmp = BitmapFactory.decodeFile(customIconPath);
				if (customBmp != null) {
					selectedIconView.setImageBitmap(customBmp);
					selectedIconView.setTag(selectedIconRes);
					customIconSet = true;
				}
			}
			if (!customIconSet) {
				selectedIconRes = R.drawable.round_transparent_button2;
			}
		}
		if (!customIconSet) {
			selectedIconView.setImageResource(selectedIconRes);
			selectedIconView.setTag(selectedIconRes);
			// The path is cleared so a stale custom file is not saved again while a built-in icon
			// is shown.
			customIconPath = "";
		}
		/**
		 * Opacity setup.
		 */
		opacity = prefs.getInt("pref_opaque_value", 100);
		this.alphaSeekBar.setProgress((int) opacity);
		// Percent becomes an alpha from 0 to 255: 100 gives 255, and 50 gives 127 after
		// truncation.
		int opaqueValue = (int) (opacity * 2.55f);
		selectedIconView.setAlpha(opaqueValue);
	}

	/**
	 * Adds a square 50dp thumbnail of a built-in icon to the horizontal strip. Clicks go to an
	 * IconChoiceListener built with the same resource id.
	 */
	private void addIconButton(int resId, LinearLayout parent) {
		IconImageView iconView = new IconImageView(this);
		iconView.setImageResource(resId);
		iconView.setAdjustViewBounds(true);
		iconView.setScaleType(ScaleType.CENTER_CROP);
		// dp values become pixels for the screen density. At density 2.0, 1.5dp is 3px and 50dp is
		// 100px.
		float padFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1.5f, getResources().getDisplayMetrics());
		iconView
				.setPadding((int) padFloat, (int) padFloat,
						(int) padFloat, (int) padFloat);

		float widValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				50f, getResources().getDisplayMetrics());
		float heightValue = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50f, getResources()
						.getDisplayMetrics());
		float leftVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5f, getResources().getDisplayMetrics());
		float rightVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5f, getResources().getDisplayMetrics());

		MarginLayoutParams viewParams = new MarginLayoutParams((int) widValue,
				(int) heightValue);
		viewParams.setMargins((int) leftVal, 0,
				(int) rightVal, 0);
		// Wrapping the margin params in LinearLayout.LayoutParams keeps the 5dp left and right
		// margins.
		parent.addView(iconView, new LinearLayout.LayoutParams(viewParams));
		iconView.setOnClickListener(new IconChoiceListener(this, resId));
	}
	/**
	 * Writes the chosen bitmap to a new JPEG file and shows it as the selected icon. Nothing
	 * reaches preferences until Apply is pressed. The do/while(false) block lets a null bitmap
	 * break out early, after a toast.
	 */
	private void saveCustomIcon(Bitmap userBitmap) {
		do {
			if (userBitmap == null) {
				Toast.makeText(this, getString(R.string.msg_failed_to_read_imagefile), Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				// userPhotoUri has to be an absolute file: URI. Otherwise the URI or File
				// constructor throws, and the outer catch skips the save.
				File inFile = new File(new URI(userPhotoUri.toString()));
				// Nothing is saved if the source file is gone, for example a capture that was
				// cancelled.
				if (inFile.exists()) {
					try {
						File customIconFile = FileNamer.createImageFile("jpg");
						ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
						// The bitmap, already reduced by BitmapLoader, is re-encoded at full JPEG
						// quality into memory and then written in one call.
						userBitmap.compress(CompressFormat.JPEG, 100, bytearrayoutputstream);
						byte[] byteArray = bytearrayoutputstream.toByteArray();
						FileOutputStream fileoutputstream = new FileOutputStream(customIconFile);
						try {
							fileoutputstream.write(byteArray);
						} finally {
							// The stream is closed even when the write fails.
							fileoutputstream.close();
						}
							
						// Delete the source image file when it is the camera's capture in the temp
						// folder; a picked album image stays.
						if (StoragePaths.tempDir.equals(inFile.getParent())) {
							inFile.delete();
						}
						// The path and the -1 tag change only after the file has been written, so
						// Apply never saves a path to a missing file.
						customIconPath = customIconFile.getAbsolutePath();
						selectedIconView.setImageBitmap(userBitmap);
						selectedIconView.setTag(-1);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e){
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (false);

	}

	// Kills running processes except the given one and system processes.
	void killOtherProcesses(Context context, String keepProcessName) {
		// With a null name, the calling app's own package is the one kept.
		if (keepProcessName == null) {
			keepProcessName = context.getPackageName();
		}
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : activityManager
				.getRunningAppProcesses()) {
			if (keepProcessName.equals(processInfo.processName)) {
				continue;
			}
			String processName = processInfo.processName;
			// Processes whose names start with these system prefixes are skipped.
			if (processName.startsWith("com.google.process")
					|| processName.startsWith("android.process")
					|| processName.startsWith("system")
					|| processName.startsWith("com.android")) {
				continue;
			}
			// Below Froyo, restartPackage is the only call made for each process.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				activityManager.restartPackage(processInfo.processName);
				continue;
			}
			// From Froyo on, background processes are killed first, and restartPackage is then
			// called for the same name.
			activityManager.killBackgroundProcesses(processInfo.processName);
			processInfo.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY;
			activityManager.restartPackage(processInfo.processName);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the current selections stay as they are.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// On select app.
				String pkgName = data
						.getStringExtra("intent_select_pkg");
				// intent_select_btn echoes the slot number sent in onClick. A value of 0 means the
				// slot is unknown, and the result is dropped.
				int slotSel = data
						.getIntExtra("intent_select_btn", 0);
				if (pkgName != null && slotSel > 0) {
					try {
						// A non-empty package fills the slot with its icon. An empty one resets
						// the slot to the add image with a null tag, so Apply leaves it out.
						if (pkgName.length() > 0) {
							PackageManager pm = this.getPackageManager();
							Drawable drawable = pm.getApplicationIcon(pkgName);
							Bitmap bmp = null;
							if (drawable instanceof BitmapDrawable) {
								bmp = ((BitmapDrawable) drawable).getBitmap();
							} else {
								bmp = Bitmap.createBitmap(drawable
										.getIntrinsicWidth(), drawable
										.getIntrinsicHeight(),
										Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(bmp);
								drawable.setBounds(0, 0, canvas.getWidth(),
										canvas.getHeight());
								drawable.draw(canvas);
							}
							switch (slotSel) {
							case 1:
								this.appSlot1.setImageBitmap(bmp);
								this.appSlot1.setTag(pkgName);
								break;
							case 2:
								this.appSlot2.setImageBitmap(bmp);
								this.appSlot2.setTag(pkgName);
								break;
							case 3:
								this.appSlot3.setImageBitmap(bmp);
								this.appSlot3.setTag(pkgName);
								break;
							case 4:
								this.appSlot4.setImageBitmap(bmp);
								this.appSlot4.setTag(pkgName);
								break;
							case 5:
								this.appSlot5.setImageBitmap(bmp);
								this.appSlot5.setTag(pkgName);
								break;
							}
						} else {
							switch (slotSel) {
							case 1:
								this.appSlot1.setImageResource(R.drawable.ab_add);
								this.appSlot1.setTag(null);
								break;
							case 2:
								this.appSlot2.setImageResource(R.drawable.ab_add);
								this.appSlot2.setTag(null);
								break;
							case 3:
								this.appSlot3.setImageResource(R.drawable.ab_add);
								this.appSlot3.setTag(null);
								break;
							case 4:
								this.appSlot4.setImageResource(R.drawable.ab_add);
								this.appSlot4.setTag(null);
								break;
							case 5:
								this.appSlot5.setImageResource(R.drawable.ab_add);
								this.appSlot5.setTag(null);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e){
						e.printStackTrace();
					}
				}
				break;
			case 2:
				try {
					// Camera result: the image is read back from userPhotoUri's path, with 200
					// passed to BitmapLoader. If userPhotoUri is null, the resulting exception is
					// caught and its message is shown in a toast.
					saveCustomIcon(BitmapLoader.loadCorrectedBitmap(this,
							userPhotoUri.getEncodedPath(), 200));
				} catch (OutOfMemoryError e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
					// After an OutOfMemoryError, a collection is requested so the next attempt has
					// a better chance.
					System.gc();
				} catch (Exception e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
				break;
			case 3:
				Uri selectImageUri = data.getData();
				// Album result: the content URI is resolved to a file path. The existence check
				// below only writes to the log.
				String sourcePath = getPathFromUri(selectImageUri);
				File sourceFile = new File(sourcePath);
				if (sourceFile.exists()) {
					Log.d(logTag, "file exist");
				} else {
					Log.d(logTag, "file doesn't exist");
				}
				try {
					// userPhotoUri is pointed at the album file so saveCustomIcon can find it.
					// Because that file is outside the temp folder, it is not deleted.
					userPhotoUri = Uri.fromFile(new File(sourcePath));
					saveCustomIcon(BitmapLoader.loadCorrectedBitmap(this,
							sourcePath, 200));
				} catch (OutOfMemoryError e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
					System.gc();
				} catch (Exception e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private String getPathFromUri(Uri uri) {
		String sourcePath = "";
		if (uri.toString().startsWith("file://")) {
			File curFile = new File(uri.getPath());
			sourcePath = curFile.getAbsolutePath();
		} else {
			String[] projection = { MediaStore.Images.Media.DATA };

			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, projection,
						null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					sourcePath = cursor.getString(column_index);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return sourcePath;
	}

	@Override
	public void onClick(View sourceView) {
		// Apply writes every setting, commits, refreshes the running overlay and closes the
		// screen.
		if (applyButton == sourceView) {
			// Save all current settings.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			Editor editor = prefs.edit();
			// Save App slots.
			String packageNames = "";
			// Only slots whose tag is a String are saved, so gaps close up. For example, slots 1
			// and 3 holding a and c give "a^#!/c", which loadSettings later places in slots 1 and
			// 2.
			for (int slotIdx = 1; slotIdx <= 5; slotIdx++) {
				ImageButton slot = null;
				switch (slotIdx) {
				case 1:
					slot = this.appSlot1;
					break;
				case 2:
					slot = this.appSlot2;
					break;
				case 3:
					slot = this.appSlot3;
					break;
				case 4:
					slot = this.appSlot4;
					break;
				case 5:
					slot = this.appSlot5;
					break;
				}
				if (slot == null) {
					break;
				}
				Object tag = slot.getTag();
				if (tag != null && tag instanceof String) {
					if (packageNames.length() > 0) {
						packageNames += "^#!/";
					}
					packageNames += tag;
				}
			}
			editor.putString("pref_launch_app", packageNames);
			// Save launch on boot option.
			editor.putBoolean("pref_boot_launch", autoRunOnBootCheck
					.isChecked());
			// Save show app name on launch event.
			editor.putBoolean("pref_show_appname", showAppNameCheck.isChecked());
			// Save current icon
			Object tag = selectedIconView.getTag();
			// When the tag is -1, the custom path is stored only if its file exists. Otherwise the
			// previous pref_custom_imgpath is left as it was.
			if (tag != null && tag instanceof Integer) {
				int iconRes = (Integer) tag;
				editor.putInt("pref_select_icon", iconRes);
				if (iconRes == -1) {
					// Custom icon.
					try {
						File customIconFile = new File(customIconPath);
						if (customIconFile.exists()) {
							editor.putString("pref_custom_imgpath",
									customIconFile.getAbsolutePath());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			// opacity is truncated to an int to match the getInt in loadSettings.
			editor.putInt("pref_opaque_value", (int) opacity);
			// commit writes synchronously, so the values are stored before refreshOverlay is
			// called.
			editor.commit();

			// Nothing happens here when the overlay service is not running.
			SampleOverlayService.refreshOverlay();
			finish();
		} else if (stopButton == sourceView) {
			SampleOverlayService.stopOverlayService();
			finish();
		} else if (appSlot1 == sourceView || appSlot2 == sourceView
				|| appSlot3 == sourceView || appSlot4 == sourceView
				|| appSlot5 == sourceView) {
			// The slot number travels as intent_select_btn. Under request code 1, onActivityResult
			// reads it back to know which slot to fill.
			Intent selectActivityIntent = new Intent(this,
					SelectAppActivity.class);
			if (sourceView == appSlot1) {
				selectActivityIntent.putExtra("intent_select_btn",
						1);
			} else if (sourceView == appSlot2) {
				selectActivityIntent.putExtra("intent_select_btn",
						2);
			} else if (sourceView == appSlot3) {
				selectActivityIntent.putExtra("intent_select_btn",
						3);
			} else if (sourceView == appSlot4) {
				selectActivityIntent.putExtra("intent_select_btn",
						4);
			} else if (sourceView == appSlot5) {
				selectActivityIntent.putExtra("intent_select_btn",
						5);
			} else {
				return;
			}
			startActivityForResult(selectActivityIntent, 1);
		}else if (clearMemoryButton == sourceView){
			String title = getString(R.string.warning);
			String msg= getString(R.string.end_all_prompt);
			// Clearing memory waits for the user's OK in a warning dialog.
			ClearMemoryRunnable clearMemory = new ClearMemoryRunnable(this);
			AlertDialog confirm = new Builder(this).setTitle(title).setMessage(msg).setPositiveButton(getString(android.R.string.ok), new DialogConfirmListener(this, clearMemory)).setNegativeButton(getString(android.R.string.cancel), new ConfirmClickListener(this, null)).create();
			confirm.show();
		}else if (userIconLayout == sourceView){
			String title = getString(R.string.register);
			String msg=getString(R.string.msg_do_register_photo);
			String positiveMessage=getString(R.string.camera);
			CaptureImageRunnable photo = new CaptureImageRunnable(this);
			String negativeMessage = getString(android.R.string.cancel);
			String neutralMessage = getString(R.string.album);
			NoOpRunnable negativeOp = new NoOpRunnable(this);
			PickFromAlbumRunnable albumOp = new PickFromAlbumRunnable(this);
			// Positive is Camera, negative is Cancel and neutral is Album.
			AlertDialog confirm = new Builder(this).setTitle(title)
					.setMessage(msg)
					.setPositiveButton(positiveMessage,new CancelClickListener(this, photo))
					.setNegativeButton(negativeMessage, new RetryClickListener(this, negativeOp))
					.setNeutralButton(neutralMessage, new DismissRunClickListener(this, albumOp))
					.create();
			confirm.show();
		}

	}
}
