// Stand-in for Google Mobile Ads' native AdLoader (not served by any registry): every load answers
// "no fill" to the AdListener, so the native-ad listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final NoFill ads = new NoFill();

    private AdLoader(AdListener listener) {
        ads.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ads.load();
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
