/*
 * One launch-selector entry: package name, display label and icon bitmap; both strings start empty
 * rather than null.
 */
package org.fennoro.quicklauncher;

import android.graphics.Bitmap;

final class LaunchItem {
    final SelectLaunchAct activity; 
    
    LaunchItem(SelectLaunchAct activity) {
        this.activity = activity;
        packageName = "";
        label = "";
        icon = null;
    }
    
    public String packageName;
    public String label;
    public Bitmap icon;
}
