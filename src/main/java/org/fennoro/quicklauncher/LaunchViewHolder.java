/*
 * Holds one dropdown row's icon and name views, along with the launch-selector activity passed in.
 */
package org.fennoro.quicklauncher;

import android.widget.ImageView;
import android.widget.TextView;

final class LaunchViewHolder {
    final SelectLaunchAct activity; 
    
    LaunchViewHolder(SelectLaunchAct activity) {
        this.activity = activity;
    }
    
    ImageView icon;
    TextView name;
}
