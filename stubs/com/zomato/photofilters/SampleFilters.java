// Stand-in for Zomato's androidphotofilters sample filters (not served by any registry): each is
// its own mix of brightness, contrast, saturation and colour overlay.
package com.zomato.photofilters;

import com.zomato.photofilters.imageprocessors.Filter;

public final class SampleFilters {
    private SampleFilters() {
    }

    /** Bright, punchy, warm gold glow. */
    public static Filter getStarLitFilter() {
        return new Filter(15, 1.2f, 1.1f, 30, 0.9f, 0.75f, 0.3f);
    }

    /** Soft, faded, cool blue. */
    public static Filter getBlueMessFilter() {
        return new Filter(5, 0.9f, 0.7f, 45, 0.2f, 0.4f, 1f);
    }

    /** Vivid, contrasty, magenta tint. */
    public static Filter getAweStruckVibeFilter() {
        return new Filter(0, 1.3f, 1.5f, 25, 0.8f, 0.2f, 0.6f);
    }

    /** Saturated lime-green wash. */
    public static Filter getLimeStutterFilter() {
        return new Filter(10, 1.1f, 1.2f, 35, 0.45f, 0.9f, 0.1f);
    }

    /** Dark, muted, violet night. */
    public static Filter getNightWhisperFilter() {
        return new Filter(-30, 1.15f, 0.5f, 30, 0.35f, 0.25f, 0.7f);
    }
}
