/*
 * Grid adapter that shows stickers stored in the app assets. Each entry in dataSticker is a file
 * name inside the asset folder given by stickername, and each cell decodes that file into a bitmap
 * when it is bound. A listener set through setClickListener receives the tapped position.
 */
package com.briledor.happybirthdayphotoframe.sa1.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.briledor.happybirthdayphotoframe.sa1.R;
import com.briledor.happybirthdayphotoframe.sa1.interfaces.ItemClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerLoadAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private String stickername;
    private ArrayList<String> dataSticker;
    private AssetManager assetManager;
    private ItemClickListener clickListener;

    public StickerLoadAdapter(Context context, String stickername, ArrayList<String> dataSticker) {
        this.stickername = stickername;
        this.dataSticker = dataSticker;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assetManager = context.getAssets();

    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return dataSticker.size();
    }

    /**
     * Returns the boxed position itself, not the sticker file name.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.square_imageview, null);

            viewHolder = new ViewHolder();
            viewHolder.image = convertView.findViewById(R.id.frameimage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The asset path is stickername, a slash, then the entry; for example, folder "stickers"
        // with entry "a.png" opens "stickers/a.png". The stream is decoded fully on every bind and
        // then closed.
        if (dataSticker.size() > 0) {
            InputStream istr;
            try {
                istr = assetManager.open(stickername + "/" + dataSticker.get(position));
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                viewHolder.image.setImageBitmap(bitmap);
            } catch (IOException e) {
                Log.e("IO Error ", e.getMessage());
            }
        }

        // A new listener is attached on each bind so its captured position matches the current
        // row. It does nothing until setClickListener is called, and it always passes null as the
        // first argument.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClickRecyclerViewItem(null, position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public ImageView image;
    }

}
