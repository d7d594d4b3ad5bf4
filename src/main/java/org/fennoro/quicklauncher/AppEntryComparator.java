/*
 * Holds one installed-app entry (label, icon URI, ApplicationInfo, version data, checked and
 * launchable flags) and also orders two such entries by label.
 */
package org.fennoro.quicklauncher;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.Comparator;

final class AppEntryComparator implements Comparator {
    final SelectAppActivity activity; 
    
    AppEntryComparator(SelectAppActivity activity) {
        this.activity = activity;
    }
    
    String label;
    Uri iconUri;
    ApplicationInfo applicationInfo;
    String versionName;
    String versionLabel;
    boolean checked;
    boolean launchable;
    int versionCode;

    /**
     * Both arguments must be instances of this class or the casts throw; labels compare with
     * String.compareTo, so case matters and a null label throws.
     */
    @Override
    public final int compare(Object object1, Object object2) {
        AppEntryComparator o1 = (AppEntryComparator)object1;
        AppEntryComparator o2 = (AppEntryComparator)object2;
        return o1.label.compareTo(o2.label);
    }
}
