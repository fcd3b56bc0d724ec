/*
 * Stand-in for the ad SDK (com.facebook.ads), which is not rebuilt here: no ad ever loads or
 * shows. Only the members that the app calls.
 */
package com.facebook.ads;

/** What buildLoadAdConfig().withAdListener(..).build() makes; the stand-in never calls the listener. */
public class LoadAdConfig {
    public static class Builder {
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig();
        }
    }
}
