// Stand-in for the Android-Image-Cropper library's CropImageActivity (not served by any registry):
// no crop frame; saves the whole source picture as a JPEG in the cache folder and returns its Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Intent result = null;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                File file = File.createTempFile("cropped", ".jpg", getCacheDir());
                try (OutputStream out = new FileOutputStream(file)) {
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                        result = new Intent().setData(Uri.fromFile(file));
                    }
                }
            }
        } catch (Exception e) {
            Log.w("CropImageActivity", "can't read the picture", e);
        }
        setResult(result == null ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }
}
