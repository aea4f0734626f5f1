/*
 * Drives the document camera, crop, filter and camera options through the real screens.
 * Robolectric records started activities without launching them, so each step starts the next
 * screen from the Intent the previous one recorded, and feeds results back with receiveResult.
 * setUp draws a page photo and puts its path in the camera.picture system property, which tearDown
 * clears again. Background work such as edge detection, warping, saving and page storing is
 * awaited with waitFor, which keeps the main looper running.
 */
package com.lorronia.texttranslator.camera;

import static com.lorronia.texttranslator.camera.CameraJobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.core.ImageCapture;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentActivity;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.FilterImageActivity;
import com.lorronia.texttranslator.activities.PolygonViewScreen;
import com.lorronia.texttranslator.datalayers.model.DocumentModel;
import com.lorronia.texttranslator.datalayers.model.MediaInfo;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.utils.view.PolygonView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * D3, D4 and D9: the document camera (CameraX stand-in taking a drawn page), crop, filter and the
 * camera's options, each started from the document list as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    @Before
    public void setUp() throws Exception {
        // Resets storage and grants camera and storage permissions; the drawn photo is a tilted
        // white page on a dark background with a red mark near its top-left corner.
        prepare();
        File page = drawPage(new File(Environment.getExternalStorageDirectory(), "camera-test"), "page.png");
        // A JVM-wide system property, visible to any code in the test process; tearDown clears it
        // so tests do not share it.
        System.setProperty("camera.picture", page.getAbsolutePath());
    }

    @After
    public void tearDown() {
        System.clearProperty("camera.picture");
    }

    /** Document list (type 0) → camera button → the camera screen, bound to the stand-in. */
    private static CameraActivity openCamera() {
        // Extra type 0 selects the document kind that getAllDocumentsList(0) later reads back.
        DocumentMainActivity list = start(DocumentMainActivity.class, new Intent().putExtra("type", 0)).get();
        click(list, R.id.ivCamera);
        // next also checks that the recorded Intent targets CameraActivity before the screen is
        // built from it.
        CameraActivity camera = start(CameraActivity.class, next(list, CameraActivity.class)).get();
        // Lets work posted during setup run before the first click.
        idle();
        return camera;
    }

    private static PolygonViewScreen shootAndCrop(CameraActivity camera) {
        click(camera, R.id.ivCamera);
        PolygonViewScreen crop = start(PolygonViewScreen.class, next(camera, PolygonViewScreen.class)).get();
        // The polygon view turning visible marks the end of edge detection, whose result is posted
        // to the main looper.
        waitFor("edges", () -> crop.findViewById(R.id.polygonView).getVisibility() == View.VISIBLE);
        return crop;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share one down time, so the view treats them as a single gesture:
        // press, one move, release.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static boolean isGray(int c) {
        // A pixel is grey when its three channels are equal, which is what the grayscale filter is
        // expected to leave.
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void newDocumentFromCamera_D3_shotEdgesDragWarpRotateFilterSave() throws Exception {
        PolygonViewScreen crop = shootAndCrop(openCamera());

        // The detected outline lies on the white page, inside the shown image; drag its top-left
        // corner 15 px out onto the dark background.
        PolygonView polygon = crop.findViewById(R.id.polygonView);
        ImageView shown = crop.findViewById(R.id.ivCropImage);
        PointF topLeft = polygon.getPoints().get(0);
        // Both coordinates above 20 show the outline sits on the page, away from the image's edge.
        assertTrue(topLeft.x > 20 && topLeft.y > 20);
        assertTrue(polygon.getPoints().get(3).x < shown.getWidth() - 20);
        // Touches are in view coordinates while points are offset by scanPadding; with a point at
        // (130, 110) and a pad of 20, the drag goes from (150, 130) to (135, 115), and the stored
        // point's x becomes 115.
        float pad = crop.getResources().getDimension(R.dimen.scanPadding);
        drag(polygon, topLeft.x + pad, topLeft.y + pad, topLeft.x + pad - 15, topLeft.y + pad - 15);
        assertEquals(topLeft.x - 15, polygon.getPoints().get(0).x, 0.01);

        click(crop, R.id.submit);
        // The rotate button appears only once the warped page is shown.
        waitFor("warp", () -> crop.findViewById(R.id.rotateright).getVisibility() == View.VISIBLE);
        Bitmap warped = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The drawn page is about 350 to 410 px wide and 570 to 580 px tall, so a correct warp
        // stays portrait.
        assertTrue("portrait page", warped.getHeight() > warped.getWidth());
        click(crop, R.id.rotateright);
        // The second submit, after the rotation, moves on to the filter screen instead of warping
        // again.
        click(crop, R.id.submit);
        Intent filterIntent = next(crop, FilterImageActivity.class);

        FilterImageActivity filter = start(FilterImageActivity.class, filterIntent).get();
        ViewGroup strip = filter.findViewById(R.id.llImageFilter);
        // The strip is filled in the background; 12 entries, with grayscale at index 3 and white
        // balance at index 11.
        waitFor("filter strip", () -> strip.getChildCount() == 12);
        assertEquals(filter.getString(R.string.grayscale),
                ((TextView) strip.getChildAt(3).findViewById(R.id.tvImageFilter)).getText().toString());
        // Normal is active; white balance (the same filter class) still shows its seek bar.
        strip.getChildAt(11).performClick();
        idle();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.seekBar).getVisibility());
        strip.getChildAt(3).performClick();
        idle();
        click(filter, R.id.iBtnSaveFilter);
        // Saving finishes the activity and leaves a result Intent whose extra_image_path names the
        // saved file.
        waitFor("save", filter::isFinishing);
        Intent saved = shadowOf(filter).getResultIntent();
        String path = saved.getStringExtra("extra_image_path");

        // Turned right: landscape now, the dragged-out corner (top-left) is at the top right and
        // dark; the page is light; every pixel grey, the red mark a mid grey.
        Bitmap page = BitmapFactory.decodeFile(path);
        // Turning right swaps the sides of the portrait page, so the saved image is landscape.
        assertTrue(page.getWidth() > page.getHeight());
        int w = page.getWidth(), h = page.getHeight();
        // The dragged-out corner took in dark background, whose red channel is 30 in the drawn
        // photo, so the top-right sample stays below 100.
        assertTrue(Color.red(page.getPixel(w - 3, 2)) < 100);
        // The other three corners, taken 8 or 9 px inside the edges, fall on the white page.
        for (int[] corner : new int[][]{{8, 8}, {8, h - 9}, {w - 9, h - 9}}) {
            assertTrue("page at " + corner[0] + "," + corner[1], Color.red(page.getPixel(corner[0], corner[1])) > 200);
        }
        int midGrey = 0;
        // Stepping by 2 in both directions samples a quarter of the pixels; each sample must be
        // grey, and the red mark, drawn 110 by 90 px, supplies the mid-grey count.
        for (int y = 0; y < page.getHeight(); y += 2) {
            for (int x = 0; x < page.getWidth(); x += 2) {
                int c = page.getPixel(x, y);
                assertTrue(isGray(c));
                if (Color.red(c) > 60 && Color.red(c) < 120) midGrey++;
            }
        }
        assertTrue("red mark turned grey", midGrey > 1000);

        // Returns the filter's result to the crop screen as if the filter had finished, which
        // makes the crop screen open the document.
        shadowOf(crop).receiveResult(filterIntent, Activity.RESULT_OK, saved);
        DocumentActivity doc = start(DocumentActivity.class, next(crop, DocumentActivity.class)).get();
        List<DocumentModel> docs = new TblDocument(doc).getAllDocumentsList(0);
        // Exactly one type-0 document exists, the one this save created, and the document screen
        // shows its title.
        assertEquals(1, docs.size());
        assertEquals(docs.get(0).getDocTitle(), ((TextView) doc.findViewById(R.id.tvDocumentName)).getText().toString());
        List<String> pages = new TblDocumentImage(doc).getImagesForDoc(docs.get(0).getDocAccessid());
        // The document's only page is the filtered file itself.
        assertEquals(List.of(path), pages);
    }

    /**
     * On a device, startActivity and finish parcel the intent at once, before the camera clears
     * its shot list; Robolectric passes the intent's objects on as they are, so the camera's clear
     * is kept from emptying the list it sent.
     */
    private static void keepSentShotList(CameraActivity camera) {
        // A list whose clear does nothing; every other list operation behaves normally. It has to
        // be set before the first shot so that every shot lands in it.
        camera.listImages = new ArrayList<MediaInfo>() {
            @Override
            public void clear() {
            }
        };
    }

    @Test
    public void batchCapture_D4_tenShotsLimitDialogNewDocumentThenPagesAdded() throws Exception {
        CameraActivity camera = openCamera();
        keepSentShotList(camera);
        click(camera, R.id.llBatchBefore);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.flCapturedImages).getVisibility());
        // The check runs before each click, so the limit dialog may appear only after the tenth
        // shot.
        for (int shot = 1; shot <= 10; shot++) {
            assertNull("no dialog before the 10th shot", ShadowDialog.getLatestDialog());
            click(camera, R.id.ivCamera);
        }
        assertEquals("10", ((TextView) camera.findViewById(R.id.pictureCountTV)).getText().toString());
        // getLatestDialog returns the most recently created dialog, here the one the tenth shot
        // opened.
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        limit.findViewById(R.id.tvCreateDoc).performClick();
        idle();
        Intent intent = next(camera, DocumentActivity.class);
        // Creating the document both starts DocumentActivity and finishes the camera.
        assertTrue(camera.isFinishing());

        DocumentActivity doc = start(DocumentActivity.class, intent).get();
        TblDocumentImage images = new TblDocumentImage(doc);
        int docId = new TblDocument(doc).getAllDocumentsList(0).get(0).getDocAccessid();
        // Pages are stored in the background, so the test polls the table until all 10 are there.
        waitFor("10 pages", () -> images.getImagesForDoc(docId).size() == 10);

        // From the open document: camera, batch of two, back with the pages.
        click(doc, R.id.ivCamera);
        Intent addIntent = next(doc, CameraActivity.class);
        CameraActivity more = start(CameraActivity.class, addIntent).get();
        idle();
        keepSentShotList(more);
        click(more, R.id.llBatchBefore);
        click(more, R.id.ivCamera);
        click(more, R.id.ivCamera);
        // In batch mode from an open document, next finishes the camera with a result Intent
        // instead of starting a screen; the test hands that result to the document.
        click(more, R.id.ivImageNext);
        assertTrue(more.isFinishing());
        shadowOf(doc).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        // 10 earlier pages plus 2 new ones in the same document; the single-document check
        // confirms no second document was made.
        waitFor("12 pages", () -> images.getImagesForDoc(docId).size() == 12);
        assertEquals(1, new TblDocument(doc).getAllDocumentsList(0).size());
    }

    @Test
    public void cameraOptions_D9_gridFlashOrientationAndMode() throws Exception {
        CameraActivity camera = openCamera();
        click(camera, R.id.llgrid);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.gridview).getVisibility());
        // The grid button toggles between VISIBLE and GONE.
        click(camera, R.id.llgrid);
        assertEquals(View.GONE, camera.findViewById(R.id.gridview).getVisibility());

        AppPref pref = AppPref.getInstance(camera);
        click(camera, R.id.llFlash);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.llFlashSettings).getVisibility());
        click(camera, R.id.llFlashOn);
        assertEquals(View.GONE, camera.findViewById(R.id.llFlashSettings).getVisibility());
        // The stored value for flash on is 2; the second argument is only the default used when
        // nothing is stored.
        assertEquals(2, pref.getValue("flash_mode", 1));
        assertEquals(ImageCapture.FLASH_MODE_ON, camera.imageCapture.getFlashMode());
        // Opening the panel again applies (and highlights) the choice, and keeps it stored.
        click(camera, R.id.llFlash);
        assertEquals(2, pref.getValue("flash_mode", 1));
        assertEquals(ImageCapture.FLASH_MODE_ON, camera.imageCapture.getFlashMode());
        // The selected flash option's label is drawn in the accent colour.
        int accent = camera.getColor(R.color.colorAccent);
        assertEquals(accent, ((TextView) camera.findViewById(R.id.tvFlashOn)).getCurrentTextColor());
        click(camera, R.id.llFlashOff);
        assertEquals(ImageCapture.FLASH_MODE_OFF, camera.imageCapture.getFlashMode());
        // Finishing this camera means the next openCamera builds a new one that must read the
        // choice from preferences.
        camera.finish();

        // The next camera screen: its panel applies the stored choice (off).
        CameraActivity again = openCamera();
        click(again, R.id.llFlash);
        // Off is stored as 3 and is applied again when the panel opens.
        assertEquals(3, pref.getValue("flash_mode", 1));
        assertEquals(ImageCapture.FLASH_MODE_OFF, again.imageCapture.getFlashMode());
        assertEquals(accent, ((TextView) again.findViewById(R.id.tvFlashOff)).getCurrentTextColor());
        click(again, R.id.llTorch);
        // Torch is stored as 4.
        assertEquals(4, pref.getValue("flash_mode", 1));
        click(again, R.id.llFlash);
        assertEquals(accent, ((TextView) again.findViewById(R.id.tvFlashTorch)).getCurrentTextColor());
        click(again, R.id.llFlashAuto);

        // Batch, back to single; horizontal: the single shot's crop screen shows the page turned.
        click(again, R.id.llBatchBefore);
        assertEquals(View.VISIBLE, again.findViewById(R.id.flCapturedImages).getVisibility());
        click(again, R.id.llSingleBefore);
        // Going back to single mode hides the shot strip as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.flCapturedImages).getVisibility());
        click(again, R.id.llOrientation);
        assertEquals(View.VISIBLE, again.findViewById(R.id.llOrientationSettings).getVisibility());
        click(again, R.id.llHorizontal);
        // Horizontal is stored as 2.
        assertEquals(2, pref.getValue("orientation", 1));
        PolygonViewScreen crop = shootAndCrop(again);
        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.ivCropImage)).getDrawable()).getBitmap();
        // The 600 by 800 photo is portrait, so a wider-than-tall crop image shows the horizontal
        // setting turned it.
        assertTrue(shown.getWidth() > shown.getHeight());
    }

    @Test
    public void cameraPermission_D9_deniedShowsPanelSettingsThenGrant() {
        // Camera is denied before the screen starts, so it opens in its no-permission state.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = openCamera();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.llNoPermission).getVisibility());
        assertFalse(camera.findViewById(R.id.ivCamera).isEnabled());
        // The screen asked for permissions on start.
        assertNotNull(shadowOf(camera).getLastRequestedPermission());
        click(camera, R.id.btnPermission);
        // The permission button opens the app's system settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(camera).getAction());

        grantAll();
        // Robolectric never answers permission requests, so the test grants permissions and then
        // calls the callback itself; 0 is PackageManager.PERMISSION_GRANTED.
        camera.onRequestPermissionsResult(1, camera.PERMISSIONS, new int[]{0, 0, 0});
        idle();
        assertEquals(View.GONE, camera.findViewById(R.id.llNoPermission).getVisibility());
        assertTrue(camera.findViewById(R.id.ivCamera).isEnabled());
        click(camera, R.id.ivCamera);
        // The enabled shutter now reaches the crop screen.
        next(camera, PolygonViewScreen.class);

        // ID card mode keeps its layout once granted; after a camera grant (request 4) the next
        // resume shows the preview.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // A static field shared by every CameraActivity, set before this screen is built so
        // earlier screens' values do not carry over.
        CameraActivity.CURRENT_MODE_FOR_TAG = 0;
        ActivityController<CameraActivity> id = start(CameraActivity.class, new Intent().putExtra("type", 1));
        grantAll();
        id.get().onRequestPermissionsResult(1, id.get().PERMISSIONS, new int[]{0, 0, 0});
        // Request code 4 with CAMERA_PERMISSIONS is the camera-only grant that the following
        // resume acts on.
        id.get().onRequestPermissionsResult(4, id.get().CAMERA_PERMISSIONS, new int[]{0});
        // Pausing and resuming runs the resume path that shows the preview.
        id.pause().resume();
        idle();
        assertEquals(View.VISIBLE, id.get().findViewById(R.id.rlIdCardView).getVisibility());
        assertEquals(View.VISIBLE, id.get().findViewById(R.id.previewView).getVisibility());
    }
}
