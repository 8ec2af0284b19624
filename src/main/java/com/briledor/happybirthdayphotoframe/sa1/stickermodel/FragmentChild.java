/*
 * Shows the stickers named in its arguments in a grid through StickerLoadAdapter. On a tap, it
 * returns the folder name and chosen file to the calling activity as the sname and sticker extras
 * with RESULT_OK, then finishes that activity.
 */
package com.briledor.happybirthdayphotoframe.sa1.stickermodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.briledor.happybirthdayphotoframe.sa1.R;
import com.briledor.happybirthdayphotoframe.sa1.adapters.StickerLoadAdapter;
import com.briledor.happybirthdayphotoframe.sa1.interfaces.ItemClickListener;

import java.util.ArrayList;

// One sticker page: a grid of the stickers in an asset folder
public class FragmentChild extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child, container, false);
        // The arguments must hold stickerName and array; without a Bundle, getArguments gives null
        // and this throws.
        final String stickerName = getArguments().getString("stickerName");
        final ArrayList<String> array = getArguments().getStringArrayList("array");
        StickerLoadAdapter adapter = new StickerLoadAdapter(getActivity(), stickerName, array);
        adapter.setClickListener(new ItemClickListener() {
            @Override
            public void onClickRecyclerViewItem(View v, int position) {
                // hand the chosen sticker back to EditActivity
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("sname", stickerName).putExtra("sticker", array.get(position)));
                getActivity().finish();
            }
        });
        ((GridView) view.findViewById(R.id.sticker_grid)).setAdapter(adapter);
        return view;
    }
}
