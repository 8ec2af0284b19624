// Stand-in for Google Mobile Ads' banner AdView (not served by any registry): an empty frame whose
// every load answers "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final NoFill ads = new NoFill();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        ads.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ads.load();
    }
}
