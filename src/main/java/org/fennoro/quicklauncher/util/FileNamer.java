/*
 * Builds a File path in the temp folder named from the current time, e.g.
 * tempDir/image_Y_M_D_h_m_s.ext, and makes sure the folder exists; the file itself is not created.
 */
package org.fennoro.quicklauncher.util;

import java.io.File;
import java.util.Date;

public final class FileNamer
{
    public static File createImageFile(String fileExt)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("image_");

        Date currentTime = new Date(System.currentTimeMillis());
        // java.util.Date gives the year minus 1900 and a zero-based month, and fields are not
        // zero-padded, so two calls in the same second get the same name.
        buffer.append(currentTime.getYear() + "_");
        buffer.append(currentTime.getMonth() + "_");
        buffer.append(currentTime.getDate() + "_");
        buffer.append(currentTime.getHours() + "_");
        buffer.append(currentTime.getMinutes() + "_");
        buffer.append(currentTime.getSeconds());
        // The extension is appended after a dot, so it should be passed without one.
        buffer.append("." + fileExt);
        buffer.insert(0, "/");
        buffer.insert(0, StoragePaths.tempDir);

        File dir = new File(StoragePaths.tempDir);
        if(!dir.exists()) dir.mkdirs();
        
        return new File(buffer.toString());
    }
}
