package com.briledor.happybirthdayphotoframe.sa1.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    // copies what the uri holds into a new file in the cache dir
    public static File from(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("IMG_", ".jpg", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return file;
    }

    // the album folder in Pictures, made when missing; null if it can't be made
    public static File getFolderName(String name) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        return folder.isDirectory() || folder.mkdirs() ? folder : null;
    }

    // a new uniquely named picture in the album folder; null if it can't be made
    public static File getNewFile(Context context, String folderName) {
        File folder = getFolderName(folderName);
        try {
            return folder == null ? null : File.createTempFile("IMG_", ".jpg", folder);
        } catch (IOException e) {
            return null;
        }
    }

    // shares the picture through the chooser
    public static void shareImageFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share Image"));
    }

    // the uri holds a plain path
    public static void setImageWall(Context context, Uri uri) {
        try {
            WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(uri.getPath()));
            Toast.makeText(context, "Wallpaper set successfully.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Could not set the wallpaper.", Toast.LENGTH_SHORT).show();
        }
    }

    // tells the media scanner the file changed
    public static void callBroadCast(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
