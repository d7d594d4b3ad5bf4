// Stand-in for the ad service's ad request.
package com.google.ads;

public class c {
}
