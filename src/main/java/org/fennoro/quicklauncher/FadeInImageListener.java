/*
 * Image-loader callback that animates an image in the first time its URI completes and otherwise
 * just sets the bitmap, remembering seen URIs in one list shared by all instances.
 */
package org.fennoro.quicklauncher;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// Fades an image in the first time it is displayed
final class FadeInImageListener extends SimpleImageLoadingListener {
    /**
     * Static and synchronized, so every listener and loader thread sees the same history; contains
     * is a linear scan.
     */
    static final List loadedImages = Collections.synchronizedList(new LinkedList());
    
    FadeInImageListener() {}
    
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A failed load records nothing, so the next successful load of that URI still fades.
        if(loadedImage != null) {
            ImageView imageView = (ImageView)view;
            boolean firstDisplay = !loadedImages.contains(imageUri);
            if(firstDisplay) {
                // Animates the view's alpha over 500 ms.
                FadeInBitmapDisplayer.animate(imageView, 500);
            } else {
                imageView.setImageBitmap(loadedImage);
            }
            // Added even when already present, so the list grows by one entry per completed load.
            loadedImages.add(imageUri);
        }
    }
}
