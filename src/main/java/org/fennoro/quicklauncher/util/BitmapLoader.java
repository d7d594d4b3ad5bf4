/*
 * Decodes an image file shrunk to roughly a target size, then turns it upright from its EXIF
 * orientation. A bounds-only decode reads the size, a sample size is picked from it, and a second
 * decode builds the bitmap. Any EXIF read or rotation failure returns the bitmap unrotated, and a
 * file that cannot be decoded returns null.
 */
package org.fennoro.quicklauncher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

public final class BitmapLoader {
    /**
     * defaultSize must be positive, since it is a divisor whenever the image exceeds it.
     */
    public static Bitmap loadCorrectedBitmap(Context context, String filePath, int defaultSize) {
        Bitmap bitmap = null;
        
        // Read the bounds first to pick a sample size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeFile(filePath, options);
        // Only images wider or taller than defaultSize are subsampled. For example, 1000x600 with
        // 200 gives max(6, 4), which is a sample size of 6.
        if (options.outWidth > defaultSize || options.outHeight > defaultSize) {
            // The plus one keeps each scaled side below defaultSize: 1000 divided by 6 is about
            // 166, under 200. An image exactly defaultSize wide is left unsampled.
            options.inSampleSize =
                Math.max(options.outWidth / defaultSize + 1,
                        options.outHeight / defaultSize + 1);
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        
            // Rotate according to the EXIF orientation
            if(bitmap != null) {
                try {
                    ExifInterface ei = new ExifInterface(filePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    int rotate = 0;
                    switch(orientation) {
                        default: rotate = 0; break;
                        case ExifInterface.ORIENTATION_ROTATE_90: rotate = 90; break;
                        case ExifInterface.ORIENTATION_ROTATE_180: rotate = 180; break;
                        case ExifInterface.ORIENTATION_ROTATE_270: rotate = 270; break;
                    }
                    if(rotate > 0) {
                        Matrix matrix = new Matrix();
                        // Rotating about the centre, then rebuilding through createBitmap with
                        // filtering on, gives a new bitmap with width and height swapped for 90
                        // and 270.
                        matrix.setRotate(rotate,
                            bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                        Bitmap rotatedBm =
                            Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // The decoded bitmap is freed only after the rotated copy exists.
                        bitmap.recycle();
                        bitmap = rotatedBm;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        return bitmap;
    }
}
