/*
 * Callback for a tap on an adapter item, with the tapped view and its position.
 */
package com.briledor.happybirthdayphotoframe.sa1.interfaces;

import android.view.View;

public interface ItemClickListener {

    void onClickRecyclerViewItem(View view, int position);
}
