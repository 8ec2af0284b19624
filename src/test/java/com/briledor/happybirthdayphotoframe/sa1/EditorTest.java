/*
 * Robolectric tests that drive the photo editor and its helper screens as a user does. A local
 * HttpServer serves PNGs for downloaded frames, DBHandler records which frames are stored, and the
 * shared Filters bitmaps carry the photo into EditActivity. Each test builds a fresh host with
 * setUpHost and clicks views found by id. It lays out RecyclerViews so their holders exist, then
 * reads results back from ImageView bitmaps, started intents, toasts and saved files. The helpers
 * at the end create the editor, build one- or two-finger touches, lay views out at fixed sizes and
 * fetch bitmaps or stickers for the checks.
 */
package com.briledor.happybirthdayphotoframe.sa1;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.briledor.happybirthdayphotoframe.sa1.FilterModel.ThumbnailsManager;
import com.briledor.happybirthdayphotoframe.sa1.StickerView.StickerView;
import com.briledor.happybirthdayphotoframe.sa1.activities.*;
import com.briledor.happybirthdayphotoframe.sa1.datamodel.DBHandler;
import com.briledor.happybirthdayphotoframe.sa1.stickermodel.ViewPagerAdapter;
import com.briledor.happybirthdayphotoframe.sa1.utils.FileUtil;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.util.*;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static com.briledor.happybirthdayphotoframe.sa1.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The editor: frame strip, effects, stickers, flip and Done, driven through its screens.
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The two colours differ in their red and blue channels, so pixel checks can tell a served
     * frame apart and can see which side a flip moved.
     */
    private static final int RED = 0xFFDD2211, BLUE = 0xFF1133DD;
    /**
     * Created by the tests that need one; stopServer shuts it with no delay so it does not outlive
     * its test.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    // job 5: the strip holds the ten built-in frames then the downloaded ones, newest first; a tap lays the frame
    @Test
    public void frameStrip() throws Exception {
        Application app = setUpHost();
        Map<String, byte[]> pages = new HashMap<>();
        pages.put("/old.png", png(RED));
        pages.put("/new.png", png(BLUE));
        server = server(pages);
        DBHandler db = new DBHandler(app);
        // Records old.png and then new.png; the strip shows downloads newest first, so position
        // 10, the first slot after the ten built-in frames, holds the blue new.png.
        db.addFrameRecord(1, url(server, "/old.png"));
        db.addFrameRecord(2, url(server, "/new.png"));
        EditActivity edit = editor(picture(60, 40, Color.WHITE));
        edit.findViewById(R.id.frameClick).performClick();
        RecyclerView strip = edit.findViewById(R.id.thumb_recycler_view);
        // 12 = the ten built-in frames + the two recorded ones.
        assertEquals(12, strip.getAdapter().getItemCount());
        ImageView frame = edit.findViewById(R.id.imageFrame);
        item(strip, 0).findViewById(R.id.framethumbimage).performClick();
        // Position 0 lays the first built-in frame, compared pixel for pixel with
        // R.drawable.image1.
        assertTrue(bitmap(frame).sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.image1)));
        item(strip, 10).findViewById(R.id.framethumbimage).performClick();
        // A downloaded frame arrives asynchronously, so the test polls until the frame's corner
        // pixel turns BLUE.
        waitFor(() -> bitmap(frame).getPixel(0, 0) == BLUE);
    }

    // job 6: More frames lists the config's frames not yet downloaded; a tap downloads one, records it and lays it in the editor
    @Test
    public void moreFrames() throws Exception {
        Application app = setUpHost();
        // Only frame3 is served; frame2 is recorded below as already downloaded, and frame1 is
        // never tapped.
        server = server(Collections.singletonMap("/f/frame3.png", png(BLUE)));
        config(app);
        // With id 2 recorded, only ids 1 and 3 from the config remain, which is why the list holds
        // 2 items.
        new DBHandler(app).addFrameRecord(2, url(server, "/f/frame2.png"));
        EditActivity edit = editor(picture(60, 40, Color.WHITE));
        edit.findViewById(R.id.frameClick).performClick();
        edit.findViewById(R.id.more_frames).performClick();
        IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // The editor starts the frames screen for a result under request code 5.
        assertEquals(5, started.requestCode);
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class, started.intent).setup().get();
        RecyclerView list = frames.findViewById(R.id.frame_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // The "more apps" note stays hidden while undownloaded frames remain.
        assertEquals(View.GONE, frames.findViewById(R.id.moreLayout).getVisibility());
        // Position 1 is frame3, the second of the remaining ids 1 and 3 in config order.
        item(list, 1).findViewById(R.id.frameimage).performClick();
        waitFor(frames::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(frames).getResultCode());
        Intent result = shadowOf(frames).getResultIntent();
        assertEquals(url(server, "/f/frame3.png"), result.getStringExtra("frame"));
        // getFrameRecord gives 1 once the id is recorded and 0 before.
        assertEquals(1, new DBHandler(app).getFrameRecord(3));
        // Hands the frames screen's result back to the editor as the system would.
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, result);
        // Still 12: the ten built-in frames + records 2 and 3.
        assertEquals(12, ((RecyclerView) edit.findViewById(R.id.thumb_recycler_view)).getAdapter().getItemCount());
        waitFor(() -> bitmap(edit.findViewById(R.id.imageFrame)).getPixel(0, 0) == BLUE);
    }

    // job 6: a failed download toasts and finishes unrecorded; once every frame is downloaded the "more apps" note shows, and a tap on it with no address stored is no crash
    @Test
    public void moreFramesFailedThenNoneLeft() throws Exception {
        Application app = setUpHost();
        // A server with no pages, so downloading frame1 fails.
        server = server(new HashMap<>());
        config(app);
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        item(frames.findViewById(R.id.frame_recyclerview), 0).findViewById(R.id.frameimage).performClick();
        waitFor(frames::isFinishing);
        assertEquals("Download failed, Try again", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(frames).getResultCode());
        DBHandler db = new DBHandler(app);
        // Still 0, so the failed download left no record.
        assertEquals(0, db.getFrameRecord(1));
        // Recording ids 1 to 3 covers every frame in the config, so the next frames screen has
        // none to list.
        for (int id = 1; id <= 3; id++) db.addFrameRecord(id, url(server, "/f/" + id));
        frames = Robolectric.buildActivity(FramesActivity.class).setup().get();
        assertEquals(View.VISIBLE, frames.findViewById(R.id.moreLayout).getVisibility());
        // Robolectric now throws when an intent resolves to no activity, so the tap below passes
        // only if the screen copes with having no stored address.
        shadowOf(app).checkActivities(true);
        frames.findViewById(R.id.moreAppText).performClick();
    }

    // job 7: the effect strip holds 16 effects; a named effect (Gray) and a Filter effect (StarLit) change the photo
    @Test
    public void effects() throws Exception {
        setUpHost();
        EditActivity edit = editor(picture(60, 40, RED));
        edit.findViewById(R.id.effectClick).performClick();
        // The effect strip gets its adapter asynchronously, so the test waits for it before
        // counting.
        waitFor(() -> ((RecyclerView) edit.findViewById(R.id.effect_recycler_view)).getAdapter() != null);
        RecyclerView strip = edit.findViewById(R.id.effect_recycler_view);
        assertEquals(16, strip.getAdapter().getItemCount());
        ImageView photo = edit.findViewById(R.id.touch_imageview);
        // Position 6 is a named effect with no library Filter; position 1, used below, carries a
        // Filter, so both callback paths are covered.
        View gray = item(strip, 6);
        assertEquals("Gray", ((TextView) gray.findViewById(R.id.imgDesc)).getText().toString());
        gray.findViewById(R.id.imgEffect).performClick();
        int p = bitmap(photo).getPixel(30, 20);
        // The photo shows Filters.bitmapEffect itself, the bitmap later steps such as Done read.
        assertSame(Filters.bitmapEffect, bitmap(photo));
        // Equal channels mean grey, and the result differs from the red source.
        assertTrue(p != RED && Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        View starLit = item(strip, 1);
        assertEquals("StarLit", ((TextView) starLit.findViewById(R.id.imgDesc)).getText().toString());
        starLit.findViewById(R.id.imgEffect).performClick();
        p = bitmap(photo).getPixel(30, 20);
        assertSame(Filters.bitmapEffect, bitmap(photo));
        // Unequal red and blue show a tint rather than grey, and the result again differs from the
        // source.
        assertTrue(p != RED && Color.red(p) != Color.blue(p));
    }

    // job 8: a sticker from the strip lands on the photo and its delete corner removes it; More stickers hands one back
    @Test
    public void stickers() throws Exception {
        setUpHost();
        EditActivity edit = editor(picture(60, 40, RED));
        ViewGroup area = edit.findViewById(R.id.alleffect);
        edit.findViewById(R.id.stickerClick).performClick();
        item(edit.findViewById(R.id.sticker_recycler_view), 0).findViewById(R.id.imgEffect).performClick();
        assertEquals(1, stickers(area).size());
        StickerView sticker = stickers(area).get(0);
        // A fixed 400x400 layout puts the sticker at known coordinates for the touch below.
        lay(sticker, 400, 400);
        // a 64x64 sticker sits unscaled at the centre: its delete corner is at (168, 168)
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 168, 168, 0));
        assertEquals(0, stickers(area).size());

        edit.findViewById(R.id.more_stickers).performClick();
        IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        // More stickers is started for a result under request code 6.
        assertEquals(6, started.requestCode);
        StickersActivity more = Robolectric.buildActivity(StickersActivity.class, started.intent).setup().get();
        TabLayout tabs = more.findViewById(R.id.my_tab_layout);
        assertEquals(3, tabs.getTabCount());
        // Tab titles in the order their pages were added.
        assertEquals("emoji funny heart", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        ViewPager pager = more.findViewById(R.id.my_viewpager);
        // Laying out the window makes the pager create the current page's view, so the grid has
        // children to tap.
        lay(more.getWindow().getDecorView(), 480, 800);
        GridView grid = ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.sticker_grid);
        grid.getChildAt(0).findViewById(R.id.frameimage).performClick();
        assertTrue(more.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        Intent result = shadowOf(more).getResultIntent();
        assertEquals("emoji", result.getStringExtra("sname"));
        // The sticker handed back is the first file listed under assets/emoji, with its folder
        // returned as sname.
        assertEquals(more.getAssets().list("emoji")[0], result.getStringExtra("sticker"));
        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, result);
        // One sticker, because the earlier one was deleted and only the returned one was added.
        assertEquals(1, stickers(area).size());
    }

    // the photo moves under one finger and zooms under two; a sticker moves when dragged and grows from its corner
    @Test
    public void touchMovesAndZooms() throws Exception {
        setUpHost();
        EditActivity edit = editor(picture(60, 40, RED));
        View photo = edit.findViewById(R.id.touch_imageview);
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 30, 50);
        // DOWN stores the finger at (10, 10) and the move to (30, 50) adds the difference, giving
        // a translation of (20, 40).
        assertEquals(20, photo.getTranslationX(), 0.01);
        assertEquals(40, photo.getTranslationY(), 0.01);
        // A second finger changes the pointer count, so this event only records positions and
        // moves nothing.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 10, 0);
        touch(photo, MotionEvent.ACTION_MOVE, 0, 0, 30, 0);
        // The fingers go from 10 apart to 30 apart on the same horizontal line, so the scale is 1
        // × 30 / 10 = 3 with no turn; the existing translation shifts both points alike and leaves
        // the distance unchanged.
        assertEquals(3, photo.getScaleX(), 0.01);

        ViewGroup area = edit.findViewById(R.id.alleffect);
        edit.findViewById(R.id.stickerClick).performClick();
        View thumb = item(edit.findViewById(R.id.sticker_recycler_view), 0).findViewById(R.id.imgEffect);
        thumb.performClick();
        StickerView sticker = stickers(area).get(0);
        lay(sticker, 400, 400);
        // dragged 50 to the right, its delete corner follows from (168, 168) to (218, 168)
        touch(sticker, MotionEvent.ACTION_DOWN, 200, 200);
        touch(sticker, MotionEvent.ACTION_MOVE, 250, 200);
        touch(sticker, MotionEvent.ACTION_UP, 250, 200);
        // After the drag, the old corner position no longer hits anything, so the event is not
        // handled.
        assertFalse(sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 168, 168, 0)));
        touch(sticker, MotionEvent.ACTION_DOWN, 218, 168);
        assertEquals(0, stickers(area).size());
        // the resize corner dragged twice as far from the centre doubles it: the delete corner goes to (136, 136)
        thumb.performClick();
        sticker = stickers(area).get(0);
        lay(sticker, 400, 400);
        // The resize corner sits 32 from the centre (200, 200), at half of 64; dragging it to 264
        // makes the offset 64, so the half-size doubles to 64 and the delete corner goes to 200 -
        // 64 = 136.
        touch(sticker, MotionEvent.ACTION_DOWN, 232, 232);
        touch(sticker, MotionEvent.ACTION_MOVE, 264, 264);
        touch(sticker, MotionEvent.ACTION_UP, 264, 264);
        touch(sticker, MotionEvent.ACTION_DOWN, 136, 136);
        assertEquals(0, stickers(area).size());
    }

    // job: a photo picked in the editor is cropped in and kept for effects and flip, also when none was set before
    @Test
    public void newPhotoIsCroppedIn() throws Exception {
        Application app = setUpHost();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Two rounds show that a second pick replaces the first and still updates both shared
        // bitmaps.
        for (int i = 0; i < 2; i++) {
            edit.findViewById(R.id.photoSelectClick).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
            File picked = pictureFile(new File(app.getCacheDir(), "p.png"), RED);
            shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
            // The cropper is only created; its result code and intent go back to the editor
            // unchanged.
            CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
            shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            Bitmap shown = bitmap(edit.findViewById(R.id.touch_imageview));
            assertSame(Filters.bitmapMain, shown);
            assertSame(Filters.bitmapEffect, shown);
        }
        edit.findViewById(R.id.photoSelectClick).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Two unusable picks, an empty Uri and a path to a missing file, must not replace the
        // photo; the latest toast reports the failure.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.EMPTY));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("missing"))));
        assertEquals("Could not load photo.", ShadowToast.getTextOfLatestToast());
    }

    // job 9: Flip mirrors the photo; Done saves a JPEG with the stickers in the album and opens the preview of it
    @Test
    public void flipAndDone() throws Exception {
        Application app = setUpHost();
        Bitmap picture = picture(60, 40, RED);
        Paint blue = new Paint();
        blue.setColor(BLUE);
        new Canvas(picture).drawRect(30, 0, 60, 40, blue);
        EditActivity edit = editor(picture);
        edit.findViewById(R.id.setFlipClick).performClick();
        Bitmap flipped = bitmap(edit.findViewById(R.id.touch_imageview));
        // The blue right half is now on the left: x 5 is blue and x 54 is red.
        assertEquals(BLUE, flipped.getPixel(5, 20));
        assertEquals(RED, flipped.getPixel(54, 20));

        edit.findViewById(R.id.stickerClick).performClick();
        item(edit.findViewById(R.id.sticker_recycler_view), 0).findViewById(R.id.imgEffect).performClick();
        // a file where the album folder goes: nothing is saved, and that is told
        File album = FileUtil.getFolderName(app.getString(R.string.app_name));
        // delete() succeeds only on an empty folder; a plain file in its place means the album
        // folder cannot be made, so the save has nowhere to go.
        assertTrue(album.delete() && album.createNewFile());
        edit.findViewById(R.id.doneClick).performClick();
        assertEquals("Could not save image.", ShadowToast.getTextOfLatestToast());
        album.delete();
        // Laying out the window gives the editing area a size before Done draws it into the saved
        // picture.
        lay(edit.getWindow().getDecorView(), 480, 800);
        edit.findViewById(R.id.doneClick).performClick();
        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        File saved = new File(preview.getStringExtra("filepath"));
        assertEquals(FileUtil.getFolderName(app.getString(R.string.app_name)), saved.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved), null, options);
        assertEquals("image/jpeg", options.outMimeType);
        // The sticker's centre pixel at (32, 32) in its 64x64 asset should show at the JPEG's
        // centre; the summed channel difference below 40 allows for JPEG loss.
        int want = BitmapFactory.decodeStream(app.getAssets().open("mixsticker/" + app.getAssets().list("mixsticker")[0])).getPixel(32, 32);
        int got = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        assertTrue(Math.abs(Color.red(want) - Color.red(got)) + Math.abs(Color.green(want) - Color.green(got)) + Math.abs(Color.blue(want) - Color.blue(got)) < 40);
    }

    // rule: a frame counts once recorded, and the records come back in the order added
    @Test
    public void frameRecords() throws Exception {
        DBHandler db = new DBHandler(setUpHost());
        // An id never recorded gives 0.
        assertEquals(0, db.getFrameRecord(7));
        db.addFrameRecord(7, "http://127.0.0.1/b.png");
        db.addFrameRecord(3, "http://127.0.0.1/a.png");
        assertEquals(1, db.getFrameRecord(7));
        // The list follows the order the records were added (7, then 3), not the order of the ids.
        assertEquals(Arrays.asList("http://127.0.0.1/b.png", "http://127.0.0.1/a.png"), db.getAllFrameRecords());
    }

    // rule: each named effect 1..10 gives a picture of its own and leaves the source untouched
    @Test
    public void namedEffects() throws Exception {
        setUpHost();
        Bitmap src = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // A gradient, so every effect has varied pixels to change and the results can differ from
        // each other.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) src.setPixel(x, y, Color.rgb(x * 4, y * 5, x * y & 255));
        Bitmap before = src.copy(Bitmap.Config.ARGB_8888, false);
        List<Bitmap> results = new ArrayList<>();
        for (int n = 1; n <= 10; n++) {
            Bitmap out = ThumbnailsManager.getFilterBitmap(n, src);
            assertFalse("effect " + n, out.sameAs(src));
            // Each result must also differ from every earlier one, so no two effect numbers
            // produce the same picture.
            for (Bitmap other : results) assertFalse("effect " + n, out.sameAs(other));
            results.add(out);
        }
        // Compared against the copy made before the effects ran, which shows that no effect
        // painted into its input.
        assertTrue(src.sameAs(before));
    }

    // the config: frames 1..3 on the test's server
    private void config(Application app) {
        String path = url(server, "/f/");
        // Each frame's address is frame_name_path + frame_name, e.g. /f/frame3.png on this server,
        // which the frame tests serve and expect back.
        app.getSharedPreferences("QuickFrameShared", 0).edit().putString("app_data", "{data:{url:{frame_name_path:'" + path + "',frame_resize_path:'"
                + path + "'},Frames:[{id:1,frame_name:'frame1.png'},{id:2,frame_name:'frame2.png'},{id:3,frame_name:'frame3.png'}]}}").apply();
    }

    // the photo handed over as MainActivity does after cropping
    static EditActivity editor(Bitmap photo) {
        // Both fields point at the same bitmap, as after a crop, so effects and flip start from
        // the untouched photo.
        Filters.bitmapMain = Filters.bitmapEffect = photo;
        return Robolectric.buildActivity(EditActivity.class).setup().get();
    }

    // a touch with one finger or two (x, y pairs)
    static void touch(View view, int action, float... xy) {
        // One pointer per x, y pair; a trailing odd value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0..n-1 match the pointer indexes, which the two-finger gestures rely on.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // The action may carry pointer-index bits, as the POINTER_DOWN in touchMovesAndZooms does.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static View item(RecyclerView list, int position) {
        // A layout this large binds holders for every position; without one,
        // findViewHolderForAdapterPosition finds no holder for an item that was never laid out.
        lay(list, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void lay(View view, int width, int height) {
        view.measure(makeMeasureSpec(width, EXACTLY), makeMeasureSpec(height, EXACTLY));
        view.layout(0, 0, width, height);
    }

    static Bitmap bitmap(ImageView view) {
        // Any other drawable, or none, gives a 1x1 picture, so polling can read pixel (0, 0)
        // before the real bitmap arrives.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : picture(1, 1, 0);
    }

    static List<StickerView> stickers(ViewGroup area) {
        List<StickerView> found = new ArrayList<>();
        // Only direct children of the area are checked.
        for (int i = 0; i < area.getChildCount(); i++) if (area.getChildAt(i) instanceof StickerView) found.add((StickerView) area.getChildAt(i));
        return found;
    }

    static byte[] png(int color) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 20x20 square of one colour, so any pixel of a frame made from it has that colour; PNG
        // is lossless, so the colour comes back exactly.
        picture(20, 20, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
