/*
 * Stand-in for the ad SDK (com.facebook.ads), which is not rebuilt here: no ad ever loads or
 * shows. Only the members that the app calls.
 */
package com.facebook.ads;

public class AdError {
    public String getErrorMessage() {
        return "no ad in this build";
    }
}
