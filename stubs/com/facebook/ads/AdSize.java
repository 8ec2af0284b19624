// Stand-in for Facebook Audience Network's AdSize (not served by any registry).
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
