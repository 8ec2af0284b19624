/*
 * Builds a photo-frame editing screen: a cropped photo sits in a movable image view under a frame
 * overlay, with toggled bottom panels for frames, filter effects and stickers, plus a horizontal
 * flip and a save step. The photo lives in two static bitmaps on Filters, bitmapMain as the
 * unfiltered source and bitmapEffect as what is shown, which the crop result, the flip and the
 * effect callbacks all rewrite. The Done, More Frames and More Stickers buttons can be interrupted
 * by an interstitial ad; the clicked id is kept in viewId and replayed through getClickOnView when
 * the ad closes. Saving snapshots mainLayout, writes it as a JPEG and opens a preview of the file.
 */
package com.briledor.happybirthdayphotoframe.sa1.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.briledor.happybirthdayphotoframe.sa1.FilterModel.ThumbnailCallback;
import com.briledor.happybirthdayphotoframe.sa1.FilterModel.ThumbnailItem;
import com.briledor.happybirthdayphotoframe.sa1.FilterModel.ThumbnailsAdapter;
import com.briledor.happybirthdayphotoframe.sa1.FilterModel.ThumbnailsManager;
import com.briledor.happybirthdayphotoframe.sa1.Filters;
import com.briledor.happybirthdayphotoframe.sa1.ImagePicker;
import com.briledor.happybirthdayphotoframe.sa1.MultiTouchListener;
import com.briledor.happybirthdayphotoframe.sa1.NetworkHelper;
import com.briledor.happybirthdayphotoframe.sa1.R;
import com.briledor.happybirthdayphotoframe.sa1.StickerView.StickerView;
import com.briledor.happybirthdayphotoframe.sa1.ads.AdsConfig;
import com.briledor.happybirthdayphotoframe.sa1.ads.AnalyticsFirebase;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.DBHandler;
import com.briledor.happybirthdayphotoframe.sa1.utils.FileUtil;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.twotoasters.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener for the eight toolbar buttons registered in onCreate; frame and
 * sticker thumbnails use their own listeners inside the two inner adapters.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * touchImageview shows the photo and is handed to MultiTouchListener for gestures; imageFrame
     * holds the frame drawn over it and closes any open panel when touched.
     */
    private ImageView touchImageview, imageFrame;
    private LinearLayout effectLayout, framethumLayout, stickerLayout;
    private RecyclerView effect_recycler_view;

    private SharedPreferences pref;
    private InterstitialAd interstitialAdmob;
    private com.facebook.ads.InterstitialAd interstitialFb;

    /**
     * Decoded once in onCreate from the "mixsticker" asset folder, one bitmap per file in listing
     * order. If listing the folder throws, the array stays null; if a later open throws, the
     * remaining entries stay null.
     */
    private Bitmap[] stickerBitmaps;
    private RelativeLayout mainLayout;
    private ImagePicker imagePicker;
    /**
     * Resource ids of the ten built-in frames, which occupy positions 0 to 9 of the frame
     * thumbnail list ahead of the database URLs.
     */
    private ArrayList<Integer> mFrameIds;
    private HorizontalFrameThumbAdapter horizontalAdapter;

    /**
     * Sticker views in the order onTop keeps them, the most recently raised one last.
     */
    private ArrayList<View> mViews;
    /**
     * The sticker currently in edit mode; setCurrentEdit and onEdit clear the previous one before
     * switching, so at most one sticker is in edit mode at a time.
     */
    private StickerView mCurrentView;
    /**
     * Id of the last clicked toolbar button, -1 before any click. The ad dismissal listeners pass
     * it to getClickOnView, so an action held back by an ad runs once the ad is closed.
     */
    private int viewId = -1;
    private DBHandler dbHandler;
    /**
     * One scroll listener shared by the frame, effect and sticker lists; transition effect 5 is
     * set on it once in onCreate.
     */
    private JazzyRecyclerViewScrollListener jazzyScrollListener;
    /**
     * Kept after onCreate because sticker results from StickersActivity are opened from assets
     * again in onActivityResult.
     */
    private AssetManager assetManager;


    static {
        // The photo filter library's Filter processing runs in this native library, so it is
        // loaded once when the class is initialised, before any effect thumbnail is processed.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Wires views, the built-in frame list, the sticker bitmaps and the toolbar listeners, shows
     * any photo already held in Filters.bitmapMain, and when online prepares the interstitial of
     * the configured provider.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        jazzyScrollListener = new JazzyRecyclerViewScrollListener();
        jazzyScrollListener.setTransitionEffect(5);

        imageFrame = findViewById(R.id.imageFrame);
        imageFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event of a touch on the frame closes panels; returning false
                // leaves the gesture unconsumed by the frame view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    removeAllLayoutView();
                }
                return false;
            }
        });
        mViews = new ArrayList<>();
        mainLayout = findViewById(R.id.alleffect);
        framethumLayout = findViewById(R.id.framethumLayout);
        effectLayout = findViewById(R.id.effectLayout);
        stickerLayout = findViewById(R.id.stickerLayout);
        // The "interstitial_ad_provider" preference picks the ad network: 1 means AdMob, 2 means
        // Facebook, any other value means no interstitial.
        pref = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);
        imagePicker = new ImagePicker(EditActivity.this);
        dbHandler = new DBHandler(EditActivity.this);
        effect_recycler_view = findViewById(R.id.effect_recycler_view);

        mFrameIds = new ArrayList<>();
        mFrameIds.add(R.drawable.image1);
        mFrameIds.add(R.drawable.image2);
        mFrameIds.add(R.drawable.image3);
        mFrameIds.add(R.drawable.image4);
        mFrameIds.add(R.drawable.image5);
        mFrameIds.add(R.drawable.image6);
        mFrameIds.add(R.drawable.image7);
        mFrameIds.add(R.drawable.image8);
        mFrameIds.add(R.drawable.image9);
        mFrameIds.add(R.drawable.image10);
        try {
            assetManager = getAssets();
            // The array is sized from the listing, so stickerBitmaps.length equals the number of
            // files and HorizontalStickerAdapter shows one thumbnail per file.
            String[] sticker = assetManager.list("mixsticker");
            stickerBitmaps = new Bitmap[sticker.length];
            for (int index = 0; index < sticker.length; index++) {
                InputStream inputStream = assetManager.open("mixsticker/" + sticker[index]);
                Log.d("path ", sticker[index]);
                stickerBitmaps[index] = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }

        } catch (IOException e) {
            Log.e("IO Error ", e.getMessage());
        }


        touchImageview = findViewById(R.id.touch_imageview);
        // bitmapMain is static, so a photo set before this screen opened is shown at once;
        // otherwise the view is left as inflated.
        if (Filters.bitmapMain != null) {
            touchImageview.setImageBitmap(Filters.bitmapMain);
        }
        touchImageview.setOnTouchListener(new MultiTouchListener(this, touchImageview, imageFrame));
        findViewById(R.id.photoSelectClick).setOnClickListener(this);
        findViewById(R.id.frameClick).setOnClickListener(this);
        findViewById(R.id.effectClick).setOnClickListener(this);
        findViewById(R.id.stickerClick).setOnClickListener(this);
        findViewById(R.id.setFlipClick).setOnClickListener(this);
        findViewById(R.id.doneClick).setOnClickListener(this);
        findViewById(R.id.more_frames).setOnClickListener(this);
        findViewById(R.id.more_stickers).setOnClickListener(this);

        // Ads are loaded only when NetworkHelper reports a connection; offline, both ad fields
        // stay null and onClick runs every action directly. Example: online with provider 2,
        // loadAdFb runs and interstitialAdmob stays null.
        if (NetworkHelper.isOnline(this)) {
            if (pref.getInt("interstitial_ad_provider", 0) == 1 && pref.getInt("interstitial_ad_provider", 0) != 0) {
                loadAdAdmob();
            } else if (pref.getInt("interstitial_ad_provider", 0) == 2 && pref.getInt("interstitial_ad_provider", 0) != 0) {
                loadAdFb();
            }

            AnalyticsFirebase.getInstance(EditActivity.this).trackEvent("Edit Activity onCreate");
        }
    }


    /**
     * Obtains the Facebook interstitial from AdsConfig and starts loading it. On dismissal it
     * loads a fresh one through a recursive call, then replays the clicked action held in viewId;
     * load errors are only logged, so onClick keeps running actions without an ad until one loads.
     */
    private void loadAdFb() {
        interstitialFb = AdsConfig.getInstance(EditActivity.this).showFacebookInterstitialAds();
        interstitialFb.loadAd();
        interstitialFb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("Interstitial ", "Dismissed");
                loadAdFb();
                if (viewId != -1) {
                    getClickOnView(viewId);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error ", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Interstitial Ad ", "Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Interstitial ", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Interstitial ", "Impression");
            }
        });
    }


    /**
     * Takes the AdMob interstitial from AdsConfig and only attaches the close listener here;
     * requestNewInterstitial is called after each close to fetch the next ad, and then the
     * interrupted action in viewId runs.
     */
    private void loadAdAdmob() {
        interstitialAdmob = AdsConfig.getInstance(EditActivity.this).setAdMobInterstitialAds();
        interstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                if (viewId != -1) {
                    getClickOnView(viewId);
                }
            }
        });
    }

    private void requestNewInterstitial() {
        interstitialAdmob.loadAd(new AdRequest.Builder().build());
    }



    @Override
    public void onClick(View v) {
        // Stored before the switch so that an ad shown below can replay this same id from its
        // dismissal listener.
        viewId = v.getId();
        switch (viewId) {
            case R.id.photoSelectClick:
                removeAllLayoutView();
                imagePicker.showImagePickDialog();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("Edit Activity Show Dialog");
                break;
            case R.id.frameClick:
                frameSelect();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("Edit Activity Frame");
                break;
            case R.id.effectClick:
                effectSelect();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("Edit Activity Effects");
                break;
            case R.id.stickerClick:
                stickerSelect();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("Edit Activity Sticker");
                break;
            case R.id.setFlipClick:
                removeAllLayoutView();
                setFlipHorizontalSelect();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("Edit Activity SetWall");
                break;
            // Reached by Done, More Frames and More Stickers. When the configured provider's ad is
            // loaded and AdsConfig.getCount() returns true, the ad is shown and the method
            // returns, leaving the action to the dismissal listener; in every other case it runs
            // at once. Example: provider 1, AdMob ad loaded, getCount true, tap Done: the ad
            // shows, and onAdClosed calls getClickOnView(R.id.doneClick), which saves.
            default:
                if (pref.getInt("interstitial_ad_provider", 0) == 1 && pref.getInt("interstitial_ad_provider", 0) != 0) {
                    if (interstitialAdmob != null && interstitialAdmob.isLoaded()) {
                        if (AdsConfig.getInstance(EditActivity.this).getCount()) {
                            interstitialAdmob.show();
                            return;
                        }
                    }
                } else if (pref.getInt("interstitial_ad_provider", 0) == 2 && pref.getInt("interstitial_ad_provider", 0) != 0) {
                    if (interstitialFb != null && interstitialFb.isAdLoaded()) {
                        if (AdsConfig.getInstance(EditActivity.this).getCount()) {
                            interstitialFb.show();
                            return;
                        }
                    }
                }
                getClickOnView(viewId);
                break;
        }
    }

    /**
     * Runs the three ad-gated actions. Request codes 5 and 6 are the ones onActivityResult matches
     * for a new frame URL and a sticker asset.
     */
    private void getClickOnView(int viewId) {
        switch (viewId) {
            case R.id.more_frames:

                // Only the frames screen needs a connection; More Stickers opens regardless. The
                // event is tracked in both branches.
                if (NetworkHelper.isOnline(this)) {
                    startActivityForResult(new Intent(EditActivity.this, FramesActivity.class), 5);
                } else {
                    Toast.makeText(EditActivity.this, "No internet connection. Turn on your internet, then try again.", Toast.LENGTH_SHORT).show();
                }

                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("Edit Activity More Frame");
                break;

            case R.id.more_stickers:
                startActivityForResult(new Intent(EditActivity.this, StickersActivity.class), 6);
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("Edit Activity More Sticker");
                break;

            case R.id.doneClick:
                removeAllLayoutView();
                doneSelect();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("Edit Activity Done");
                break;
        }
    }

    /**
     * Toggles the frame panel after closing the effect or sticker panel. Each opening builds a new
     * adapter from the database frame records in reversed order and stores it in
     * horizontalAdapter, which onActivityResult needs to append a frame from FramesActivity.
     */
    private void frameSelect() {
        if (effectLayout.getVisibility() == View.VISIBLE || stickerLayout.getVisibility() == View.VISIBLE) {
            removeAllLayoutView();
        }
        if (framethumLayout.getVisibility() == View.VISIBLE) {
            framethumLayout.setVisibility(View.GONE);
        } else {
            framethumLayout.setVisibility(View.VISIBLE);
            ArrayList<String> array = dbHandler.getAllFrameRecords();
            Collections.reverse(array);
            horizontalAdapter = new HorizontalFrameThumbAdapter(array, this);
            RecyclerView frameRecyclerView = findViewById(R.id.thumb_recycler_view);
            frameRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            frameRecyclerView.setAdapter(horizontalAdapter);
            frameRecyclerView.setOnScrollListener(jazzyScrollListener);
        }
    }

    /**
     * Toggles the effect panel the same way as frameSelect, rebuilding the thumbnail list every
     * time it opens.
     */
    private void effectSelect() {
        if (framethumLayout.getVisibility() == View.VISIBLE || stickerLayout.getVisibility() == View.VISIBLE) {
            removeAllLayoutView();
        }
        if (effectLayout.getVisibility() == View.VISIBLE) {
            effectLayout.setVisibility(View.GONE);
        } else {
            effectLayout.setVisibility(View.VISIBLE);
            effect_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            effect_recycler_view.setOnScrollListener(jazzyScrollListener);
            bindDataToAdapter();
        }
    }

    /**
     * Builds the effect thumbnails in a Runnable posted to a Handler created on the calling UI
     * thread, so it runs after the current click returns. Nothing happens unless both static
     * bitmaps are set. ThumbnailsManager holds a shared list, which is cleared and refilled with
     * sixteen items from bitmapMain: "Original" with an empty Filter, five library presets, and
     * ten named items carrying a null filter.
     */
    private void bindDataToAdapter() {

        final Context context = this.getApplication();

        Handler handler = new Handler();

        Runnable r = new Runnable() {
            public void run() {
                if (Filters.bitmapMain != null) {
                    if (Filters.bitmapEffect != null) {
                        Bitmap image = Filters.bitmapMain;
                        ThumbnailsManager.clearThumbs();
                        ThumbnailItem thumbnailItem = new ThumbnailItem(image, "Original", new Filter());
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "StarLit", SampleFilters.getStarLitFilter());
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "BlueMess", SampleFilters.getBlueMessFilter());
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "AweStruckVibe", SampleFilters.getAweStruckVibeFilter());
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "LimeStutter", SampleFilters.getLimeStutterFilter());
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "NightWhisper", SampleFilters.getNightWhisperFilter());
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "Gray", null);
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "Neon", null);
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "Tv", null);
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "Block", null);
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "Sharpen", null);
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "Light", null);
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "Lomo", null);
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "Soft Glow", null);
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "Sketch", null);
                        ThumbnailsManager.addThumb(thumbnailItem);
                        thumbnailItem = new ThumbnailItem(image, "Gotham", null);
                        ThumbnailsManager.addThumb(thumbnailItem);

                        List<ThumbnailItem> individualThumb = ThumbnailsManager.processThumbs(context);
                        final ThumbnailsAdapter thumbnailsAdapter = new ThumbnailsAdapter(individualThumb, new ThumbnailCallback() {
                            @Override
                            public void onThumbnailClick(Filter filter) {
                                // Each choice filters a fresh copy of bitmapMain, two pixels
                                // smaller in each dimension, so effects replace one another
                                // instead of stacking and bitmapMain keeps the unfiltered photo.
                                // Example: an 800x600 photo yields a 798x598 filtered bitmap.
                                Bitmap sampleBitmapEffect = Bitmap.createScaledBitmap(Filters.bitmapMain, Filters.bitmapMain.getWidth() - 2, Filters.bitmapMain.getHeight() - 2, true);
                                Filters.bitmapEffect = filter.processFilter(sampleBitmapEffect);
                                if (Filters.bitmapEffect != null) {
                                    touchImageview.setImageBitmap(Filters.bitmapEffect);
                                }
                            }

                            @Override
                            public void onThumbnailClick(int index) {
                                // The adapter's index is shifted by one before it reaches
                                // ThumbnailsManager.getFilterBitmap; the result replaces
                                // bitmapEffect only when non-null.
                                Filters.bitmapEffect = ThumbnailsManager.getFilterBitmap(index + 1, Filters.bitmapMain);
                                if (Filters.bitmapEffect != null) {
                                    touchImageview.setImageBitmap(Filters.bitmapEffect);
                                }
                            }
                        });
                        if(effect_recycler_view!=null)
                        effect_recycler_view.setAdapter(thumbnailsAdapter);
                        thumbnailsAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        handler.post(r);
    }

    /**
     * Toggles the sticker panel the same way as frameSelect; each opening wraps stickerBitmaps in
     * a new adapter.
     */
    private void stickerSelect() {
        if (framethumLayout.getVisibility() == View.VISIBLE || effectLayout.getVisibility() == View.VISIBLE) {
            removeAllLayoutView();
        }
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
        } else {
            stickerLayout.setVisibility(View.VISIBLE);

            HorizontalStickerAdapter stickerAdapter = new HorizontalStickerAdapter(this, stickerBitmaps);

            RecyclerView stickerRecyclerView = findViewById(R.id.sticker_recycler_view);
            stickerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            stickerRecyclerView.setAdapter(stickerAdapter);
            stickerRecyclerView.setOnScrollListener(jazzyScrollListener);
        }
    }

    /**
     * Mirrors both bitmaps left to right with an x scale of -1, so the unfiltered source and the
     * shown effect stay aligned and later effects, which start from bitmapMain, keep the flip.
     * Does nothing unless both bitmaps are set.
     */
    private void setFlipHorizontalSelect() {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        if (Filters.bitmapMain != null) {
            if (Filters.bitmapEffect != null) {

                Filters.bitmapMain = Bitmap.createBitmap(Filters.bitmapMain,
                        0, 0, Filters.bitmapMain.getWidth(),
                        Filters.bitmapMain.getHeight(), matrix, true);

                Filters.bitmapEffect = Bitmap.createBitmap(Filters.bitmapEffect,
                        0, 0, Filters.bitmapEffect.getWidth(),
                        Filters.bitmapEffect.getHeight(), matrix, true);

                touchImageview.setImageBitmap(Filters.bitmapEffect);

            }
        }
    }

    /**
     * Saves the composed picture: the snapshot of mainLayout is written as JPEG at quality 100
     * into a new file from FileUtil, then the path goes to FileUtil.callBroadCast and to
     * PreviewActivity under the "filepath" extra. The caller hides the panels and ends sticker
     * edit mode first. A null file or any exception while writing shows the failure toast; a null
     * snapshot shows nothing.
     */
    private void doneSelect() {
        File file = FileUtil.getNewFile(EditActivity.this, getString(R.string.app_name));
        if (file != null) {
            try {
                Bitmap bitmap = getMainFrameBitmap();
                if (bitmap != null) {
                    // try-with-resources closes the stream before the broadcast and the preview
                    // use the file, and also when compress or flush throws.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    }
                    FileUtil.callBroadCast(EditActivity.this, file.getAbsolutePath());
                    Toast.makeText(EditActivity.this, "Saved image successfully.", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(EditActivity.this, PreviewActivity.class).putExtra("filepath", file.getAbsolutePath()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(EditActivity.this, "Could not save image.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(EditActivity.this, "Could not save image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders mainLayout into its drawing cache and copies it, because destroyDrawingCache right
     * afterwards releases the cached bitmap the copy came from.
     */
    private Bitmap getMainFrameBitmap() {
        mainLayout.postInvalidate();
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.buildDrawingCache();
        Bitmap cacheBmp = mainLayout.getDrawingCache();
        Bitmap viewBmp = Bitmap.createBitmap(cacheBmp);
        mainLayout.destroyDrawingCache();
        return viewBmp;
    }

    /**
     * Hides every panel and takes the current sticker out of edit mode; called before the photo
     * picker, the flip and saving, when the frame is touched, and when back is pressed with a
     * panel open.
     */
    private void removeAllLayoutView() {
        if (framethumLayout.getVisibility() == View.VISIBLE) {
            framethumLayout.setVisibility(View.GONE);
        }
        if (effectLayout.getVisibility() == View.VISIBLE) {
            effectLayout.setVisibility(View.GONE);
        }
        if (stickerLayout.getVisibility() == View.VISIBLE) {
            stickerLayout.setVisibility(View.GONE);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * Dims the frame to 70% opacity and restores it 1500 ms later, while Picasso loads the URL
     * into the frame view asynchronously.
     */
    private void onFrameSelect(String frameUrl) {
        imageFrame.setAlpha(0.7f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageFrame.setAlpha(1f);
            }
        }, 1500);
        Picasso.get().load(frameUrl).into(imageFrame);
    }

    /**
     * Same dimming for a built-in frame, whose drawable is set immediately.
     */
    private void onFrameSelect(int resId) {
        imageFrame.setAlpha(0.7f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageFrame.setAlpha(1f);
            }
        }, 1500);
        imageFrame.setImageResource(resId);
    }

    /**
     * Lists the ten built-in frames followed by the frame URLs, and keeps one highlighted item.
     * Example: with three URLs there are 13 items, and position 11 maps to data.get(1).
     */
    class HorizontalFrameThumbAdapter extends RecyclerView.Adapter<HorizontalFrameThumbAdapter.MyViewHolder> {

        /**
         * The empty initial list is replaced in the constructor; addFrame appends to the list
         * passed in, which frameSelect built from the database.
         */
        private ArrayList<String> data = new ArrayList<>();
        Context context;
        private View selectedView;
        private float thumbWidth, thumbHeight;

        HorizontalFrameThumbAdapter(ArrayList<String> data, Context context) {
            this.data = data;
            this.context = context;
            // getDimension returns the thumbnail size in pixels; it is truncated to int where
            // used.
            thumbWidth = this.context.getResources().getDimension(R.dimen.frame_thum_wsize);
            thumbHeight = this.context.getResources().getDimension(R.dimen.frame_thum_hsize);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.frame_thum, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Built-in frames come first, followed by the downloaded frame URLs
            if (position < mFrameIds.size()) {
                // Built-in frames are decoded at full resource size on each bind, then stretched
                // to exactly the thumbnail size.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mFrameIds.get(position));
                bitmap = scaleBitmap(bitmap, (int) thumbWidth, (int) thumbHeight);
                holder.imageView.setImageBitmap(bitmap);
            } else {
                String url = data.get(position - mFrameIds.size());
                Picasso.get().load(url).resize((int) thumbWidth, (int) thumbHeight).into(holder.imageView);
            }

            // Clicking moves the highlight from the previous thumbnail to this one and applies the
            // frame through the matching onFrameSelect overload.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedView != null) {
                        selectedView.setBackgroundResource(R.color.transparent);
                    }
                    selectedView = holder.imageView;
                    selectedView.setBackgroundResource(R.color.select_color);
                    if (position < mFrameIds.size()) {
                        onFrameSelect(mFrameIds.get(position));
                    } else {
                        String url = data.get(position - mFrameIds.size());
                        onFrameSelect(url);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size() + mFrameIds.size();
        }

        /**
         * Called from onActivityResult with a URL from FramesActivity; the new item lands after
         * every existing one and notifyDataSetChanged redraws the whole list.
         */
        void addFrame(String frameUrl) {
            data.add(frameUrl);
            notifyDataSetChanged();
        }

        /**
         * Stretches bm to exactly newWidth by newHeight, scaling each axis on its own, so aspect
         * ratio is not kept. Example: a 1000x1000 bitmap drawn into 100x150 uses ratios 0.1 and
         * 0.15.
         */
        private Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
            Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            float ratioX = newWidth / (float) bm.getWidth();
            float ratioY = newHeight / (float) bm.getHeight();

            Canvas canvas = new Canvas(newBitmap);

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY);
            canvas.drawBitmap(bm, scaleMatrix, new Paint());

            return newBitmap;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.framethumbimage);
            }
        }
    }

    /**
     * One thumbnail per sticker bitmap; tapping one highlights it and adds a new sticker to the
     * photo, so repeated taps add repeated copies.
     */
    class HorizontalStickerAdapter extends RecyclerView.Adapter<HorizontalStickerAdapter.MyViewHolder> {

        final Context context;
        private Bitmap[] sticker;
        private View selectedView;

        HorizontalStickerAdapter(Context context, Bitmap[] sticker) {
            this.context = context;
            this.sticker = sticker;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.filters_thum, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Stickers carry no caption, so the description view of the thumbnail layout is
            // hidden.
            holder.descView.setVisibility(View.INVISIBLE);
            if (sticker.length > 0) {
                holder.imageView.setImageBitmap(sticker[position]);
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedView != null) {
                        selectedView.setBackgroundResource(R.color.transparent);
                    }
                    selectedView = holder.imageView;
                    selectedView.setBackgroundResource(R.color.select_color);
                    if (sticker.length > 0) {
                        addStickerView(sticker[position]);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return sticker.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView descView;

            MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.imgEffect);
                descView = view.findViewById(R.id.imgDesc);

            }
        }
    }

    /**
     * Adds a full-size sticker view centred in mainLayout, appends it to mViews and makes it the
     * one in edit mode. The listener removes it from both on delete, moves editing to it on edit,
     * and moves it to the end of mViews when raised.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                if (mViews != null) {
                    mViews.remove(stickerView);
                }
                mainLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // The switch happens only when some sticker is already current, which holds after
                // any addStickerView. Panels are hidden one by one instead of through
                // removeAllLayoutView, which would take the newly chosen sticker out of edit mode
                // again.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);

                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                    mCurrentView.bringToFront();
                    if (framethumLayout.getVisibility() == View.VISIBLE) {
                        framethumLayout.setVisibility(View.GONE);
                    }
                    if (effectLayout.getVisibility() == View.VISIBLE) {
                        effectLayout.setVisibility(View.GONE);
                    }
                    if (stickerLayout.getVisibility() == View.VISIBLE) {
                        stickerLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTop(StickerView stickerView) {
                if (mViews != null) {
                    // Moves the sticker to the end of the list, e.g. raising A in [A, B, C] gives
                    // [B, C, A]. If the view is not in the list, indexOf gives -1 and remove
                    // throws, which is caught and logged.
                    int position = mViews.indexOf(stickerView);
                    if (position != mViews.size() - 1) {
                        try {
                            mViews.add(mViews.remove(position));
                        } catch (Exception e) {
                            Log.e("Error IndexOfOutB", e.getMessage());
                        }
                    }
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (mainLayout != null && mViews != null) {
            mainLayout.addView(stickerView, params);
            mViews.add(stickerView);
            setCurrentEdit(stickerView);
        }
    }

    /**
     * Clears edit mode on the previous sticker first so only the new one is in edit mode.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Back first closes whichever panel is open; only with all three hidden does it leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (framethumLayout.getVisibility() == View.VISIBLE) {
            removeAllLayoutView();
        } else if (effectLayout.getVisibility() == View.VISIBLE) {
            removeAllLayoutView();
        } else if (stickerLayout.getVisibility() == View.VISIBLE) {
            removeAllLayoutView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Codes 1 and 2 start the cropper, code 1 from the URI in data and code 2 from
     * imagePicker.getOutputFileUri(). The crop result is compressed into a bitmap that becomes
     * both bitmapMain and bitmapEffect. Code 5 appends and applies a frame URL; code 6 decodes a
     * sticker from the asset folder and file named in the extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                CropImage.activity(data.getData()).start(EditActivity.this);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            CropImage.activity(imagePicker.getOutputFileUri()).start(EditActivity.this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                final CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();
                Bitmap croppedBitmap = null;
                try {
                    // Compressor reads the cropped image through a file from FileUtil.from; on
                    // IOException a toast is shown and the photo is left as it was.
                    croppedBitmap = new Compressor(this).compressToBitmap(FileUtil.from(this, resultUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not load photo.", Toast.LENGTH_SHORT).show();
                }
                if (croppedBitmap != null) {
                    touchImageview.setImageBitmap(croppedBitmap);
                    // The new bitmap is already on screen before the old ones are recycled, which
                    // happens only when both were set. Both fields then point at one bitmap, so
                    // the next effect produces a separate bitmapEffect while bitmapMain stays the
                    // crop.
                    if (Filters.bitmapMain != null && Filters.bitmapEffect != null) {
                        Filters.bitmapMain.recycle();
                        Filters.bitmapEffect.recycle();
                    }
                    Filters.bitmapEffect = croppedBitmap;
                    Filters.bitmapMain = croppedBitmap;
                }
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            if (data != null) {
                // If the frame panel was never opened, horizontalAdapter is null and the returned
                // frame is dropped.
                if (horizontalAdapter != null && data.hasExtra("frame")) {
                    String frameUrl = data.getStringExtra("frame");
                    horizontalAdapter.addFrame(frameUrl);
                    onFrameSelect(frameUrl);
                }
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("sname") && data.hasExtra("sticker")) {
                String folderNameSticker = data.getStringExtra("sname");
                String fileNameSticker = data.getStringExtra("sticker");
                InputStream inputStream = null;
                try {
                    // On IOException the stream stays null and no sticker is added.
                    inputStream = assetManager.open(folderNameSticker + "/" + fileNameSticker);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    addStickerView(BitmapFactory.decodeStream(inputStream));
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
