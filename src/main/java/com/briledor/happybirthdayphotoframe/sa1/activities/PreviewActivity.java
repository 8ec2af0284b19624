/*
 * Shows the picture whose file path arrives as the filepath extra of the starting Intent, decoded
 * at full size into the preview ImageView.
 */
package com.briledor.happybirthdayphotoframe.sa1.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.briledor.happybirthdayphotoframe.sa1.R;

public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // the picture EditActivity saved
        ImageView image = findViewById(R.id.preview_image);
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("filepath")));
    }
}
