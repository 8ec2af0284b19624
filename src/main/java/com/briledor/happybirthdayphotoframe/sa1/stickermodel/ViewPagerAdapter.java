/*
 * Serves the pager from two parallel lists that addFrag fills together, so the fragment and the
 * title at index i always belong to the same page.
 */
package com.briledor.happybirthdayphotoframe.sa1.stickermodel;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// Sticker pages with their tab titles
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager, Context context) {
        super(manager);
    }

    /**
     * No change notice is sent here, so pages are added before the adapter is given to a pager;
     * the order of the calls is the order of the tabs.
     */
    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
