package com.briledor.happybirthdayphotoframe.sa1;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// What the tests share: the host's part of a phone, waiting for the app, and inputs made by the tests.
public class TestSupport {

    // the content providers a phone creates from the manifest, and its storage layout (Pictures under external storage)
    public static Application setUpHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The authority must match the one this provider is given in the manifest.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        // The parent of Pictures becomes external storage, so Pictures lies under it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider keeps its roots per JVM; each test has new folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName() + ".fileprovider";
        // FileProvider throws when grantUriPermissions is false.
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        // Clears the bitmaps held in static fields, so a picture from an earlier test cannot pass
        // a later check.
        Filters.bitmapMain = Filters.bitmapEffect = null;
        return app;
    }

    // runs the main looper until the condition holds, letting background threads (AsyncTask, Picasso) work
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 passes advance the looper clock by up to 20 s and sleep at least 4 s in real time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            Thread.sleep(20);
        }
        // Checks one last time, so a failure reports the timeout.
        assertTrue("timed out waiting", condition.call());
    }

    // a picture of one colour, as the test's input
    public static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static File pictureFile(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture(40, 30, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // a small HTTP server on 127.0.0.1: GET path -> bytes (404 when unknown)
    public static HttpServer server(Map<String, byte[]> pages) throws IOException {
        // Port 0 takes any free port; url() reads back the chosen port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = pages.get(exchange.getRequestURI().getPath());
            // A length of -1 means no body; 0 would mean a chunked body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
