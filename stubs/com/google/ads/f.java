// Stand-in for the ad service's ad sizes; a is the banner size.
package com.google.ads;

public final class f {
    public static final f a = new f();
}
