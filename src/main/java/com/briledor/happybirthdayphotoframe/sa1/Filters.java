package com.briledor.happybirthdayphotoframe.sa1;

import android.graphics.Bitmap;

public class Filters {

    // the photo as cropped, and with the chosen effect
    public static Bitmap bitmapMain, bitmapEffect;
}
