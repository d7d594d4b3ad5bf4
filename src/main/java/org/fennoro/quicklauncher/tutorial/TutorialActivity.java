package org.fennoro.quicklauncher.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.fennoro.quicklauncher.R;
import org.fennoro.quicklauncher.SampleOverlayHideActivity;

/**
 * Tells how to use the floating button. Opened on the first launch, closing it leads on to the
 * settings screen.
 */
public class TutorialActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_act);
		findViewById(R.id.closeBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		// Covers both the close button and Back.
		if (getIntent().getBooleanExtra("intent_launch_overlay_hide_act", false)) {
			startActivity(new Intent(this, SampleOverlayHideActivity.class));
		}
		super.finish();
	}
}
