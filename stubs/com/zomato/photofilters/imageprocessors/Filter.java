// Stand-in for Zomato's androidphotofilters Filter (not served by any registry): a mix of
// brightness, contrast, saturation and colour overlay, run by NativeImageProcessor.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {
    private final int brightness, depth;
    private final float contrast, saturation, red, green, blue;

    /** Changes nothing. */
    public Filter() {
        this(0, 1f, 1f, 0, 0f, 0f, 0f);
    }

    /** Adds brightness, scales contrast and saturation (1 = unchanged), then adds depth * red/green/blue. */
    public Filter(int brightness, float contrast, float saturation, int depth, float red, float green, float blue) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public Bitmap processFilter(Bitmap bitmap) {
        if (brightness == 0 && contrast == 1f && saturation == 1f && depth == 0) {
            return bitmap;
        }
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth(), height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        NativeImageProcessor.applyFilter(pixels, brightness, contrast, saturation, depth, red, green, blue);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
