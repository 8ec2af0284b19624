package com.briledor.happybirthdayphotoframe.sa1.FilterModel;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {

    void onThumbnailClick(Filter filter);

    // index among the entries without a Filter, from 0
    void onThumbnailClick(int index);
}
