/*
 * Builds effect thumbnails from a static list that clearThumbs and addThumb fill, so processThumbs
 * sees whatever was added since the last clear. processThumbs scales each entry to 80 dp on its
 * longer side. It then applies either the entry's library Filter, on a mutable ARGB_8888 copy, or
 * getFilterBitmap. For getFilterBitmap it passes the running count of filter-less entries, so the
 * nth such entry gets effect n. getFilterBitmap reads the pixels into an array and prepares a
 * helper array with blur, conv or both. It then builds each output pixel channel by channel with
 * clamp, lum and sc.
 */
package com.briledor.happybirthdayphotoframe.sa1.FilterModel;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// Builds the effect thumbnails and applies the app's own named effects
public class ThumbnailsManager {

    private static final List<ThumbnailItem> thumbs = new ArrayList<>();
    /**
     * Weights sum to 0, so flat areas give 0 and only edges give large values; SHARPEN's weights
     * sum to 1, so flat areas keep their value.
     */
    private static final int[] EDGE = {-1, -1, -1, -1, 8, -1, -1, -1, -1};
    private static final int[] SHARPEN = {0, -1, 0, -1, 5, -1, 0, -1, 0};

    public static void clearThumbs() {
        thumbs.clear();
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        thumbs.add(thumbnailItem);
    }

    public static List<ThumbnailItem> processThumbs(Context context) {
        // Target length of the longer side in pixels: density 2 gives 160, so an 800x400 image
        // scales by 0.2 to 160x80.
        float size = 80 * context.getResources().getDisplayMetrics().density;
        List<ThumbnailItem> out = new ArrayList<>();
        int k = 0;
        for (ThumbnailItem t : thumbs) {
            float s = size / Math.max(t.image.getWidth(), t.image.getHeight());
            Bitmap thumb = Bitmap.createScaledBitmap(t.image, Math.round(t.image.getWidth() * s), Math.round(t.image.getHeight() * s), true);
            // ++k counts only entries without a Filter, so the first such entry gets effect 1
            // (Gray) and library entries never advance it.
            thumb = t.filter != null ? t.filter.processFilter(thumb.copy(Bitmap.Config.ARGB_8888, true)) : getFilterBitmap(++k, thumb);
            out.add(new ThumbnailItem(thumb, t.name, t.filter));
        }
        return out;
    }

