package com.briledor.happybirthdayphotoframe.sa1.utils;

import android.content.Context;

public class ScreenUtil {

    // dp to pixels, rounded
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
