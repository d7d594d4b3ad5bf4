/*
 * Dialog button listener that runs the Runnable given at construction when the button is pressed;
 * a null Runnable makes the click do nothing here.
 */
package org.fennoro.quicklauncher;

import android.content.DialogInterface;

final class DismissRunClickListener implements DialogInterface.OnClickListener {
    final SampleOverlayHideActivity activity;
    private final Runnable runnable; 
    
    DismissRunClickListener(SampleOverlayHideActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }
    
    /**
     * The dialog and which arguments are ignored, so the same action runs for any button it is
     * attached to.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(runnable != null) runnable.run();
    }
}
