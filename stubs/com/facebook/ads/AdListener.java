/*
 * Stand-in for the ad SDK (com.facebook.ads), which is not rebuilt here: no ad ever loads or
 * shows. Only the members that the app calls.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
