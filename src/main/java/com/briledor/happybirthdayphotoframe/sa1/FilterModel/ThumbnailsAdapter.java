/*
 * Shows effect entries as a RecyclerView strip, highlights the last tapped row and reports each
 * tap to the ThumbnailCallback. An entry with a library Filter reports that Filter. An entry
 * without one reports its rank among the filter-less entries, so the receiver can number its own
 * effects from 0 wherever the library entries sit in the list.
 */
package com.briledor.happybirthdayphotoframe.sa1.FilterModel;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briledor.happybirthdayphotoframe.sa1.R;

import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.MyViewHolder> {

    private final List<ThumbnailItem> items;
    private final ThumbnailCallback callback;
    /**
     * -1 matches no position, so no row is highlighted until the first tap.
     */
    private int selected = -1;

    public ThumbnailsAdapter(List<ThumbnailItem> items, ThumbnailCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filters_thum, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ThumbnailItem item = items.get(position);
        holder.imageView.setImageBitmap(item.image);
        holder.descView.setText(item.name);
        holder.imageView.setBackgroundResource(position == selected ? R.color.select_color : R.color.transparent);
        // index among the entries without a Filter
        int k = 0;
        // Counts the filter-less entries before this row, which costs one pass over earlier
        // entries per bind; e.g. for [Filter, null, Filter, null], position 3 finds one null
        // before it and reports index 1.
        for (int i = 0; i < position; i++) if (items.get(i).filter == null) k++;
        final int index = k;
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding every row is what clears the old highlight and paints the new one,
                // since each row's background is chosen only during binding.
                selected = position;
                notifyDataSetChanged();
                if (item.filter != null) callback.onThumbnailClick(item.filter);
                else callback.onThumbnailClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView descView;

        MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imgEffect);
            descView = view.findViewById(R.id.imgDesc);
        }
    }
}
