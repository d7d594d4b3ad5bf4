/*
 * Holds one grid cell's icon and name views, along with the app-selection activity passed in.
 */
package org.fennoro.quicklauncher;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder
{
    final SelectAppActivity activity; 
    
    AppViewHolder(SelectAppActivity activity) {
        this.activity = activity;
    }
    
    ImageView icon;
    TextView  name;
}
