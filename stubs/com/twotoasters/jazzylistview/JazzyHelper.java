// Stand-in for twotoasters' JazzyListView helper (not served by any registry): only the grow effect
// is built; STANDARD (0) means no animation and any other effect number falls back to grow.
package com.twotoasters.jazzylistview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.Map;
import java.util.WeakHashMap;

public class JazzyHelper {
    public static final int STANDARD = 0;
    public static final int GROW = 1;

    private final Map<ViewGroup, int[]> shown = new WeakHashMap<>();
    private int effect = STANDARD;

    public void setTransitionEffect(int effect) {
        this.effect = effect;
    }

    /** Grows the list's item views whose positions were not in view at its previous call. */
    public void onScrolled(ViewGroup list) {
        int[] was = shown.get(list);
        int first = Integer.MAX_VALUE, last = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list instanceof AdapterView ? ((AdapterView<?>) list).getPositionForView(child)
                    : ((RecyclerView) list).getChildAdapterPosition(child);
            if (position < 0) {
                continue;
            }
            if (effect != STANDARD && was != null && (position < was[0] || position > was[1])) {
                child.setScaleX(0.01f);
                child.setScaleY(0.01f);
                child.animate().scaleX(1f).scaleY(1f).setDuration(300);
            }
            first = Math.min(first, position);
            last = Math.max(last, position);
        }
        if (last >= 0) {
            shown.put(list, new int[]{first, last});
        }
    }
}
