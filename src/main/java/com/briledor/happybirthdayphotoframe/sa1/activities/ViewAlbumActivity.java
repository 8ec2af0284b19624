/*
 * Shows the images in the app's output folder as a grid, and switches to a swipeable full-screen
 * pager when a cell is tapped. A background task lists the folder and adds each absolute path to
 * arrayOfFile on the UI thread. The grid adapter and the pager adapter both read that one list, so
 * any change to it must be followed by notifying both. The previewing flag tracks which
 * ViewSwitcher child is showing, and Up and Back use it to return to the grid before leaving.
 * Share, set-as-wallpaper and delete all act on the pager's current item.
 */
package com.briledor.happybirthdayphotoframe.sa1.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.briledor.happybirthdayphotoframe.sa1.NetworkHelper;
import com.briledor.happybirthdayphotoframe.sa1.R;
import com.briledor.happybirthdayphotoframe.sa1.ads.AdsConfig;
import com.briledor.happybirthdayphotoframe.sa1.ads.AnalyticsFirebase;
import com.briledor.happybirthdayphotoframe.sa1.utils.FileUtil;
import com.twotoasters.jazzylistview.JazzyGridView;
import com.twotoasters.jazzylistview.JazzyHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ViewAlbumActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds the grid as one child and the pager as the next; showNext and showPrevious flip
     * between them and must stay in step with previewing.
     */
    private ViewSwitcher viewSwitcher;
    private CustomPagerAdapter pagerAdapter;
    private ViewPager mViewPager;
    private MyViewFilesAdapter myImageAdapter;
    /**
     * Index of the image to delete. onClick sets it from the pager's current item just before the
     * confirmation dialog opens, and instantiateItem also overwrites it with the last page it
     * built.
     */
    private int currentPosition;
    /**
     * The single list of absolute file paths that both adapters read; it stays empty until the
     * loading task posts entries.
     */
    private List<String> arrayOfFile;
    /**
     * True while the pager is shown; Up and Back check it to return to the grid instead of
     * finishing.
     */
    private boolean previewing = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_viewfile);

        Toolbar mToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        SharedPreferences sp = getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE);
        viewSwitcher = findViewById(R.id.ViewSwitcher);
        findViewById(R.id.shareClick).setOnClickListener(this);
        findViewById(R.id.setWallClick).setOnClickListener(this);
        findViewById(R.id.deleteClick).setOnClickListener(this);
        arrayOfFile = new ArrayList<String>();
        JazzyGridView gridView = findViewById(R.id.gridview);
        gridView.setTransitionEffect(JazzyHelper.GROW);
        myImageAdapter = new MyViewFilesAdapter(ViewAlbumActivity.this);
        gridView.setAdapter(myImageAdapter);
        gridView
                .setOnItemClickListener((parent, v, position, id) -> {

                    // The adapter is set again on every tap so the pager builds its pages from the
                    // current list, then jumps to the tapped index. A grid position maps
                    // one-to-one to a pager position because both read arrayOfFile.
                    viewSwitcher.showNext();
                    mViewPager.setAdapter(pagerAdapter);
                    mViewPager.setCurrentItem(position);
                    previewing = true;
                    setActionbarTitle("Preview Image");
                });
        mViewPager =  findViewById(R.id.pager);
        // Created before loading starts, because grid taps pass it to the pager.
        pagerAdapter = new CustomPagerAdapter(getApplicationContext());
        // Stays visible until onPostExecute hides it.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        new AsyncTaskLoadFiles().execute();

        // Ads and analytics run only when online. The stored provider value picks AdMob for 1 and
        // Facebook for 2, and any other value, including the default 0, shows no banner.
        if (NetworkHelper.isOnline(this)) {
            // 1 = AdMob, 2 = Facebook
            if (sp.getInt("banner_ad_provider", 0) == 1 && sp.getInt("banner_ad_provider", 0) != 0) {

                AdsConfig.getInstance(ViewAlbumActivity.this).setAdmobBannerAds(findViewById(R.id.banner_ad_container));
            } else if (sp.getInt("banner_ad_provider", 0) == 2 && sp.getInt("banner_ad_provider", 0) != 0) {

                AdsConfig.getInstance(ViewAlbumActivity.this).showFacebookBanner(findViewById(R.id.banner_ad_container));
            }
            AnalyticsFirebase.getInstance(ViewAlbumActivity.this).trackEvent("ViewAlbum Activity onCreate");
        }
    }

    /**
     * Relies on onCreate having installed the toolbar as the support action bar.
     */
    private void setActionbarTitle(final String title) {
        assert getSupportActionBar() != null;
        getSupportActionBar().setTitle(title);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // In preview, Up returns to the grid and restores the album title; only from the
                // grid does it close the activity.
                if (previewing) {
                    setActionbarTitle("My Album");
                    viewSwitcher.showPrevious();
                    previewing = false;

                } else
                    finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
        // Empties the shared path list that both adapters read.
        myImageAdapter.clearFiles();
    }

    @Override
    public void onBackPressed() {
        if (previewing) {
            setActionbarTitle("My Album");
            viewSwitcher.showPrevious();
            previewing = false;
        } else
            super.onBackPressed();
    }

    /**
     * Grid adapter with no data of its own: addFile and clearFiles write straight to the
     * activity's arrayOfFile, and getCount and getItem read it, so callers must call
     * notifyDataSetChanged after a change.
     */
    private class MyViewFilesAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        MyViewFilesAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        void addFile(String path) {
            arrayOfFile.add(path);
        }

        void clearFiles() {
            arrayOfFile.clear();
        }

        @Override
        public int getCount() {
            return arrayOfFile.size();
        }

        @Override
        public String getItem(int position) {
            return arrayOfFile.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new cell is inflated once and its ImageView is cached in a tag holder, so reused
            // cells skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.frameview, null);

                viewHolder = new ViewHolder();
                viewHolder.image = convertView.findViewById(R.id.frameimage);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each bind loads the image from the stored path parsed as a Uri, so a recycled cell
            // always shows the file for its current position.
            viewHolder.image.setImageURI(Uri.parse(arrayOfFile.get(position)));

            return convertView;
        }


        private class ViewHolder {
            public ImageView image;
        }
    }

    /**
     * Pager adapter over the same arrayOfFile; each page inflates pager_item and loads the image
     * at its position.
     */
    private class CustomPagerAdapter extends PagerAdapter {

        final Context context;
        final LayoutInflater inflater;
        View pageView;

        CustomPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrayOfFile.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // pageView keeps only the most recently built page. The returned view is the key
            // object that isViewFromObject compares by identity.
            pageView = inflater.inflate(R.layout.pager_item, container, false);
            ImageView imageView = pageView.findViewById(R.id.imageView);
            imageView.setImageURI(Uri.parse(arrayOfFile.get(position)));

            container.addView(pageView);
            currentPosition = position;
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public int getItemPosition(Object object) {

            // Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages,
            // so after a delete the pager shows the shifted list and not old pages.
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareClick:
                // All three actions index arrayOfFile with the pager's current item.
                FileUtil.shareImageFile(this, arrayOfFile.get(mViewPager.getCurrentItem()));
                break;
            case R.id.setWallClick:
                FileUtil.setImageWall(this, Uri.parse(arrayOfFile.get(mViewPager.getCurrentItem())));
                break;
            case R.id.deleteClick:
                // Captured now so the dialog's Yes handler removes the matching list entry.
                currentPosition = mViewPager.getCurrentItem();
                deleteImageFile(this, arrayOfFile.get(currentPosition));
                break;
        }
    }

    @SuppressLint("RestrictedApi")
    private void deleteImageFile(final Context context, final String path) {
        AlertDialog.Builder dialogBuilder;
        // From API 22 the dialog uses the app's alertdialog style through a theme wrapper; older
        // versions use the default theme.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.alertdialog));
        } else
            dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setTitle("Delete");
        dialogBuilder.setIcon(R.drawable.delete);
        dialogBuilder.setMessage("Are you sure?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The list entry is removed only when the file is actually deleted;
                        // FileUtil.callBroadCast then receives the deleted path.
                        if (new File(path).delete()) {
                            FileUtil.callBroadCast(context, path);
                            // Removing by index shifts later entries down. For example, deleting
                            // index 2 of 5 leaves 4 paths, and the rebuilt pager shows the former
                            // index 3 at index 2.
                            arrayOfFile.remove(currentPosition);
                            myImageAdapter.notifyDataSetChanged();
                            pagerAdapter.notifyDataSetChanged();
                            pagerAdapter.startUpdate(mViewPager);
                            mViewPager.destroyDrawingCache();
                            // With the last image gone there is nothing to preview, so the view
                            // flips back to the grid with the empty-album text and title.
                            if (arrayOfFile.size() <= 0) {
                                viewSwitcher.showPrevious();
                                findViewById(R.id.txtnoimage).setVisibility(View.VISIBLE);
                                previewing = false;
                                setActionbarTitle("My Album");
                            }
                        }
                        Toast.makeText(context, "Delete image sucessfull.", Toast.LENGTH_SHORT).show();

                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Skips showing the dialog while the activity is finishing, since a window cannot be shown
        // for a finishing activity.
        if (!isFinishing()) {
            dialogBuilder.show();
        }
    }

    /**
     * Lists the app folder off the main thread but posts each add to the main thread, so
     * arrayOfFile is only written there.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskLoadFiles extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            File folder = FileUtil.getFolderName(getString(R.string.app_name));
            if (folder != null) {
                // listFiles returns null when the path is not a readable directory; then nothing
                // is added and onPostExecute shows the empty text.
                File[] filelist = folder.listFiles();
                if (filelist != null) {
                    for (File file : filelist) {
                        // Each add is queued with runOnUiThread, and cancellation is checked after
                        // every file. The grid is refreshed once, in onPostExecute.
                        runOnUiThread(() -> myImageAdapter.addFile(file.getAbsolutePath()));
                        if (isCancelled())
                            return null;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adds were posted to the main thread before this callback, so the list is
            // complete when the count is checked here.
            findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
            myImageAdapter.notifyDataSetChanged();
            if (arrayOfFile.size() > 0) {
                findViewById(R.id.txtnoimage).setVisibility(View.GONE);

            } else {
                findViewById(R.id.txtnoimage).setVisibility(View.VISIBLE);
            }

        }
    }
}
