// Stand-in for twotoasters' JazzyListView RecyclerView listener (not served by any registry): item
// views that scroll into view grow into place (see JazzyHelper); one listener may serve several lists.
package com.twotoasters.jazzylistview.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.twotoasters.jazzylistview.JazzyHelper;

public class JazzyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final JazzyHelper helper = new JazzyHelper();

    public void setTransitionEffect(int effect) {
        helper.setTransitionEffect(effect);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        helper.onScrolled(recyclerView);
    }
}
