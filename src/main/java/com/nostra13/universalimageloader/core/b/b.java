package com.nostra13.universalimageloader.core.b;

/**
 * Implemented by a and c of this package.
 */
public interface b {
}
