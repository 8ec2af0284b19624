/*
 * Robolectric tests of the ad wiring as the screens see it. For each stored provider value, the
 * main screen and the album screen must keep working when no ad arrives. The album's banner
 * container must hold the selected provider's banner class, and AdsConfig.getCount must turn true
 * on every third call. Each run prepares a host through TestSupport.setUpHost and writes the
 * settings that SplashActivity would store.
 */
package com.briledor.happybirthdayphotoframe.sa1;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.briledor.happybirthdayphotoframe.sa1.activities.MainActivity;
import com.briledor.happybirthdayphotoframe.sa1.activities.ViewAlbumActivity;
import com.briledor.happybirthdayphotoframe.sa1.ads.AdsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    // the ad settings SplashActivity stores: every provider p (1 AdMob, 2 Audience Network), an ad every 3 clicks
    private Application host(int p) throws Exception {
        Application app = TestSupport.setUpHost();
        // commit writes synchronously, so the screens built right after this already read these
        // values.
        app.getSharedPreferences("QuickFrameShared", 0).edit().putInt("banner_ad_provider", p)
                .putInt("interstitial_ad_provider", p).putInt("native_ad_provider", p).putInt("ad_count", 3).commit();
        return app;
    }

    // job: the main screen loads its ads once online; with no fill its buttons open their screens directly
    @Test
    public void mainScreenWorksWithoutFill() throws Exception {
        // Runs the same checks with provider 1 and then with provider 2.
        for (int p = 1; p <= 2; p++) {
            Application app = host(p);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            View progress = main.findViewById(R.id.loadProgressBar);
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            // Runs main-looper tasks one at a time, at most 50, so the test can see the loading
            // state before the no-fill answer hides it again; idle() below then drains the
            // remaining tasks.
            for (int i = 0; i < 50 && progress.getVisibility() != View.VISIBLE; i++) looper.runOneTask();
            assertEquals(View.VISIBLE, progress.getVisibility()); // loading the native ad
            looper.idle();
            assertEquals(View.GONE, progress.getVisibility());
            main.findViewById(R.id.img_album).performClick();
            // With no fill, the click goes straight to the album and no interstitial comes first.
            assertEquals(ViewAlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // job: a banner screen gets the provider's banner and still works after the no-fill answer
    @Test
    public void bannerScreenGetsProviderBanner() throws Exception {
        // Indexed by p - 1: provider 1 expects the gms AdView and provider 2 the facebook AdView.
        Class<?>[] banners = {com.google.android.gms.ads.AdView.class, com.facebook.ads.AdView.class};
        for (int p = 1; p <= 2; p++) {
            host(p);
            ViewAlbumActivity album = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
            ViewGroup container = album.findViewById(R.id.banner_ad_container);
            // Waits until the album has finished reading its empty folder before it inspects the
            // banner container.
            TestSupport.waitFor(() -> album.findViewById(R.id.txtnoimage).getVisibility() == View.VISIBLE);
            // Exactly one child shows that the banner was added once and that nothing else lands
            // in the container.
            assertEquals(1, container.getChildCount());
            assertSame(banners[p - 1], container.getChildAt(0).getClass());
        }
    }

    // rule: getCount is true on every ad_count-th call
    @Test
    public void countIsTrueEveryAdCountCalls() throws Exception {
        AdsConfig ads = AdsConfig.getInstance(host(1));
        // The instance is shared, so count may be left over from earlier calls. Calling getCount
        // until it returns true, at most 3 times, puts the counter back at 0 so the pattern below
        // starts at the beginning of a cycle.
        for (int i = 0; i < 3 && !ads.getCount(); i++) ;
        // With ad_count 3, two falses then a true, repeated twice, shows that the counter resets
        // after each true.
        for (boolean expected : new boolean[]{false, false, true, false, false, true})
            assertEquals(expected, ads.getCount());
    }
}
