/*
 * Holds the app's folder paths on external storage: the QuickLauncher folder under the storage
 * root and its Temp subfolder.
 */
package org.fennoro.quicklauncher.util;

import android.os.Environment;

public final class StoragePaths {
    private static final String mainDir = "QuickLauncher";

    /**
     * Built once when the class loads, so a later change of storage root is not picked up; nothing
     * here creates the folders.
     */
    public static final String externalDir
            = Environment.getExternalStorageDirectory() + "/" + mainDir;
    
    public static final String tempDir
            = externalDir + "/Temp";
}
