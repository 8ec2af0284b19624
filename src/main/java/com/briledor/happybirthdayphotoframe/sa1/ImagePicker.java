/*
 * Starts picking a photo from the gallery or the camera for its Activity, which gets the result in
 * onActivityResult with request code 1 or 2. For the camera, it first creates an empty file in the
 * app's external Pictures folder and exposes it through a FileProvider. That uri stays in a field,
 * so getOutputFileUri can give it after the camera returns; it holds only the latest camera
 * request.
 */
package com.briledor.happybirthdayphotoframe.sa1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class ImagePicker {

    private final Activity activity;
    private Uri outputFileUri;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    // pick a picture: result with request code 1
    public void fromGallery() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    // take a picture into a new file: result with request code 2
    public void fromCamera() {
        try {
            // createTempFile puts a unique number between IMG_ and .jpg, so pictures never
            // overwrite each other; it throws IOException when the folder can't be used, which the
            // catch reports as a toast.
            File file = File.createTempFile("IMG_", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            outputFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivityForResult(intent, 2);
        } catch (IOException e) {
            Toast.makeText(activity, "Could not open the camera", Toast.LENGTH_SHORT).show();
        }
    }

    // the picture the camera was asked to write
    public Uri getOutputFileUri() {
        return outputFileUri;
    }

    // asks where the picture comes from
    public void showImagePickDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Select Photo")
                .setItems(new String[]{"Camera", "Gallery"}, (dialog, which) -> {
                    // which is the tapped item's index: 0 Camera, 1 Gallery.
                    if (which == 0) fromCamera();
                    else fromGallery();
                }).show();
    }
}
