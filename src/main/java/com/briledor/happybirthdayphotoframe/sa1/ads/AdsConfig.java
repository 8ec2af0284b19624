/*
 * Builds and loads ad views for two ad SDKs, reading every ad unit id from the "QuickFrameShared"
 * preferences, and keeps a click counter that decides when an interstitial may show. One shared
 * instance is handed out, and each getInstance call swaps in the caller's context, which every
 * later method uses for views and preferences. Banners are attached to the container before they
 * load. Native ads put their text in a tagged TextView that replaces the previous one, and the
 * progress bar is hidden whether the load succeeds or fails.
 */
package com.briledor.happybirthdayphotoframe.sa1.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsConfig {

    // one instance so that getCount counts across screens
    private static AdsConfig instance;
    /**
     * Replaced on every getInstance call, so each method works with whichever context was passed
     * last.
     */
    private Context context;
    /**
     * Clicks since the last true from getCount; it lives as long as the static instance, so the
     * counting carries across screens.
     */
    private int count;

    public static AdsConfig getInstance(Context context) {
        if (instance == null) instance = new AdsConfig();
        instance.context = context;
        return instance;
    }

    // ids stored by SplashActivity
    private String id(String key) {
        // A key that was never stored gives an empty id.
        return context.getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE).getString(key, "");
    }

    public void setAdmobBannerAds(ViewGroup container) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(id("admob_banner_id"));
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showFacebookBanner(ViewGroup container) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, id("fb_banner"), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
    }

    // already loading
    public InterstitialAd setAdMobInterstitialAds() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(id("admob_interstitial_id"));
        // Loading starts here, so the caller receives an ad that may still be loading and has to
        // check whether it is loaded before showing it.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    // not loaded: the caller loads it
    public com.facebook.ads.InterstitialAd showFacebookInterstitialAds() {
        return new com.facebook.ads.InterstitialAd(context, id("fb_interstitial"));
    }

    public void setNativeAdvanced(final ViewGroup container, final ProgressBar progress) {
        new AdLoader.Builder(context, id("admob_native_advc_id"))
                .forUnifiedNativeAd(ad -> showNative(container, progress, ad.getHeadline()))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load only hides the progress bar; any ad text added earlier
                        // stays in the container.
                        progress.setVisibility(View.GONE);
                    }
                }).build().loadAd(new AdRequest.Builder().build());
    }

    public void showFacebookNativeAd(final ViewGroup container, final ProgressBar progress) {
        final NativeAd nativeAd = new NativeAd(context, id("fb_native"));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                showNative(container, progress, nativeAd.getAdvertiserName());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    // the ad text in place of the one shown before
    private void showNative(ViewGroup container, ProgressBar progress, String text) {
        // Drops the TextView tagged by an earlier load, so a repeated load replaces the old text
        // instead of adding a second one.
        container.removeView(container.findViewWithTag("native_ad"));
        TextView view = new TextView(context);
        view.setTag("native_ad");
        view.setText(text);
        container.addView(view);
        progress.setVisibility(View.GONE);
    }

    // true on every ad_count-th call: an interstitial shows once every ad_count clicks
    public boolean getCount() {
        // With ad_count 3, calls 1 and 2 return false and call 3 resets count and returns true.
        // When ad_count is missing it defaults to 1, and then every call returns true; the same
        // holds for any stored value of 1 or less.
        if (++count < context.getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE).getInt("ad_count", 1)) return false;
        count = 0;
        return true;
    }
}
