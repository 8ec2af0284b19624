// Stand-in for twotoasters' JazzyGridView (not served by any registry): a GridView whose items
// grow into place as they scroll into view (see JazzyHelper).
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class JazzyGridView extends GridView {
    private final JazzyHelper helper = new JazzyHelper();

    public JazzyGridView(Context context) {
        this(context, null);
    }

    public JazzyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                helper.onScrolled(view);
            }
        });
    }

    public void setTransitionEffect(int effect) {
        helper.setTransitionEffect(effect);
    }
}
