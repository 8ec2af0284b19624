/*
 * Lazily created singleton around FirebaseAnalytics; it passes the application context, so the
 * instance keeps no Activity alive.
 */
package com.briledor.happybirthdayphotoframe.sa1.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsFirebase {

    private static AnalyticsFirebase instance;
    private final FirebaseAnalytics analytics;

    private AnalyticsFirebase(Context context) {
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    public static AnalyticsFirebase getInstance(Context context) {
        if (instance == null) instance = new AnalyticsFirebase(context);
        return instance;
    }

    // event names may only hold letters, digits and underscores, 40 at most; the text goes in the bundle
    public void trackEvent(String name) {
        Bundle params = new Bundle();
        params.putString("text", name);
        // Each run of non-word characters becomes one underscore: "Share Image!" becomes
        // Share_Image_.
        String event = name.replaceAll("\\W+", "_");
        analytics.logEvent(event.substring(0, Math.min(40, event.length())), params);
    }
}
