// Stand-in for the ad service's listener: a() is called when an ad arrives.
package com.google.ads;

public interface b {
    void a();
}