    // 1 Gray, 2 Neon, 3 Tv, 4 Block, 5 Sharpen, 6 Light, 7 Lomo, 8 Soft Glow, 9 Sketch, 10 Gotham; else a copy
    public static Bitmap getFilterBitmap(int n, Bitmap src) {
        // Blur radius and block size grow with the image: a 160x80 thumbnail gets rad 2 and bs 4,
        // and the minimums keep small images from getting a zero radius or one-pixel blocks.
        int w = src.getWidth(), h = src.getHeight(), rad = Math.max(1, Math.max(w, h) / 60), bs = Math.max(2, Math.max(w, h) / 40);
        int[] p = new int[w * h], out = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        // Neon and Sketch: edges of a slightly blurred copy
        int[] q = n == 2 || n == 9 ? conv(blur(p, w, h, 1), w, h, EDGE, true) : n == 5 ? conv(p, w, h, SHARPEN, false)
                : n == 8 ? blur(p, w, h, rad) : p;
        // Neon's glow is a further blur of the edge image, added to it per channel below.
        int[] glow = n == 2 ? blur(q, w, h, rad) : q;
        Random rnd = new Random();
        for (int i = 0; i < p.length; i++) {
            // noise lies in -16..16 and only Tv uses it; o starts with the source alpha, and the
            // three channels are ORed in after it.
            int x = i % w, y = i / w, l = lum(p[i]), noise = rnd.nextInt(33) - 16, o = p[i] & 0xFF000000;
            // Block samples its block's centre
            int j = n == 4 ? Math.min(h - 1, y / bs * bs + bs / 2) * w + Math.min(w - 1, x / bs * bs + bs / 2) : i;
            // distance from the centre, 1 at the corners
            float dx = x - w / 2f, dy = y - h / 2f, d = (float) Math.sqrt((dx * dx + dy * dy) * 4 / (w * w + h * h));
            // Shifts 16, 8 and 0 pick red, green and blue; d is 0 at the centre and 1 at the
            // corners.
            for (int sh = 16; sh >= 0; sh -= 8) {
                int v = p[i] >> sh & 255, u = q[j] >> sh & 255, t;
                switch (n) {
                    case 1:
                        t = l;
                        break;
                    case 2:
                        // Edge and glow are each doubled, so faint edges turn bright; clamp caps
                        // the sum at 255.
                        t = 2 * u + 2 * (glow[i] >> sh & 255);
                        break;
                    case 3:
                        // Odd rows drop to 60%, and each pixel gets the same noise on all three
                        // channels.
                        t = ((y & 1) == 1 ? v * 3 / 5 : v) + noise;
                        break;
                    case 6:
                        // Adds 140 at the centre (d 0), fading to nothing at the corners (d 1).
                        t = v + (int) (140 * (1 - d) * (1 - d));
                        break;
                    case 7:
                        // Boosts saturation and contrast, then darkens to 30% at the corners,
                        // since 1 - 0.7 * 1 = 0.3.
                        t = (int) (sc(v, l, 1.5f, 1.4f) * (1 - 0.7f * d * d));
                        break;
                    case 8:
                        // 70% of the pixel plus 40% of its blur: a 110% sum that brightens
                        // slightly.
                        t = v * 7 / 10 + u * 2 / 5;
                        break;
                    case 9:
                        // Flat areas have zero edge luminance and stay white at 255, while strong
                        // edges, tripled, go black.
                        t = 255 - 3 * lum(q[i]);
                        break;
                    case 10:
                        // Desaturates to 40% and raises contrast, then adds (255 - l) / 4 to blue
                        // only, so darker pixels get more blue.
                        t = sc(v, l, 0.4f, 1.5f) + (sh == 0 ? (255 - l) / 4 : 0);
                        break;
                    default: // Block, Sharpen, copy
                        t = u;
                }
                o |= clamp(t) << sh;
            }
            out[i] = o;
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(out, 0, w, 0, 0, w, h);
        return bmp;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    private static int lum(int c) {
        // Integer 0.299R + 0.587G + 0.114B; white gives 255 * 1000 / 1000 = 255.
        return ((c >> 16 & 255) * 299 + (c >> 8 & 255) * 587 + (c & 255) * 114) / 1000;
    }

    // saturation then contrast of one channel
    private static int sc(int v, int l, float sat, float con) {
        // Pushes v away from its grey l by sat, then away from 128 by con: v 200, l 100, sat 1.5,
        // con 1.4 gives (250 - 128) * 1.4 + 128 = 298, which the caller's clamp makes 255.
        return (int) ((l + (v - l) * sat - 128) * con + 128);
    }

    private static int at(int[] p, int w, int h, int x, int y) {
        // Coordinates outside the image are clamped to its border, so edge pixels repeat outward
        // for blur and convolution.
        return p[Math.min(h - 1, Math.max(0, y)) * w + Math.min(w - 1, Math.max(0, x))];
    }

    // 3x3 convolution per channel, edges clamped
    private static int[] conv(int[] p, int w, int h, int[] k, boolean abs) {
        int[] o = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int r = 0, g = 0, b = 0;
            for (int m = 0; m < 9; m++) {
                // m walks the 3x3 neighbourhood row by row; m % 3 - 1 and m / 3 - 1 give x and y
                // offsets from -1 to 1.
                int c = at(p, w, h, i % w + m % 3 - 1, i / w + m / 3 - 1);
                r += k[m] * (c >> 16 & 255);
                g += k[m] * (c >> 8 & 255);
                b += k[m] * (c & 255);
            }
            // Makes negative responses count as edges too; without it, as for Sharpen, negatives
            // clamp to 0.
            if (abs) {
                r = Math.abs(r);
                g = Math.abs(g);
                b = Math.abs(b);
            }
            o[i] = p[i] & 0xFF000000 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
        }
        return o;
    }

    // box blur: a horizontal then a vertical pass
    private static int[] blur(int[] p, int w, int h, int rad) {
        return pass(pass(p, w, h, rad, 1, 0), w, h, rad, 0, 1);
    }

    private static int[] pass(int[] p, int w, int h, int rad, int sx, int sy) {
        int[] o = new int[p.length];
        // Window size: with rad 2 each output averages 5 pixels along the pass direction, and
        // alpha is kept from the source pixel.
        int n = 2 * rad + 1;
        for (int i = 0; i < p.length; i++) {
            int r = 0, g = 0, b = 0;
            for (int m = -rad; m <= rad; m++) {
                int c = at(p, w, h, i % w + m * sx, i / w + m * sy);
                r += c >> 16 & 255;
                g += c >> 8 & 255;
                b += c & 255;
            }
            o[i] = p[i] & 0xFF000000 | r / n << 16 | g / n << 8 | b / n;
        }
        return o;
    }
}
