package com.briledor.happybirthdayphotoframe.sa1.datamodel;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JsonData {

    // the bundled config, null if it can't be read
    public static String loadJSONFromAsset(Context context) {
        try {
            return readAll(context.getAssets().open("app_data.json"));
        } catch (IOException e) {
            return null;
        }
    }

    // the whole stream as UTF-8 text; closes it
    static String readAll(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
