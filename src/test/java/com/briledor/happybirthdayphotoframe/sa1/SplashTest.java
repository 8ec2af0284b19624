/*
 * Robolectric tests for the startup path. SplashActivity loads configuration, stores values in
 * shared preferences and the GlobalAppModel slider, and then starts MainActivity; splash() waits
 * for that launch because the loading runs asynchronously. One test installs a ProxySelector to
 * record which hosts are contacted and in what order. Another checks ProcessJSON against a local
 * HttpServer.
 */
package com.briledor.happybirthdayphotoframe.sa1;

import static com.briledor.happybirthdayphotoframe.sa1.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.SharedPreferences;
import com.briledor.happybirthdayphotoframe.sa1.activities.*;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.*;
import com.sun.net.httpserver.HttpServer;
import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    // start: no server reachable, the bundled config is applied, the home screen opens
    @Test
    public void startAppliesBundledConfigAndOpensHome() throws Exception {
        Application app = setUpHost();
        // The splash screen finishes itself after starting the home screen.
        assertTrue(splash().isFinishing());
        assertEquals("1.0", prefs(app).getString("app_version", null));
        assertEquals(3, prefs(app).getInt("ad_count", 0));
        assertEquals("https://play.google.com/store/apps/developer?id=Briledor", prefs(app).getString("app_more_url", null));
        String path = "https://primary-api.example/uploads/slider/";
        // Slide file names from the config are prefixed with the upload path.
        assertEquals(Arrays.asList(path + "slide1.jpg", path + "slide2.jpg"), ((GlobalAppModel) app).getSlider());
    }

    // rule: the fallback server after the first fails, then the stored config over the bundled one
    @Test
    public void fallbackServerThenStoredConfig() throws Exception {
        Application app = setUpHost();
        // The bundled config is copied with version 2.5 and a single stored.jpg slide, then saved
        // as app_data. The results then show which config was applied.
        JSONObject config = new JSONObject(JsonData.loadJSONFromAsset(app)), data = config.getJSONObject("data");
        data.getJSONObject("Applications").put("version", "2.5");
        data.put("Slider", new JSONArray().put(new JSONObject().put("slider", "stored.jpg")));
        prefs(app).edit().putString("app_data", config.toString()).apply();
        // Requests may arrive from a background thread. The LinkedHashSet keeps the request order
        // and drops repeats.
        Set<String> asked = Collections.synchronizedSet(new LinkedHashSet<>());
        ProxySelector system = ProxySelector.getDefault();
        // Every URL connection consults the default ProxySelector. This one records the host of
        // each config request and how many toasts had been shown by then, and NO_PROXY lets the
        // connection continue as usual.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                if (uri.getPath().endsWith("default/index")) asked.add(uri.getHost() + " toasts:" + ShadowToast.shownToastCount());
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            splash();
        } finally {
            // The system selector is restored in finally so that later tests in the same JVM use
            // it.
            ProxySelector.setDefault(system);
        }
        // Both hosts recorded with zero toasts means the second server was tried before any toast
        // appeared.
        assertEquals(Arrays.asList("primary-api.example toasts:0", "fallback-api.example toasts:0"), new ArrayList<>(asked));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Connection interruption", ShadowToast.getTextOfLatestToast());
        assertEquals("2.5", prefs(app).getString("app_version", null));
        assertEquals(Collections.singletonList("https://primary-api.example/uploads/slider/stored.jpg"), ((GlobalAppModel) app).getSlider());
    }

    // rule: ProcessJSON hands back the body, null on a 404 or a refused connection
    @Test
    public void processJsonGivesBodyOrNull() throws Exception {
        setUpHost();
        HttpServer server = server(Collections.singletonMap("/c.json", "{\"v\":1}".getBytes()));
        String body = fetch(url(server, "/c.json")), missing = fetch(url(server, "/missing.json"));
        server.stop(0);
        assertEquals("{\"v\":1}", body);
        assertNull(missing);
        // After stop, the port refuses connections, which must also give null.
        assertNull(fetch(url(server, "/c.json")));
    }

    private static String fetch(String url) throws Exception {
        // A thread-safe list is used because the callback may run on another thread. The list
        // accepts null, so a null result still counts as delivered.
        List<String> got = new CopyOnWriteArrayList<>();
        new ProcessJSON(got::add).execute(url);
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    private static SplashActivity splash() throws Exception {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until an activity launch is queued, since the config is loaded asynchronously.
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        return s;
    }

    private static SharedPreferences prefs(Application app) {
        return app.getSharedPreferences("QuickFrameShared", 0);
    }
}
