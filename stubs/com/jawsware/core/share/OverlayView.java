// Small working replacement for the overlay library's floating view (the library is served
// nowhere): it inflates its layout into itself, floats on the service's window in the foreground
// and turns touches into the subclass's hooks.
package com.jawsware.core.share;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class OverlayView extends FrameLayout {

    /** The window layout; x and y are the screen position of the top-left corner. */
    protected WindowManager.LayoutParams a;

    private final GestureDetector tapDetector;

    public OverlayView(OverlayService service, int layoutResId, int notificationId) {
        super(service);
        LayoutInflater.from(service).inflate(layoutResId, this);
        a();
        a = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        a.gravity = Gravity.TOP | Gravity.LEFT;
        ((WindowManager) service.getSystemService(Context.WINDOW_SERVICE)).addView(this, a);
        service.startForeground(notificationId, service.a());
        tapDetector = new GestureDetector(service, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return e();
            }
        });
    }

    /** Called once the layout is inflated. */
    protected abstract void a();

    /** The finger moved. */
    protected abstract void a(MotionEvent event);

    /** The finger went down, before d(). */
    protected abstract void b(MotionEvent event);

    /** The finger went up. */
    protected abstract void c();

    /** The finger went down. */
    public abstract boolean d();

    /** A tap: a quick press and release without moving. */
    public abstract boolean e();

    /** Takes the view off the window. */
    public void b() {
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
    }

    public void onDetach() {
        b();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            b(event);
            d();
            break;
        case MotionEvent.ACTION_MOVE:
            a(event);
            break;
        case MotionEvent.ACTION_UP:
            c();
            break;
        }
        tapDetector.onTouchEvent(event);
        return true;
    }
}
