/*
 * Builds swipeable pages, one per string in the slider list, each showing that string's image
 * loaded by Picasso. Each page's root view serves as its own key: instantiateItem adds and returns
 * the view, isViewFromObject compares by identity, and destroyItem removes it.
 */
package com.briledor.happybirthdayphotoframe.sa1.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briledor.happybirthdayphotoframe.sa1.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ScreenViewPagerAdapter extends PagerAdapter {


    private Context mContext;

    private LayoutInflater layoutInflater;

    private ArrayList<String> slider;

    public ScreenViewPagerAdapter(Context context, ArrayList<String> slider) {
        this.mContext = context;
        this.slider = slider;
        // Fetched once here and reused for every page.
        this.layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Identity comparison works only because instantiateItem returns the page view itself as
        // the key.
        return o == view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, then added below, since the pager expects instantiateItem to
        // add the page to the container itself.
        final View view = layoutInflater.inflate(R.layout.item_step, container, false);
        ImageView ivstep = view.findViewById(R.id.iv_step);
        Picasso.get().load(slider.get(position)).placeholder(R.drawable.noimg_frame).into(ivstep);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // Number of pages equals the list size, so an empty list gives no pages.
        return slider.size();
    }
}
