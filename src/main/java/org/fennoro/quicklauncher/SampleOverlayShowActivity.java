/*
 * Entry activity that starts SampleOverlayService, opens TutorialActivity on the first run only,
 * and finishes itself before onCreate returns.
 */
package org.fennoro.quicklauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.fennoro.quicklauncher.tutorial.TutorialActivity;

public class SampleOverlayShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startService(new Intent(this, SampleOverlayService.class));

        // 튜토리얼 디스플레이
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to false, so the tutorial shows while the preference is absent; it is
        // set just after the tutorial is started.
        boolean launchedTutorial = prefs.getBoolean("pref_launched_tutorial_act", false);

        if (!launchedTutorial) {
            Intent i = new Intent(this, TutorialActivity.class);
            i.putExtra("intent_launch_overlay_hide_act", true);
            startActivity(i);

            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.putBoolean("pref_launched_tutorial_act", true);
            // commit() writes synchronously, so the flag is saved before finish() runs.
            prefEditor.commit();
        }

        finish();
    }
}
