/*
 * Reloads the app grid with the user-only or all-apps filter when the matching radio button
 * becomes checked.
 */
package org.fennoro.quicklauncher;

import android.view.View;
import android.widget.RadioGroup;

final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final SelectAppActivity activity;
    
    RadioCheckListener(SelectAppActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // A visible loading bar means a load is running, so the change is ignored and no second
        // load starts, though the radio selection itself still moves.
        if(activity.loadingBar.getVisibility() == View.VISIBLE) return;
        
        // Ids matching neither button are ignored.
        if (activity.userTypeButton.getId() == checkedId) {
            activity.reloadApps(SelectAppActivity.filterUser);
        } else if (activity.allTypeButton.getId() == checkedId) {
            activity.reloadApps(SelectAppActivity.filterAll);
        }
    }
}
