package com.briledor.happybirthdayphotoframe.sa1;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.briledor.happybirthdayphotoframe.sa1.activities.ViewAlbumActivity;
import com.briledor.happybirthdayphotoframe.sa1.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.briledor.happybirthdayphotoframe.sa1.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    // the album with n new pictures in its folder, loaded
    private ViewAlbumActivity album(int n) throws Exception {
        File folder = FileUtil.getFolderName(setUpHost().getString(R.string.app_name));
        // The colour varies with i, so each file holds a different picture.
        for (int i = 0; i < n; i++) pictureFile(new File(folder, "p" + i + ".png"), 0xFF102030 * (i + 1));
        ViewAlbumActivity a = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        // The folder is read in the background, and the spinner goes away once the grid is filled.
        waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return a;
    }

    private GridView grid(ViewAlbumActivity a) {
        return a.findViewById(R.id.gridview);
    }

    // opens the picture at position as the user does: a tap on its grid item
    private String open(ViewAlbumActivity a, int position) {
        GridView grid = grid(a);
        // A GridView has no child views until it is measured and laid out, and
        // getChildAt(position) needs them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 400);
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(); // the pager's frame, before the user acts on it
        // The path the adapter holds at that position, used to check the file afterwards.
        return (String) grid.getAdapter().getItem(position);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int shown(ViewAlbumActivity a) {
        // 0 is the grid and 1 is the pager.
        return ((ViewSwitcher) a.findViewById(R.id.ViewSwitcher)).getDisplayedChild();
    }

    // job: the album lists the saved pictures, or says there are none
    @Test
    public void listsSavedPictures() throws Exception {
        assertEquals(View.VISIBLE, album(0).findViewById(R.id.txtnoimage).getVisibility());
        ViewAlbumActivity a = album(2);
        assertEquals(2, grid(a).getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.txtnoimage).getVisibility());
        // the folder read only once the grid is on screen: the grid itself gets the pictures
        List<Runnable> held = new ArrayList<>();
        // Holds the folder-reading task instead of running it, so setup finishes before the read
        // starts.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ViewAlbumActivity late = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        // The first held task is the folder read. It runs on its own thread after the grid is
        // already on screen.
        new Thread(held.get(0)).start();
        waitFor(() -> late.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(2, grid(late).getCount());
    }

    // job: a tap on a picture shows it in the pager at that position
    @Test
    public void opensPicture() throws Exception {
        ViewAlbumActivity a = album(3);
        open(a, 2);
        assertEquals(1, shown(a));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
    }

    // job: share the shown picture through a chooser, as a FileProvider content Uri
    @Test
    public void sharesPicture() throws Exception {
        ViewAlbumActivity a = album(2);
        String path = open(a, 1);
        a.findViewById(R.id.shareClick).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The Uri must use the app's "<package>.fileprovider" authority and end in the file's
        // name.
        assertEquals(a.getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals(new File(path).getName(), uri.getLastPathSegment());
    }

    // job: set the shown picture as wallpaper
    @Test
    public void setsPictureAsWallpaper() throws Exception {
        ViewAlbumActivity a = album(2);
        open(a, 1);
        a.findViewById(R.id.setWallClick).performClick();
        assertEquals(40, shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals("Wallpaper set successfully.", ShadowToast.getTextOfLatestToast());
    }

    // job: delete the shown picture after the prompt; with none left the grid and "no image" text come back
    @Test
    public void deletesPictureAfterPrompt() throws Exception {
        ViewAlbumActivity a = album(2);
        for (int left = 1; left >= 0; left--) {
            String path = open(a, 0);
            a.findViewById(R.id.deleteClick).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("Delete", ((TextView) d.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(new File(path).exists());
            assertEquals(left, grid(a).getAdapter().getCount());
            // While pictures remain, the pager stays shown (1). With none left, the grid comes
            // back (0).
            assertEquals(left, shown(a));
            // Steps back to the grid so the next round can tap a picture again.
            if (left > 0) ((ViewSwitcher) a.findViewById(R.id.ViewSwitcher)).showPrevious();
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtnoimage).getVisibility());
    }

    // rule: getNewFile makes a new, uniquely named .jpg in the album folder
    @Test
    public void newFilesAreUniqueInAlbum() throws Exception {
        String name = setUpHost().getString(R.string.app_name);
        File one = FileUtil.getNewFile(null, name), two = FileUtil.getNewFile(null, name);
        // Two calls in a row must give two different files.
        assertNotEquals(one, two);
        for (File f : new File[]{one, two}) {
            assertTrue(f.isFile() && f.getName().endsWith(".jpg"));
            assertEquals(FileUtil.getFolderName(name), f.getParentFile());
        }
    }
}
