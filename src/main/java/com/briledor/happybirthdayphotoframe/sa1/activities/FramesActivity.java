/*
 * Lists downloadable photo frames in a grid, downloads the one the user taps, and returns its URL
 * to the caller as an activity result. The list comes from the JSON cached under "app_data" in
 * shared preferences, or from the bundled asset when nothing is cached. findData turns that JSON
 * into three parallel lists of ids, full-size URLs and thumbnail URLs, skipping frames that
 * already have a database record. onClickRecyclerViewItem uses the tapped position as an index
 * into all three lists, records the frame on success, and finishes with RESULT_OK.
 */
package com.briledor.happybirthdayphotoframe.sa1.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.briledor.happybirthdayphotoframe.sa1.R;
import com.briledor.happybirthdayphotoframe.sa1.adapters.FrameLoadAdapter;
import com.briledor.happybirthdayphotoframe.sa1.ads.AdsConfig;
import com.briledor.happybirthdayphotoframe.sa1.ads.AnalyticsFirebase;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.DBHandler;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.JsonData;
import com.briledor.happybirthdayphotoframe.sa1.interfaces.ItemClickListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.twotoasters.jazzylistview.JazzyHelper;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FramesActivity extends AppCompatActivity implements ItemClickListener {

    // Local Variables
    private RecyclerView recyclerView;
    /**
     * mFrames, mThumb and frameid stay index-aligned: entry i in each describes the same frame.
     * Adapter positions can index into all three because the adapter is built from mThumb.
     */
    private ArrayList<String> mFrames, mThumb;
    private DBHandler dbHandler;
    private ArrayList<Integer> frameid;
    /**
     * This is the same preference file SplashActivity fills, so "app_data", "app_more_url" and
     * "banner_ad_provider" reflect the last data it saved.
     */
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frames);

        // Find toolbar and set it as action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        //Initialize SharedPreference
        pref = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);

        dbHandler = new DBHandler(this);
        frameid = new ArrayList<>();
        mFrames = new ArrayList<>();
        mThumb = new ArrayList<>();

        //find view for redirect other apps in play store
        View moreAppText = findViewById(R.id.moreAppText);
        moreAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectStore(pref.getString("app_more_url",""));
            }
        });

        recyclerView = findViewById(R.id.frame_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this,getResources().getInteger(R.integer.frame_gridsize)));
        JazzyRecyclerViewScrollListener jazzyListener = new JazzyRecyclerViewScrollListener();
        recyclerView.addOnScrollListener(jazzyListener);
        jazzyListener.setTransitionEffect(JazzyHelper.GROW);

        //Call findData for fetching frames from stored or bundled JSON data
        findData(pref.getString("app_data", JsonData.loadJSONFromAsset(FramesActivity.this)));

        // load banner ad form AdmobBanner
        if ((pref.getInt("banner_ad_provider",0) == 1) && (pref.getInt("banner_ad_provider",0) != 0)){
            // Provider 1 selects AdMob and provider 2 selects Facebook; any other stored value,
            // including the default 0, shows no banner.
            AdsConfig.getInstance(this).setAdmobBannerAds(findViewById(R.id.banner_ad_container));
        }
        // load banner ad form facebook
        else if ((pref.getInt("banner_ad_provider",0) == 2) && (pref.getInt("banner_ad_provider",0) != 0)){
            AdsConfig.getInstance(this).showFacebookBanner(findViewById(R.id.banner_ad_container));
        }

        //Track analytics event
        AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("FramesActivity onCreate");
    }

    //click listener for download and use frame
    @Override
    public void onClickRecyclerViewItem(View view, final int position) {
        // Only a null view starts the download; a call with a non-null view does nothing here.
        if (view == null){
            // The dialog cannot be cancelled, so the user waits until Picasso reports success or
            // error, and both paths finish this activity.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Download Frame...");
            progressDialog.setMessage("Please wait a moment.");
            progressDialog.show();
            // The full-size frame is loaded into the tempLoadImage view, showing the placeholder
            // meanwhile; the outcome of this load decides whether the pick succeeds.
            Picasso.get().load(mFrames.get(position)).placeholder(R.drawable.noimg_frame).into(findViewById(R.id.tempLoadImage), new Callback() {
                @Override
                public void onSuccess() {
                    // Dismissal is skipped once the activity is finishing.
                    // IllegalArgumentException is caught because dismissing a dialog whose window
                    // is no longer attached throws it.
                    if (progressDialog.isShowing() && !FramesActivity.this.isFinishing()) {
                        try{
                            progressDialog.dismiss();
                        }catch (IllegalArgumentException e){
                            e.printStackTrace();
                        }
                    }

                    // Stores the frame's id and URL through DBHandler before returning; findData
                    // checks the same handler by id when it builds the list.
                    dbHandler.addFrameRecord(frameid.get(position),mFrames.get(position));
                    final Intent resultIntent = new Intent();
                    // The caller receives the full-size URL under the "frame" key, not the
                    // thumbnail.
                    resultIntent.putExtra("frame",mFrames.get(position));
                    setResult(Activity.RESULT_OK,resultIntent);
                    FramesActivity.this.finish();
                }

                @Override
                public void onError(Exception e) {
                    if(progressDialog.isShowing() && !FramesActivity.this.isFinishing()){
                        try{
                            progressDialog.dismiss();
                        }catch (IllegalArgumentException exp){
                            exp.printStackTrace();
                        }
                    }
                    // A failed load finishes without calling setResult, so the caller gets the
                    // default cancelled result.
                    Toast.makeText(getApplicationContext(),"Download failed, Try again",Toast.LENGTH_SHORT).show();
                    FramesActivity.this.finish();
                }
            });
        }
    }

    //redirect store for more apps
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can open the link, ActivityNotFoundException is caught and printed, and the
        // screen stays as it is.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    //Method for fetching json data access
    private void findData(String jsonString){
        try {
            // "data" is read as text and parsed again for each section, so it works whether the
            // payload holds it as a nested object or as a JSON string.
            String data = new JSONObject(jsonString).getString("data");
            String frame_path = new JSONObject(data).getJSONObject("url").getString("frame_name_path");
            // Thumbnails come from a fixed size subfolder: a resize path "R/" and a frame_name
            // "a.png" give "R/200x200/a.png", while the full frame is frame_name_path plus
            // "a.png".
            String thumbUrl_path= new JSONObject(data).getJSONObject("url").getString("frame_resize_path") + "200x200/";
            JSONArray frameArray = new JSONObject(data).getJSONArray("Frames");
            JSONObject frame_obj;
            for (int i = 0;i<frameArray.length();i++){
                frame_obj = frameArray.getJSONObject(i);
                // A frame is listed only when dbHandler.getFrameRecord returns 0 for its id; the
                // three adds below keep the lists aligned.
                if (dbHandler.getFrameRecord(frame_obj.getInt("id")) == 0){
                    frameid.add(frame_obj.getInt("id"));
                    mFrames.add(frame_path + frame_obj.getString("frame_name"));
                    mThumb.add(thumbUrl_path + frame_obj.getString("frame_name"));
                }
            }
            // If no frame qualifies, no adapter is set and moreLayout stays visible; otherwise
            // moreLayout is hidden and the grid is filled.
            if(mFrames.size() > 0){
                findViewById(R.id.moreLayout).setVisibility(View.GONE);
                FrameLoadAdapter frameLoadAdapter = new FrameLoadAdapter(getApplicationContext(),mThumb);
                frameLoadAdapter.setClickListener(FramesActivity.this);
                recyclerView.setAdapter(frameLoadAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether parsing succeeded or threw JSONException, so the spinner is hidden in both
        // cases.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow arrives as android.R.id.home and simply closes the screen
            // without setting a result.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
