/*
 * Robolectric tests drive MainActivity through its buttons, navigation drawer, options menu, back
 * key and results from other activities, then check what it shows or starts. Each test calls
 * setUpHost, may seed shared preferences or the GlobalAppModel slider, and launches a fresh
 * activity with main(). The helpers work on Robolectric's queue of started activities: refuse
 * answers a permission prompt, choose and item trigger an entry, and cropIntoEditor runs the
 * cropper on the pending crop request and checks the bitmap handed to the editor. dialogTitle
 * reads the latest dialog's title only while that dialog is showing.
 */
package com.briledor.happybirthdayphotoframe.sa1;

import static android.Manifest.permission.*;
import static com.briledor.happybirthdayphotoframe.sa1.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.*;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;
import com.briledor.happybirthdayphotoframe.sa1.activities.*;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.GlobalAppModel;
import com.theartofdev.edmodo.cropper.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The first two ids are camera entries and the last two are gallery entries, which the loops
     * tell apart with i < 2.
     */
    private static final int[] PICKERS = {R.id.img_camera, R.id.nav_camera, R.id.img_gallery, R.id.nav_gallery};

    // home: a page and a dot (8dp) per slide; the update prompt when the stored version differs
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void homeShowsSlidesAndUpdatePrompt() throws Exception {
        Application app = setUpHost();
        ((GlobalAppModel) app).setSlider(new ArrayList<>(Collections.nCopies(3, "http://127.0.0.1:1/a")));
        prefs(app).putString("app_version", "1.0").apply();
        MainActivity a = main();
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_step)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.layout_point)).getChildCount());
        // At xhdpi the density is 2, so an 8dp dot is 8 × 2 = 16 pixels wide.
        assertEquals(16, ((LinearLayout) a.findViewById(R.id.layout_point)).getChildAt(0).getLayoutParams().width);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.defaultImage).getVisibility());
        // With 1.0 stored, no dialog shows. After 2.0 is stored, a fresh launch must show the
        // update prompt.
        assertNull(dialogTitle());
        prefs(app).putString("app_version", "2.0").apply();
        main();
        assertEquals("New version available", dialogTitle());
    }

    // offline: the default image, no slides; the receiver shows the offline text while disconnected
    @Test
    public void offlineShowsDefaultImageAndConnectionText() throws Exception {
        Application app = setUpHost();
        ((GlobalAppModel) app).setSlider(new ArrayList<>(Collections.singletonList("http://127.0.0.1:1/a")));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The network Robolectric reports by default is saved for the loop below. Clearing it
        // makes the launch see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = main();
        assertEquals(View.VISIBLE, a.findViewById(R.id.defaultImage).getVisibility());
        assertNull(((ViewPager) a.findViewById(R.id.vp_step)).getAdapter());
        // Going online, offline, then online checks that the text hides, shows and hides again, so
        // the toggle is tested in both directions.
        for (NetworkInfo network : new NetworkInfo[]{online, null, online}) {
            shadowOf(cm).setActiveNetworkInfo(network);
            a.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            // The receiver runs on the main looper, so the looper is idled before the visibility
            // is read.
            ShadowLooper.idleMainLooper();
            assertEquals(network == null ? View.VISIBLE : View.GONE, a.findViewById(R.id.connection_text).getVisibility());
        }
    }

    // camera, gallery from buttons and drawer: permission prompt when refused, picker when permitted
    @Test
    public void pickersAskPermissionFirst() throws Exception {
        Application app = setUpHost();
        MainActivity a = main();
        // Launching already queued a permission prompt. Refusing it empties the started-activity
        // queue, so each pass below reads only the prompt that its own click opened.
        refuse(a);
        for (int i = 0; i < 4; i++) {
            choose(a, PICKERS[i]);
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            // Camera entries expect request code 0 and the camera permission. Gallery entries
            // expect code 1 and both storage permissions.
            assertEquals(i < 2 ? 0 : 1, asked.requestCode);
            assertArrayEquals(i < 2 ? new String[]{CAMERA} : new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
            refuse(a);
            // Refusing the prompt must leave the "Could not load photo" dialog showing.
            assertEquals("Could not load photo", dialogTitle());
        }
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < 4; i++) {
            choose(a, PICKERS[i]);
            ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(i < 2 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            // Once all three permissions are granted, no prompt appears and the picker starts
            // directly: image capture with code 2, or a content pick with code 1.
            assertEquals(i < 2 ? 2 : 1, picker.requestCode);
        }
        // storage granted at its prompt: the camera or album chosen opens
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        for (int id : new int[]{R.id.img_camera, R.id.nav_album}) {
            choose(a, id);
            // The prompt's result carries two null names and a zero-filled results array. Because
            // PackageManager.PERMISSION_GRANTED is 0, this reads as both storage permissions
            // granted. After that, the camera entry must start image capture and the album entry
            // must start an intent with no action.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[2]).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[2]));
            assertEquals(id == R.id.img_camera ? MediaStore.ACTION_IMAGE_CAPTURE : null, shadowOf(a).getNextStartedActivity().getAction());
        }
    }

    // gallery and camera pictures go through the cropper and Compressor into the editor
    @Test
    public void picturesAreCroppedIntoEditor() throws Exception {
        Application app = setUpHost();
        shadowOf(app).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MainActivity a = main();
        a.findViewById(R.id.img_gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File picked = pictureFile(new File(app.getCacheDir(), "p.png"), Color.GREEN);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropIntoEditor(a, Color.GREEN);
        a.findViewById(R.id.img_camera).performClick();
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        // MainActivity reads the shot from the EXTRA_OUTPUT uri it put in the capture intent. So a
        // 40x30 red PNG is written there before the RESULT_OK with null data is delivered.
        try (OutputStream out = app.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture(40, 30, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        cropIntoEditor(a, Color.RED);
        // a cropped picture that can't be read is told
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("missing"))));
        assertEquals("Could not load photo.", ShadowToast.getTextOfLatestToast());
    }

    // album from button and drawer; rate, share, more apps and exit from drawer and options menu
    @Test
    public void albumAndLinksFromButtonsDrawerAndMenu() throws Exception {
        Application app = setUpHost();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        prefs(app).putString("app_more_url", "market://more").apply();
        MainActivity a = main();
        for (int id : new int[]{R.id.img_album, R.id.nav_album}) {
            // Both album entries must start ViewAlbumActivity by its component name.
            assertEquals(ViewAlbumActivity.class.getName(), item(a, false, id).getComponent().getClassName());
        }
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        for (boolean menu : new boolean[]{false, true}) {
            Intent rate = item(a, menu, R.id.nav_rate), more = item(a, menu, R.id.nav_more);
            // Action and data are joined into one string so that a single assertion checks both.
            assertEquals(Intent.ACTION_VIEW + store, rate.getAction() + rate.getDataString());
            assertEquals(Intent.ACTION_VIEW + "market://more", more.getAction() + more.getDataString());
            // The ACTION_SEND intent arrives wrapped inside the started intent, so it is read from
            // EXTRA_INTENT.
            Intent send = item(a, menu, R.id.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(store));
            item(a, menu, R.id.nav_exit);
            assertEquals("Exit ?", dialogTitle());
            // The dialog is dismissed so that the next pass's dialogTitle check sees a newly shown
            // dialog rather than this one.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    // back asks before leaving: "no" keeps the screen, "yes" finishes it
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        setUpHost();
        MainActivity a = main();
        // The negative button comes first because the positive button finishes the activity that
        // the next pass reuses.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            a.onBackPressed();
            assertEquals("Exit ?", dialogTitle());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(dialogTitle());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, a.isFinishing());
        }
        // A second activity is built and destroyed to check that destroying it clears the static
        // MainActivity.instance.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertNull(MainActivity.instance);
    }

    /**
     * Builds CropImageActivity from the pending crop request using create() only, relays its
     * result code and intent back to MainActivity, and expects EditActivity to start. It then
     * reads the pixel at (20, 15), the centre of a 40x30 picture, from Filters.bitmapMain. Shifts
     * 0, 8 and 16 compare blue, green and red within 8 to allow for compression loss, and leave
     * alpha out. For Color.GREEN, the middle byte must be near 255 and the others near 0.
     */
    private static void cropIntoEditor(MainActivity a, int color) {
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(EditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        int pixel = Filters.bitmapMain.getPixel(20, 15);
        for (int shift = 0; shift < 24; shift += 8) assertEquals(color >> shift & 0xFF, pixel >> shift & 0xFF, 8);
    }

    /**
     * Answers the next started activity, which must be the system permission request, with
     * RESULT_CANCELED, as if the user refused.
     */
    private static void refuse(MainActivity a) {
        Intent prompt = shadowOf(a).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        shadowOf(a).receiveResult(prompt, Activity.RESULT_CANCELED, null);
    }

    /**
     * Button ids are clicked directly. Other ids are not views, so findViewById gives null and
     * instanceof fails. Those ids are looked up in the drawer menu and passed to
     * onNavigationItemSelected instead.
     */
    private static void choose(MainActivity a, int id) {
        View view = a.findViewById(id);
        if (view instanceof Button) view.performClick();
        else a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    /**
     * Opens an entry from the options menu when menu is true, otherwise from a button or the
     * drawer, and returns the intent it started.
     */
    private static Intent item(MainActivity a, boolean menu, int id) {
        if (menu) shadowOf(a).clickMenuItem(id);
        else choose(a, id);
        return shadowOf(a).getNextStartedActivity();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SharedPreferences.Editor prefs(Application app) {
        // Uses the same preference file name as SplashTest, opened with mode 0 (MODE_PRIVATE).
        return app.getSharedPreferences("QuickFrameShared", 0).edit();
    }

    private static CharSequence dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed or never-shown dialog gives null, so assertNull means no dialog is up.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.alertTitle)).getText();
    }
}
