/*
 * Stand-in for the ad SDK (com.facebook.ads), which is not rebuilt here: no ad ever loads or
 * shows. Only the members that the app calls.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90
}
