/*
 * Builds a tabbed sticker picker from the asset folders "emoji", "funny" and "heart", giving each
 * non-empty folder a FragmentChild page whose arguments carry the folder name and its file list.
 * addPage appends the page to ViewPagerAdapter, reattaches the tabs and selects the new page, so
 * setupTabLayout can label that page's tab. onCreate then returns to the first page. A banner ad
 * is shown only when the device is online and the stored provider is 1 or 2.
 */
package com.briledor.happybirthdayphotoframe.sa1.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.briledor.happybirthdayphotoframe.sa1.NetworkHelper;
import com.briledor.happybirthdayphotoframe.sa1.R;
import com.briledor.happybirthdayphotoframe.sa1.ads.AdsConfig;
import com.briledor.happybirthdayphotoframe.sa1.stickermodel.FragmentChild;
import com.briledor.happybirthdayphotoframe.sa1.stickermodel.ViewPagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class StickersActivity extends AppCompatActivity {

    /**
     * Mirrors the selected page index; it is updated when a tab is selected and whenever a page is
     * added.
     */
    int currentPage = 0;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize Window Setting
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Set default view
        setContentView(R.layout.activity_stickers);

        // Find toolbar and set it as action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //Initialize SharedPreference
        SharedPreferences pref = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);

        viewPager = findViewById(R.id.my_viewpager);
        tabLayout = findViewById(R.id.my_tab_layout);

        adapter = new ViewPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // Extending ViewPagerOnTabSelectedListener keeps its default page switching through the
        // super calls; the overrides add logging and update currentPage.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);

                viewPager.setCurrentItem(tab.getPosition());
                currentPage = viewPager.getCurrentItem();
                Log.d("Selected", "Selected " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                Log.d("Unselected", "Unselected " + tab.getPosition());
            }
        });

        // Empty defaults mean a folder that cannot be listed gets no tab. Because one try covers
        // all three calls, an IOException on "emoji" leaves all three arrays empty.
        String[] emoji_array = {};
        String[] funny_array = {};
        String[] heart_array = {};

        try {
            emoji_array = getAssets().list("emoji");
            funny_array = getAssets().list("funny");
            heart_array = getAssets().list("heart");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For example, with files only in "emoji" and "heart", two tabs are made, emoji at index 0
        // and heart at index 1, and "funny" is skipped.
        if (emoji_array.length>0) addPage("emoji", new ArrayList<>(Arrays.asList(emoji_array)));
        if (funny_array.length>0) addPage("funny", new ArrayList<>(Arrays.asList(funny_array)));
        if (heart_array.length>0) addPage("heart", new ArrayList<>(Arrays.asList(heart_array)));

        // addPage leaves the last added page selected, so this moves back to the first tab.
        viewPager.setCurrentItem(0);

        if (NetworkHelper.isOnline(this)) {
            // load banner ad form AdmobBanner
            if ((pref.getInt("banner_ad_provider",0) == 1) && (pref.getInt("banner_ad_provider",0) != 0)){
                AdsConfig.getInstance(this).setAdmobBannerAds(findViewById(R.id.banner_ad_container));
            }
            // load banner ad form facebook
            else if ((pref.getInt("banner_ad_provider",0) == 2) && (pref.getInt("banner_ad_provider",0) != 0)){
                AdsConfig.getInstance(this).showFacebookBanner(findViewById(R.id.banner_ad_container));
            }
        }
    }

    // For adding page in StickerActivity
    public void addPage(String pageName, ArrayList<String> pageData) {

        Bundle bundle = new Bundle();
        bundle.putString("stickerName", pageName);
        bundle.putStringArrayList("array", pageData);
        FragmentChild frag = new FragmentChild();
        // Arguments are attached before the fragment is handed to the adapter, under the keys
        // "stickerName" and "array".
        frag.setArguments(bundle);
        adapter.addFrag(frag, pageName);
        // The adapter is notified before setupWithViewPager, so the tab strip is rebuilt from the
        // updated page count.
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            tabLayout.setupWithViewPager(viewPager);
        }
        // Selecting the last index makes the new page current, which setupTabLayout relies on to
        // label the right tab: after the second addPage the count is 2, the current item is 1, and
        // tab 1 gets the name.
        viewPager.setCurrentItem(adapter.getCount() - 1);
        setupTabLayout(pageName);

    }

    public void setupTabLayout(String tabName) {

        currentPage = viewPager.getCurrentItem();
        // The current page number is used as the tab index, so tabs and pages must stay
        // one-to-one, as setupWithViewPager keeps them.
        tabLayout.getTabAt(currentPage).setText(tabName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
