/*
 * Runs the home screen of a photo-frame app: camera, gallery and album are reached from three
 * buttons or the navigation drawer. A picked or captured photo goes through CropImage, is
 * compressed to a bitmap, stored in static Filters fields and handed to EditActivity. A tap may
 * first show an interstitial ad; the tapped id waits in viewId with a flag, and the ad's dismiss
 * listener replays it. Missing permissions divert a tap into a runtime request whose grant replays
 * the same id. A connectivity receiver loads ads on coming online, and an online start fills an
 * image slider with page dots.
 */
package com.briledor.happybirthdayphotoframe.sa1.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.briledor.happybirthdayphotoframe.sa1.Config;
import com.briledor.happybirthdayphotoframe.sa1.Filters;
import com.briledor.happybirthdayphotoframe.sa1.ImagePicker;
import com.briledor.happybirthdayphotoframe.sa1.NetworkHelper;
import com.briledor.happybirthdayphotoframe.sa1.R;
import com.briledor.happybirthdayphotoframe.sa1.adapters.ScreenViewPagerAdapter;
import com.briledor.happybirthdayphotoframe.sa1.ads.AdsConfig;
import com.briledor.happybirthdayphotoframe.sa1.ads.AnalyticsFirebase;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.GlobalAppModel;
import com.briledor.happybirthdayphotoframe.sa1.utils.FileUtil;
import com.theartofdev.edmodo.cropper.CropImage;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ConstantConditions")
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy only if it
     * still points at this object, so a newer instance's reference survives an older one being
     * destroyed.
     */
    public static Activity instance;
    /**
     * Id of the last tapped button or drawer item, or -1 before any tap; read again after an
     * interstitial closes or a permission is granted, to replay that choice.
     */
    private int viewId = -1;
    /**
     * Set when an interstitial is shown from a button tap, so the dismiss listener runs
     * getClickOnView; isNavClickItem plays the same role for drawer items and getNavOnView. Each
     * flag is cleared once its action has run.
     */
    private boolean isClickView = false;
    private boolean isNavClickItem = false;
    /**
     * Request codes for runtime permission results only; they are matched in
     * onRequestPermissionsResult and are separate from the activity-result codes 1 and 2 checked
     * in onActivityResult, even though REQUEST_STORAGE is also 1.
     */
    private final int REQUEST_CAMERA = 0, REQUEST_STORAGE = 1;
    private DrawerLayout drawer;
    private SharedPreferences pref;
    private ImagePicker imagePicker;

    //for slider
    private ViewPager viewPager;
    /**
     * Row holding one dot ImageView per slider page; points keeps the same dots in the same order,
     * so a page index maps straight to its dot.
     */
    private LinearLayout layout_points;
    private List<ImageView> points;

    //for network change
    private boolean oldOnline = false;

    //ads
    private InterstitialAd interstitialAdmob;
    /**
     * At most one of the two interstitial fields is created, chosen by the
     * interstitial_ad_provider preference; the other stays null, which onClick and
     * onNavigationItemSelected check before showing anything.
     */
    private com.facebook.ads.InterstitialAd interstitialFb;

    //native ads
    private ProgressBar loadProgressBar;

    //for network change
    private BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when connectivity changes state. oldOnline starts false, so the first
            // broadcast received while online loads ads; going offline only reveals the connection
            // message, which loadAds hides again.
            boolean isOnline = NetworkHelper.isOnline(context);
            if (isOnline != oldOnline) {
                oldOnline = isOnline;
                if (isOnline) {
                    loadAds();
                } else {
                    findViewById(R.id.connection_text).setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so only changes seen while the activity is
        // visible are handled; oldOnline keeps its value across the gap, so returning still online
        // does not reload ads.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mConnectivityChangeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        instance = this;
        // Holds the ad provider codes, app_version and app_more_url; this class only reads them,
        // falling back to the default given at each read.
        pref = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);

        imagePicker = new ImagePicker(this);

        //for slider
        layout_points = findViewById(R.id.layout_point);
        viewPager = findViewById(R.id.vp_step);
        // Highlights the dot of the page being scrolled: every dot is reset to green, then the one
        // at position turns white. During a drag, position is the leftmost visible page. points
        // must have been filled by initPoints before any scrolling.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (ImageView img : points) {
                    img.setImageResource(R.drawable.pager_point_green);
                }
                points.get(position).setImageResource(R.drawable.pager_point_white);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //ads
        loadProgressBar = findViewById(R.id.loadProgressBar);

        // All three buttons route to onClick, which branches on the view id.
        findViewById(R.id.img_camera).setOnClickListener(this);
        findViewById(R.id.img_gallery).setOnClickListener(this);
        findViewById(R.id.img_album).setOnClickListener(this);

        // Asks for camera and both storage permissions at once; the answer comes back with request
        // code 111, which onRequestPermissionsResult hands to the superclass.
        requestPermissionsIfNeeded();
        AnalyticsFirebase.getInstance(this).trackEvent("MainActivity onCreate");
        // Builds the slider only from data the application object already holds; nothing is
        // fetched here.
        getSliders();
    }

    private void loadAds() {
        // The offline message is hidden before the online check, so it is hidden even when nothing
        // then loads.
        findViewById(R.id.connection_text).setVisibility(View.GONE);

        if (NetworkHelper.isOnline(this)) {
            //Interstitial
            if (pref.getInt("interstitial_ad_provider", 0) == 1 && pref.getInt("interstitial_ad_provider", 0) != 0) {
                loadAdAdmob();
            } else if (pref.getInt("interstitial_ad_provider", 0) == 2 && pref.getInt("interstitial_ad_provider", 0) != 0) {
                loadAdFb();
            }
            //Native
            loadProgressBar.setVisibility(View.VISIBLE);

            if (pref.getInt("native_ad_provider", 0) == 1 && pref.getInt("native_ad_provider", 0) != 0) {
                AdsConfig.getInstance(this).setNativeAdvanced(findViewById(R.id.native_ad_container), loadProgressBar);
            } else if (pref.getInt("native_ad_provider", 0) == 2 && pref.getInt("native_ad_provider", 0) != 0) {
                AdsConfig.getInstance(this).showFacebookNativeAd(findViewById(R.id.native_ad_container), loadProgressBar);
            }

        }
    }

    //get slider
    private void getSliders() {
        // Offline, only the default image shows and the version check is skipped. Online with a
        // non-empty slider list, the default image is hidden, the pager gets an adapter and one
        // dot per page is built.
        if (NetworkHelper.isOnline(this)) {
            if (viewPager != null && ((GlobalAppModel) this.getApplication()).getSlider().size() > 0) {
                findViewById(R.id.defaultImage).setVisibility(View.INVISIBLE);
                final ScreenViewPagerAdapter adapter = new ScreenViewPagerAdapter(this, ((GlobalAppModel) this.getApplication()).getSlider());
                viewPager.setAdapter(adapter);
                initPoints(adapter.getCount());
            }
            // The stored app_version defaults to the installed version, so with nothing stored the
            // comparison matches and no update dialog appears.
            checkAppVersion(this, pref.getString("app_version", getAppVersion(this)));
        } else {
            findViewById(R.id.defaultImage).setVisibility(View.VISIBLE);
        }
    }

    //for slider
    private void initPoints(int count) {
        // Removes dots from any earlier call before rebuilding, so the row and points list end up
        // with exactly count dots.
        layout_points.removeAllViews();
        points = new ArrayList<>();
        ImageView pointImage;
        int pointWidth = getResources().getDimensionPixelSize(R.dimen.point_width);
        int pointHeight = getResources().getDimensionPixelSize(R.dimen.point_height);
        for (int i = 0; i < count; i++) {

            pointImage = new ImageView(this);
            pointImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointWidth, pointHeight);

            // The first dot starts white to match page 0, which the pager shows once the adapter
            // is set.
            if (i == 0) {
                pointImage.setImageResource(R.drawable.pager_point_white);
            } else {
                pointImage.setImageResource(R.drawable.pager_point_green);
            }
            layout_points.addView(pointImage, params);
            points.add(pointImage);
        }
    }

    //app version
    private void checkAppVersion(Context context, String versionName) {
        String currentVersion = getAppVersion(context);
        // Any difference opens the dialog, whether the stored version is higher or lower, because
        // the strings are compared as text, not parsed as numbers; TextUtils.equals also treats
        // two nulls as equal.
        if (!TextUtils.equals(versionName, currentVersion)) {
            showUpdateDialog(context, "https://play.google.com/store/apps/details?id=" + getPackageName());
        }
    }

    /**
     * Returns the installed versionName with letters and hyphens removed, so 1.4.2-beta becomes
     * 1.4.2 and 2.0b becomes 2.0; if the lookup fails the initial empty string is returned.
     */
    private String getAppVersion(Context context) {
        String result = "";
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Version Error ", e.getMessage());
        }
        return result;
    }

    /**
     * Cancelable, so back or an outside tap acts like the negative button. It is not shown while
     * the activity is finishing, because showing a dialog on a finishing activity can fail with a
     * bad window token.
     */
    private void showUpdateDialog(Context context, final String url) {
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle("New version available")
                .setMessage("Please, update app to new version to continue reposting.")
                .setPositiveButton("Update",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                redirectStore(url);
                            }
                        }).setNegativeButton("No, thanks",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create();
        alert.setCancelable(true);
        if (!isFinishing()) {
            alert.show();
        }
    }

    private void redirectStore(String updateUrl) {
        // Any failure to open the address, such as no activity able to handle it, is logged
        // instead of crashing the screen.
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(updateUrl));
            startActivity(intent);
        } catch (Exception e) {
            Log.e("redirectStore", e.getMessage());

        }
    }

    //share app
    private void shareApp() {
        // Shares plain text with the app name and its store listing address through the system
        // chooser.
        String shareBody = "Hey! Download - " + getString(R.string.app_name) + " - app at \nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sharingIntent = new Intent();
        sharingIntent.setType("text/plain");
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share App To"));
    }

    //interstitial fb
    private void loadAdFb() {
        // AdsConfig builds the ad object; this method starts the load and attaches the listener
        // that replays deferred taps.
        interstitialFb = AdsConfig.getInstance(this).showFacebookInterstitialAds();
        interstitialFb.loadAd();
        interstitialFb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("Interstitial ", "Dismissed");
                // Builds and loads the next interstitial as soon as one closes, so a later tap can
                // show one again.
                loadAdFb();

                //for click
                if (isClickView && viewId != -1) {
                    getClickOnView(viewId);
                    isClickView = false;
                } else if (isNavClickItem && viewId != -1) {
                    getNavOnView(viewId);
                    isNavClickItem = false;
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

    //interstitial admob
    private void loadAdAdmob() {
        // Only the close listener is attached here; after each close, requestNewInterstitial sends
        // a fresh request on the same ad object.
        interstitialAdmob = AdsConfig.getInstance(this).setAdMobInterstitialAds();
        interstitialAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                if (isClickView && viewId != -1) {
                    getClickOnView(viewId);
                    isClickView = false;
                } else if (isNavClickItem && viewId != -1) {
                    getNavOnView(viewId);
                    isNavClickItem = false;
                }
            }
        });
    }

    private void requestNewInterstitial() {
        interstitialAdmob.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View v) {
        // Stored before any branch so a permission result or an ad dismissal can replay this tap.
        viewId = v.getId();

        switch (v.getId()) {
            // With camera granted, control falls through to the storage check below, so a camera
            // tap also passes that check. The storage request is made only when both read and
            // write are missing.
            case R.id.img_camera:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                    return;
                }

            case R.id.img_gallery:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                    return;
                }
                // The album button skips both checks and goes straight to the ad step.
                break;
        }

        //show interstitial first if one is loaded
        if (pref.getInt("interstitial_ad_provider", 0) == 1 && pref.getInt("interstitial_ad_provider", 0) != 0) {
            if (interstitialAdmob != null && interstitialAdmob.isLoaded()) {
                if (AdsConfig.getInstance(this).getCount()) {
                    interstitialAdmob.show();
                    isClickView = true;
                    return;
                }
            }
        } else if (pref.getInt("interstitial_ad_provider", 0) == 2 && pref.getInt("interstitial_ad_provider", 0) != 0) {
            if (interstitialFb != null) {
                if (interstitialFb.isAdLoaded()) {
                    if (AdsConfig.getInstance(this).getCount()) {
                        interstitialFb.show();
                        isClickView = true;
                        return;
                    }
                }
            }
        }
        //if no ad was shown
        getClickOnView(viewId);
    }

    //permission
    private void requestPermissionsIfNeeded() {
        // Runtime requests apply only from Android 6.0; earlier versions grant permissions at
        // install. The request is sent only when all three permissions are missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
            }
        }
    }

    private void requestCameraPermission() {
        // When the system reports that a rationale should be shown, usually after an earlier
        // denial, the explanation appears and OK sends the request; otherwise it is sent directly.
        // Either way the result arrives with REQUEST_CAMERA.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(this.getResources().getString(R.string.app_name) + " requires camera access to open camera and save your photos");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private void requestStoragePermission() {
        // The explanation appears only when both storage permissions warrant one; otherwise the
        // request goes out straight away with REQUEST_STORAGE.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(this.getResources().getString(R.string.app_name) + " requires storage access to open and save your photos");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                            dialog.dismiss();
                        }
                    });
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    //for click
    private void getClickOnView(int id) {
        // Handles only the three button ids and ignores drawer ids, so onRequestPermissionsResult
        // can call it and getNavOnView with the same id. Camera and gallery results come back in
        // onActivityResult.
        switch (id) {
            case R.id.img_camera:
                imagePicker.fromCamera();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Onclick Camera");
                break;
            case R.id.img_gallery:
                imagePicker.fromGallery();
                AnalyticsFirebase.getInstance(this).trackEvent("MainActivity Onclick Gallery");
                break;
            case R.id.img_album:
                startActivity(new Intent(this, ViewAlbumActivity.class));
                AnalyticsFirebase.getInstance(this).trackEvent("MainActivity Onclick Album");
                break;
        }
    }

    //for top bar menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The top bar uses the drawer's rate, share, more and exit ids but acts directly, with no
        // permission or ad step. Every id, matched or not, returns true.
        int id = item.getItemId();

        if (id == R.id.nav_rate) {
            redirectStore("https://play.google.com/store/apps/details?id=" + getPackageName());
            AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Menu RateUs");
            return true;
        }

        if (id == R.id.nav_share) {
            shareApp();
            AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Menu ShareApp");
            return true;
        }

        if (id == R.id.nav_more) {
            // redirectStore catches and logs any failure, including when app_more_url is absent
            // and the default is used.
            redirectStore(pref.getString("app_more_url", ""));
            AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Menu More App");
            return true;
        }

        if (id == R.id.nav_exit) {
            // Exit goes through the back handling, so it closes an open drawer or asks for
            // confirmation instead of finishing outright.
            onBackPressed();
            AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Menu Exit App");
            return true;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when it is closed does it ask whether to exit.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle("Exit ?")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("no",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        }).create();
        // Not cancelable, so the user must answer; yes finishes this activity, no only dismisses.
        alert.setCancelable(false);
        if (!isFinishing()) {
            alert.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // 1: gallery pick result
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Without returned data there is no image URI, so nothing is cropped.
            if (intent != null) {
                CropImage.activity(intent.getData()).start(this);
            }
        }

        // 2: camera capture result
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Uses the output URI the picker kept rather than the intent, which can be null for a
            // capture.
            CropImage.activity(imagePicker.getOutputFileUri()).start(this);
        }

        // For the crop result, the cropped URI is turned into a File and Compressor decodes a
        // reduced bitmap. On success the same bitmap goes into both Filters fields before
        // EditActivity starts; an IOException shows a toast and the editor is not opened.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                Uri resultUri = result.getUri();
                Bitmap bitmap = null;
                try {
                    File sourceFile = FileUtil.from(this, resultUri);
                    bitmap = new Compressor(this).compressToBitmap(sourceFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Could not load photo.", Toast.LENGTH_SHORT).show();
                }
                if (bitmap != null) {
                    Filters.bitmapEffect = bitmap;
                    Filters.bitmapMain = bitmap;
                    startActivity(new Intent(this, EditActivity.class));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A camera grant needs exactly one result and a storage grant exactly two, matching the
        // arrays sent by the request methods; any other length, such as the empty array of an
        // interrupted request, counts as denied. A camera grant opens the camera directly, with no
        // storage check or ad.
        if (requestCode == REQUEST_CAMERA) {
            // Received permission result for camera permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted, open the camera.
                imagePicker.fromCamera();
            } else {
                // Permission request was denied.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Could not load photo");
                builder.setCancelable(true);
                builder.setMessage(this.getResources().getString(R.string.app_name) + "  doesn't work without access of camera to your photos. Please turn it on in settings > App permission.");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("Give Permission",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Starts the intent built by Config.newAppDetailsIntent for this
                                // package, where the user can turn the permission on.
                                startActivity(Config.newAppDetailsIntent(getPackageName()));
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        } else if (requestCode == REQUEST_STORAGE) {
            // Received permission result for storage permission.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Storage permission has been granted, open what the user chose.
                getClickOnView(viewId);
                // Only one of the two calls acts, since each ignores the other's ids, so this
                // replays either a button or a drawer choice without the ad step.
                getNavOnView(viewId);
            } else {
                // Permission request was denied.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Could not load photo");
                builder.setCancelable(true);
                builder.setMessage(this.getResources().getString(R.string.app_name) + " doesn't work without access of storage to your photos. Please turn it on in settings > App permission.");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("Give Permission",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivity(Config.newAppDetailsIntent(getPackageName()));
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        } else {
            // Other codes, such as 111 from requestPermissionsIfNeeded, get the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //for drawer navigation
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer is closed before any branch, so it is closed even when the choice ends in a
        // permission request or a dialog.
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }

        viewId = item.getItemId();
        switch (viewId) {
            case R.id.nav_camera:
                // As in onClick, camera falls through to the storage check; here the album item
                // also needs storage, though the album button does not.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                    return true;
                }

            case R.id.nav_gallery:
            case R.id.nav_album:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                    return true;
                }
                break;

            // Store, share and exit items act at once and return, bypassing permissions and the
            // interstitial.
            case R.id.nav_more:
                redirectStore(pref.getString("app_more_url", ""));
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Navigation Moreapp");
                return true;

            case R.id.nav_rate:
                redirectStore("https://play.google.com/store/apps/details?id=" + getPackageName());
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Navigation RateUs");
                return true;

            case R.id.nav_share:
                shareApp();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Navigation Shareapp");
                return true;

            case R.id.nav_exit:
                onBackPressed();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Navigation Exit");
                return true;
        }

        //show interstitial first if one is loaded
        if (pref.getInt("interstitial_ad_provider", 0) == 1 && pref.getInt("interstitial_ad_provider", 0) != 0) {
            if (interstitialAdmob != null && interstitialAdmob.isLoaded()) {
                if (AdsConfig.getInstance(this).getCount()) {
                    isNavClickItem = true;
                    interstitialAdmob.show();
                    return true;
                }
            }
        } else if (pref.getInt("interstitial_ad_provider", 0) == 2 && pref.getInt("interstitial_ad_provider", 0) != 0) {
            if (interstitialFb != null) {
                if (interstitialFb.isAdLoaded()) {
                    if (AdsConfig.getInstance(this).getCount()) {
                        isNavClickItem = true;
                        interstitialFb.show();
                        return true;
                    }
                }
            }
        }
        //if no ad was shown
        getNavOnView(viewId);
        // Returning true lets the drawer show the item as selected.
        return true;
    }

    /**
     * Drawer counterpart of getClickOnView, logging navigation events instead of button events;
     * ids other than the three listed do nothing.
     */
    private void getNavOnView(int id) {
        switch (id) {
            case R.id.nav_camera:
                imagePicker.fromCamera();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Navigation Camera");
                break;
            case R.id.nav_gallery:
                imagePicker.fromGallery();
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Navigation Gallery");
                break;
            case R.id.nav_album:
                startActivity(new Intent(this, ViewAlbumActivity.class));
                AnalyticsFirebase.getInstance(getApplicationContext()).trackEvent("MainActivity Navigation Album");
                break;
        }
    }
}
