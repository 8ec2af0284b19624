// Stand-in for Facebook Audience Network's InterstitialAd (not served by any registry): never loads,
// every load answers AdError.NO_FILL; show() does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final NoFill ads = new NoFill(this);

    /**
     * Both arguments are ignored here.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        ads.listener = listener;
    }

    public void loadAd() {
        ads.load();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
