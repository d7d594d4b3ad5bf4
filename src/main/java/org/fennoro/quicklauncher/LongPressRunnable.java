/*
 * Runs after a long-press delay: only if the overlay view is still enabled, still being dragged
 * and not moved, it vibrates for 50 ms and opens the launch-selection screen.
 */
package org.fennoro.quicklauncher;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;

final class LongPressRunnable implements Runnable {
    final SampleOverlayView view;
    
    LongPressRunnable(SampleOverlayView view) {
        this.view = view;
    }
    
    @Override
    public final void run() {
        if (view.isEnabled() && !view.moved && view.dragging) {
            Log.d("SampleOverlayView", "long pressed");
            Context context = view.getContext();
            Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            
            Intent intent = new Intent(context, SelectLaunchAct.class);
            // The context may not be an activity, and starting an activity from such a context
            // needs NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // CLEAR_TOP reuses an existing instance in the task, removing activities above it
            // instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
