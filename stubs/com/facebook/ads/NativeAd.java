// Stand-in for Facebook Audience Network's NativeAd (not served by any registry): never loads, every
// load answers AdError.NO_FILL, so it has no content.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private final NoFill ads = new NoFill(this);

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        ads.listener = listener;
    }

    /**
     * Always fails with no fill; the real SDK requests an ad.
     */
    public void loadAd() {
        ads.load();
    }

    public String getAdvertiserName() {
        return null;
    }
}
