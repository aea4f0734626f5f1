/*
 * Checks, under Robolectric, the geometry and screen rules of the camera flow. These are
 * PolygonView's ordering of four points into keys 0 to 3 (top-left, top-right, bottom-left,
 * bottom-right) and its shape check, OpenCVHelper's corner search and perspective warp on a page
 * drawn by drawPage, the filter screen's preselection, strip, slider and save, and the document
 * list's image-load error dialog. Each test starts its activities through the static helpers of
 * CameraJobSupport and writes its images under a folder chosen before each test.
 */
package com.lorronia.texttranslator.camera;

import static com.lorronia.texttranslator.camera.CameraJobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.FilterImageActivity;
import com.lorronia.texttranslator.advance.documents.creation.PixLoadStatus;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.gallery.GalleryActivity;
import com.lorronia.texttranslator.utils.OpenCVHelper;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.view.PolygonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The rules the camera jobs rest on: the crop outline's corner order and validity, edge detection
 * and the warp, the filter screen's choice, and the image-load error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    /**
     * Folder on the emulated external storage that the tests write their images into; setUp
     * assigns it again before every test.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        prepare();
        // Only the File object is made here; the helpers that write images are handed this folder.
        dir = new File(Environment.getExternalStorageDirectory(), "rules-test");
    }

    private static PointF p(float x, float y) {
        return new PointF(x, y);
    }

    @Test
    public void polygon_ordersCornersAndRejectsCrossedOrFlatShapes() {
        PolygonView polygon = new PolygonView(RuntimeEnvironment.getApplication());
        PointF tl = p(10, 12), tr = p(200, 5), bl = p(15, 300), br = p(210, 290);
        // The points go in scrambled, and getOrderedPoints must return the very same objects keyed
        // by position, which is why assertSame is used rather than assertEquals.
        Map<Integer, PointF> ordered = polygon.getOrderedPoints(Arrays.asList(br, tl, bl, tr));
        assertSame(tl, ordered.get(0));
        assertSame(tr, ordered.get(1));
        assertSame(bl, ordered.get(2));
        assertSame(br, ordered.get(3));
        assertTrue(polygon.isValidShape(ordered));
        // A page turned about 45 degrees: the top corner counts as top-left, the rest clockwise.
        Map<Integer, PointF> diamond = polygon.getOrderedPoints(
                Arrays.asList(p(105, 200), p(0, 105), p(200, 95), p(95, 0)));
        assertEquals(p(95, 0), diamond.get(0));
        assertEquals(p(200, 95), diamond.get(1));
        assertEquals(p(105, 200), diamond.get(3));
        assertTrue(polygon.isValidShape(diamond));

        // Swapping the two bottom corners after ordering leaves keys 2 and 3 on the wrong
        // positions, so the outline crosses itself and the check must reject it.
        Map<Integer, PointF> crossed = polygon.getOrderedPoints(Arrays.asList(tl, tr, bl, br));
        crossed.put(2, br);
        crossed.put(3, bl);
        assertFalse(polygon.isValidShape(crossed));
        // Four points on one line enclose no area, so ordering them cannot yield a valid shape.
        assertFalse(polygon.isValidShape(polygon.getOrderedPoints(
                Arrays.asList(p(0, 0), p(50, 50), p(100, 100), p(150, 150)))));
        // With only three points the map is incomplete, and the check must fail rather than accept
        // it.
        assertFalse(polygon.isValidShape(polygon.getOrderedPoints(Arrays.asList(tl, tr, bl))));
        // Concave: one corner pushed inside the others.
        assertFalse(polygon.isValidShape(polygon.getOrderedPoints(
                Arrays.asList(p(0, 0), p(200, 0), p(0, 200), p(40, 40)))));
    }

    @Test
    public void openCv_findsDrawnPageCornersAndWarpsToItsSize() throws Exception {
        assertTrue(OpenCVLoader.initDebug());
        Bitmap photo = BitmapFactory.decodeFile(drawPage(dir, "page.png").getAbsolutePath());
        // getPoints returns eight floats, the four x values first and then the four y values, so
        // corner i is (found[i], found[i + 4]).
        float[] found = OpenCVHelper.getPoints(photo);
        List<PointF> corners = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            corners.add(p(found[i], found[i + 4]));
        }
        // The found corners are reordered here so the test does not depend on the order getPoints
        // returns them in.
        Map<Integer, PointF> page = new PolygonView(RuntimeEnvironment.getApplication()).getOrderedPoints(corners);
        float[][] drawn = {{120, 100}, {470, 130}, {90, 680}, {500, 700}};
        for (int key = 0; key < 4; key++) {
            // Each detected corner must lie within 5 pixels of where drawPage put it; drawn holds
            // them in key order TL, TR, BL, BR.
            assertEquals("x of corner " + key, drawn[key][0], page.get(key).x, 5);
            assertEquals("y of corner " + key, drawn[key][1], page.get(key).y, 5);
        }
        // No page: the photo's own corners.
        Bitmap dark = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.DKGRAY);
        // With nothing to find, the expected result is the whole frame in TL, TR, BL, BR order:
        // (0,0), (300,0), (0,200), (300,200), x values first.
        assertEquals(Arrays.toString(new float[]{0, 300, 0, 300, 0, 0, 200, 200}),
                Arrays.toString(OpenCVHelper.getPoints(dark)));

        // Warp TL, TR, BL, BR: as wide as the longer of top/bottom, as high as the longer side;
        // all page, with the red mark in the top-left quarter.
        Bitmap flat = OpenCVHelper.getScannedBitmap(photo, 120, 100, 470, 130, 90, 680, 500, 700);
        // Width: the top edge from (120,100) to (470,130) is about 351.3 long and the bottom from
        // (90,680) to (500,700) about 410.5, so the longer bottom gives 410.
        assertEquals(410, flat.getWidth());
        // Height: the left edge from (120,100) to (90,680) is about 580.8 long and the right from
        // (470,130) to (500,700) about 570.8, so the left side gives 581.
        assertEquals(581, flat.getHeight());
        // Both sampled corners are white, showing the warp kept only page and no background.
        assertEquals(Color.WHITE, flat.getPixel(flat.getWidth() - 10, flat.getHeight() - 10));
        assertEquals(Color.WHITE, flat.getPixel(10, 10));
        // One fifth in from the top-left lies inside the top-left quarter, where the red mark of
        // the drawn page should land after warping.
        int mark = flat.getPixel(flat.getWidth() / 5, flat.getHeight() / 5);
        assertTrue(Color.red(mark) > 150 && Color.green(mark) < 90);
        // Eight equal coordinates collapse the outline to a single point, and for that the warp
        // must return null.
        assertEquals(null, OpenCVHelper.getScannedBitmap(photo, 5, 5, 5, 5, 5, 5, 5, 5));
    }

    @Test
    public void filterScreen_defaultChoiceStripAndSliderChangePixels() throws Exception {
        // Stored before the screen starts, so the screen reads it as its default filter.
        AppPref.getInstance(RuntimeEnvironment.getApplication()).setValue("def_filter", 2);
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 60, 40));
        File image = write(source, dir, "filter.png");
        FilterImageActivity screen = start(FilterImageActivity.class, new Intent()
                .putExtra("extra_image_path", Uri.fromFile(image).toString())
                .putExtra(StaticData.AD_FILE_NAME, "page.png")).get();
        ViewGroup strip = screen.findViewById(R.id.llImageFilter);
        // The strip is filled with its 12 filter entries after the screen opens, so the test waits
        // for that count instead of reading it at once.
        waitFor("filter strip", () -> strip.getChildCount() == 12);
        GPUImageView main = screen.findViewById(R.id.givImageMain);
        SeekBar slider = screen.findViewById(R.id.seekBar);

        // def_filter 2 = invert, preselected; no slider for it.
        assertEquals(Color.rgb(55, 195, 215), main.getGPUImage().getBitmapWithFilterApplied().getPixel(5, 5));
        assertEquals(View.INVISIBLE, slider.getVisibility());
        strip.getChildAt(0).performClick(); // normal keeps the picture
        assertEquals(Color.rgb(200, 60, 40), main.getGPUImage().getBitmapWithFilterApplied().getPixel(5, 5));
        strip.getChildAt(4).performClick(); // brightness, then the slider up
        assertEquals(View.VISIBLE, slider.getVisibility());
        // At 75 the brightness lifts red from 200 to above 240 and green from 60 to above 150,
        // which shows the slider drives the selected filter.
        slider.setProgress(75);
        int brighter = main.getGPUImage().getBitmapWithFilterApplied().getPixel(5, 5);
        assertTrue(Color.red(brighter) > 240 && Color.green(brighter) > 150);

        // Saving finishes the screen and returns the written file's path in extra_image_path. The
        // saved pixel must equal the brightened preview pixel, so the save applies the filter and
        // slider value last shown.
        click(screen, R.id.iBtnSaveFilter);
        waitFor("save", screen::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getStringExtra("extra_image_path"));
        assertEquals(brighter, saved.getPixel(5, 5));
    }

    @Test
    public void imageLoad_errorStatusShowsItsDialogOnce() throws Exception {
        // The list is started with type 4, and its gallery button must then launch
        // GalleryActivity; the test feeds that picker's result back by hand.
        DocumentMainActivity list = start(DocumentMainActivity.class, new Intent().putExtra("type", 4)).get();
        click(list, R.id.ivGallery);
        Intent picker = next(list, GalleryActivity.class);
        // A picked file that is gone: the load reports IMAGE_DOES_NOT_EXIST.
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, picked(new File(dir, "gone.png")));
        // The load reports back asynchronously, so the test waits for a dialog rather than
        // expecting one at once.
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(first.getWindow().getDecorView()).contains(list.getString(R.string.image_does_not_exist)));
        // The dialog must carry both the shared error title and the message for this status.
        assertTrue(texts(first.getWindow().getDecorView()).contains(list.getString(R.string.error_title)));
        // Dismissed so that the dialog of the next load can be told apart from this one.
        first.dismiss();

        // The first ACTION_IMAGE_LOADED of a load is the one handled; the task's own comes late.
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, picked(new File(dir, "gone.png")));
        // sendBroadcastSync delivers to receivers on this thread before returning, so this status
        // reaches the list ahead of the one the load task sends itself.
        LocalBroadcastManager.getInstance(list).sendBroadcastSync(new Intent(StaticData.ACTION_IMAGE_LOADED)
                .putExtra("status", PixLoadStatus.CAMERA_NO_IMAGE_RETURNED.ordinal()));
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(second.getWindow().getDecorView()).contains(list.getString(R.string.camera_no_image_returned)));
        // The pause and idle give the load task time to send its own IMAGE_DOES_NOT_EXIST status.
        // The latest dialog must still be the second one, so that late status opened no new
        // dialog.
        Thread.sleep(500);
        idle();
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }
}
