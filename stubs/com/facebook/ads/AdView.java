// Stand-in for Facebook Audience Network's banner AdView (not served by any registry): an empty frame
// whose every load answers AdError.NO_FILL.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final NoFill ads = new NoFill(this);

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        ads.listener = listener;
    }

    public void loadAd() {
        ads.load();
    }
}
