// Part of the Facebook Audience Network stand-in (not served by any registry): holds an ad's listener
// and answers every load with AdError.NO_FILL, posted on the main thread; a null listener is skipped.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill implements Runnable {
    private final Ad ad;
    AdListener listener;

    NoFill(Ad ad) {
        this.ad = ad;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onError(ad, AdError.NO_FILL);
        }
    }
}
