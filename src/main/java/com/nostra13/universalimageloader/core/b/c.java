package com.nostra13.universalimageloader.core.b;

public final class c implements b {

    private final b a;

    /**
     * Keeps the given b exactly as passed; null is not checked.
     */
    public c(b wrapped) {
        this.a = wrapped;
    }
}
