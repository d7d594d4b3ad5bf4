/*
 * Spinner selection listener whose callbacks are both empty, so picking or clearing an item does
 * nothing through it; the activity reference is only stored.
 */
package org.fennoro.quicklauncher;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    final SelectLaunchAct activity;
    
    SpinnerItemListener(SelectLaunchAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
