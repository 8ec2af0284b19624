// Part of the Google Mobile Ads stand-in (not served by any registry): holds an ad's listener and
// answers every load with "no fill", posted on the main thread; a null listener is skipped.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill implements Runnable {
    AdListener listener;

    void load() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
