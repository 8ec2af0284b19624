package com.briledor.happybirthdayphotoframe.sa1.FilterModel;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

// One effect entry: its picture, name and library filter (null for the app's own effects)
public class ThumbnailItem {

    public Bitmap image;
    public String name;
    public Filter filter;

    public ThumbnailItem(Bitmap image, String name, Filter filter) {
        this.image = image;
        this.name = name;
        this.filter = filter;
    }
}
