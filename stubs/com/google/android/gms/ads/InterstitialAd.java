// Stand-in for Google Mobile Ads' InterstitialAd (not served by any registry): never loads, every
// load answers "no fill"; show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final NoFill ads = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        ads.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ads.load();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
