/*
 * Floating overlay button that the user drags around the screen and taps to launch apps from a
 * saved list in turn. loadPreferences reads the package list, padding, icon image, opacity and
 * app-name toast option from the default SharedPreferences. It uses rootLayout and iconView, which
 * only a() assigns, so a() must have run before the constructor calls it. The overridden handlers
 * share dragging, moved and the down coordinates: d() starts a drag and arms a 1.5 second
 * long-press runnable, a(MotionEvent) moves the view, c() ends the drag and saves the position,
 * and e() launches the next package.
 */
package org.fennoro.quicklauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jawsware.core.share.OverlayService;
import com.jawsware.core.share.OverlayView;

import org.fennoro.quicklauncher.util.DelimitedTokenizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SampleOverlayView extends OverlayView {

	private final String tag = "SampleOverlayView";

	/**
	 * Padding in dp used when pref_layout_padding is absent; loadPreferences converts it to
	 * pixels.
	 */
	private final int defaultPadding = 10;

	private ImageView iconView;
	private LinearLayout rootLayout;

	/**
	 * Set by d() and cleared by c() and e(); a(MotionEvent) moves the view only while it is true.
	 */
	boolean dragging = false;
	/**
	 * Reset on each d() and set once the pointer has gone more than touchSlop from the down point.
	 */
	boolean moved = false;
	/**
	 * Index into packages of the next app e() launches; it wraps to 0 past the end.
	 */
	private int launchIndex = 0;

	/**
	 * Package names parsed from pref_launch_app; loadPreferences clears and refills it under a
	 * lock on this view.
	 */
	private ArrayList packages = new ArrayList();
	private boolean showAppName = false;

	private float downRawX;
	private float downRawY;
	private float startX;
	private float startY;

	/**
	 * Posted by d() with a 1500 ms delay and removed in b() and before each new post, so only one
	 * long press is ever pending.
	 */
	private Runnable longPressRunnable = new LongPressRunnable(this);

	/**
	 * Starts as 10 in dp; a() replaces it with the pixel value of 10 dp.
	 */
	private static int touchSlop = 10;

	public SampleOverlayView(OverlayService overlayService) {
		super(overlayService, R.layout.overlay, 1);

		launchIndex = 0;

		loadPreferences();
	}

	@Override
	protected final void a() {
		rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
		iconView = (ImageView) findViewById(R.id.appLaunchIv);
		iconView.setImageResource(R.drawable.round_transparent_button2);

		// applyDimension multiplies dp by the display density: on a density of 2.0 the 10 dp slop
		// becomes 20 px. The field is static, so every instance shares the last value computed.
		touchSlop =
		    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
	}

	/** Gesture handlers */
	@Override
	protected final void a(MotionEvent event) {
		if (dragging) {
			float x = event.getRawX();
			float y = event.getRawY();
			// Centres the view under the finger: a raw x of 500 with a width of 100 gives a.x =
			// 450. getWidth() / 2 is integer division.
			a.x = (int) (x - this.getWidth() / 2);
			a.y = (int) (y - this.getHeight() / 2);
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, a);

			float dx = x - downRawX;
			float dy = y - downRawY;

			// Distance is measured from the down point, not from the previous move, so slow drift
			// still counts once it passes touchSlop.
			if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				moved = true;
			}
		}
	}

	@Override
	public final void b() {
		// The pending long press is cancelled before super.b(), so it cannot fire afterwards.
		this.removeCallbacks(longPressRunnable);
		super.b();
	}

	@Override
	protected final void b(MotionEvent event) {
		downRawX = event.getRawX();
		downRawY = event.getRawY();

		startX = a.x;
		startY = a.y;
	}

	@Override
	protected final void c() {
		dragging = false;
		Context context = this.getContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The position is stored as "x_y", for example "120_340".
		String posValue = a.x + "_" + a.y;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_icon_loc", posValue);

		editor.commit();
	}

	@Override
	public final boolean d() {
		dragging = true;
		// moved is cleared on each press, so one drag does not mark the next press as moved.
		moved = false;

		// start counter for long press
		this.removeCallbacks(longPressRunnable);
		this.postDelayed(longPressRunnable, 1500L);

		return true;
	}

	@Override
	public final boolean e() {
		Context context = getContext();

		if (packages.size() > 0) {
			// Round robin: with packages [A, B], successive calls launch A, B, then launchIndex 2
			// resets to 0 and A is launched again.
			if (launchIndex >= packages.size()) {
				launchIndex = 0;
			}
			String launchPkg = (String) packages.get(launchIndex++);
			String currPackage = context.getPackageName();
			// This app's own package is skipped: nothing is launched and no failure toast appears,
			// though launchIndex still advances.
			if (!launchPkg.equals(currPackage)) {
				// Launch a package.
				Intent findIntent = new Intent(Intent.ACTION_MAIN);
				findIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				boolean launched = false;
				// All launcher activities on the device are queried, and the first one whose
				// package matches is started.
				List infos = context.getPackageManager().queryIntentActivities(findIntent, 0);

				if (infos != null) {
					final int infoCount = infos.size();

					for (int idx = 0; idx < infoCount; idx++) {
						ResolveInfo info = (ResolveInfo) infos.get(idx);

						if (launchPkg.equals(info.activityInfo.packageName)) {
							findIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
							// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from
							// a context that is not an Activity.
							findIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

							try {
								context.startActivity(findIntent);
								launched = true;
								if (showAppName) {
									try {
										// A failure to load or show the label only prints a stack
										// trace; the launch still counts as done.
										Toast.makeText(context, info.loadLabel(context.getPackageManager()).toString(), Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception ex) {
								Log.e(tag, "Cannot start activity: " + launchPkg, ex);
							}
							// The loop stops at the first matching activity even if starting it
							// threw, in which case launched stays false and the toast below
							// appears.
							break;
						}
					}

					// Shown when no launcher activity matched the package or starting it threw.
					if (!launched) {
						Toast.makeText(context, String.format("Failed to launch (%s)", launchPkg), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else {
			// With no saved packages, a tap opens SampleOverlayHideActivity instead of launching
			// an app.
			Intent intent = new Intent(context, SampleOverlayHideActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		Vibrator vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 50 ms on every call, including when the own package was skipped.
		vibrator.vibrate(50);

		// Ends the drag so later move events no longer reposition the view.
		dragging = false;

		return true;
	}

	public final void loadPreferences() {
		// The whole reload holds the view's lock, so two concurrent reloads cannot interleave the
		// clear and the adds to packages.
		synchronized (SampleOverlayView.this) {
			packages.clear();

			SharedPreferences prefs =
			    PreferenceManager.getDefaultSharedPreferences(getContext());

			String selApps = prefs.getString("pref_launch_app", "");

			if (!TextUtils.isEmpty(selApps)) {
				// pref_launch_app holds the package names joined by "^#!/"; empty tokens are
				// dropped.
				DelimitedTokenizer tokenizer = new DelimitedTokenizer(selApps, "^#!/");

				while (tokenizer.hasMoreTokens()) {
					String packageName = tokenizer.nextToken();
					if (!TextUtils.isEmpty(packageName)) {
						packages.add(packageName);
					}
				}
			}

			// The stored padding is in dp (10 when absent) and is converted to pixels for all four
			// sides.
			int padding =
			    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
			        prefs.getInt("pref_layout_padding", defaultPadding), getResources().getDisplayMetrics());
			rootLayout.setPadding(padding, padding, padding, padding);
			rootLayout.requestLayout();

			// icon image
			int selImgId = prefs.getInt("pref_select_icon", R.drawable.round_transparent_button2);
			String customPath = prefs.getString("pref_custom_imgpath", "");

			boolean imageSet = false;
			// A pref_select_icon of -1 selects the custom image at pref_custom_imgpath; if the
			// file is missing or BitmapFactory returns null, the default drawable is used instead.
			if (selImgId == -1 && !TextUtils.isEmpty(customPath)) {
				File imgFile = new File(customPath);

				if (imgFile.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(customPath);

					if (bitmap != null) {
						iconView.setImageBitmap(bitmap);
						imageSet = true;
					}
				}

				if (!imageSet) {
					selImgId = R.drawable.round_transparent_button2;
				}
			}

			if (!imageSet) {
				iconView.setImageResource(selImgId);
			}

			// opacity
			float opaque = prefs.getInt("pref_opaque_value", 100);
			iconView.setAlpha((int) (opaque * 2.55f));

			// show app name
			showAppName = prefs.getBoolean("pref_show_appname", false);
		}
	}
}
