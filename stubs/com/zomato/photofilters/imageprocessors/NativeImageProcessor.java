// Stand-in for Zomato's androidphotofilters JNI bridge (not served by any registry): the pixel
// work is in NativeImageProcessor.c; EditActivity loads the library.
package com.zomato.photofilters.imageprocessors;

final class NativeImageProcessor {
    private NativeImageProcessor() {
    }

    /** Brightness, contrast, saturation, then colour overlay (depth * r/g/b added), on ARGB pixels in place. */
    static native void applyFilter(int[] pixels, int brightness, float contrast, float saturation,
                                   int depth, float red, float green, float blue);
}
