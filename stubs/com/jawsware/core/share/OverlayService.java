// Small working replacement for the overlay library's service (the library is served nowhere):
// a Service whose subclass supplies the notification that keeps its floating view in the
// foreground.
package com.jawsware.core.share;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class OverlayService extends Service {

    /** The foreground notification, shown while the floating view is up. */
    protected abstract Notification a();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
