/*
 * Stand-in for the ad SDK (com.facebook.ads), which is not rebuilt here: no ad ever loads or
 * shows. Only the members that the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain, empty View, so that the screens can add it to their banner container. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public LoadAdConfig.Builder buildLoadAdConfig() {
        return new LoadAdConfig.Builder();
    }
}
