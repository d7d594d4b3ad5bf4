package com.nostra13.universalimageloader.core.b;

import android.content.Context;

public final class a implements b {

    protected final Context a;

    protected final int b;

    protected final int c;

    public a(Context context) {
        // Stores the application context, so no activity context is retained here.
        this.a = context.getApplicationContext();
        this.b = 5000;
        this.c = 20000;
    }
}
