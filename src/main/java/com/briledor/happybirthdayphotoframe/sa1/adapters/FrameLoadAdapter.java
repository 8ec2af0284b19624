/*
 * Shows a scrolling list of images, one per string in the list passed to the constructor, and
 * reports taps on them. Each string is loaded by Picasso into the bound row's image, with a
 * fallback drawable shown until loading finishes. A tap is forwarded to the click listener, which
 * may be set at any time through setClickListener.
 */
package com.briledor.happybirthdayphotoframe.sa1.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briledor.happybirthdayphotoframe.sa1.R;
import com.briledor.happybirthdayphotoframe.sa1.interfaces.ItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FrameLoadAdapter extends RecyclerView.Adapter<FrameLoadAdapter.ViewHolder> {

    private ArrayList<String> data;
    private Context context;
    private ItemClickListener clickListener;

    public FrameLoadAdapter(Context context, ArrayList<String> dataFrame) {
        this.data = dataFrame;
        this.context = context;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.frameview, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder's current adapter position is read rather than the position argument, and the
        // placeholder stays visible while Picasso fetches the image.
        Picasso.get().load(data.get(holder.getAdapterPosition())).placeholder(R.drawable.noimg_frame).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener means taps are ignored; the view argument is always null, so
                // receivers get only the position, read at tap time so it reflects moves since
                // binding.
                if (clickListener != null)
                    clickListener.onClickRecyclerViewItem(null, holder.getAdapterPosition());
            }
        });
    }


    @Override
    public int getItemCount() {
        // The list is kept by reference, so changes made by the caller show only after the adapter
        // is notified.
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so rebinding reuses the same view.
            image =  itemView.findViewById(R.id.frameimage);
        }

    }
}
