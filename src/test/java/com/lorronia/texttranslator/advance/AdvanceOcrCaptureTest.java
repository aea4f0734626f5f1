/*
 * Runs the advanced OCR capture paths end to end under Robolectric, starting DocumentMainActivity
 * with type 4. The paths are a camera photo, a PDF picked after a low-memory warning, and a
 * gallery pick with touch exploration on. Each test starts the next screen from the Intent the
 * previous one started, feeds results back with receiveResult, and follows the crop,
 * pre-processing and OCR screens to the OcrResultViewActivity Intent. saveCrop and
 * readFromPreProcessing hold the shared steps. assertPageRead checks the result Intent and the OCR
 * text stored in TblAdvanceOcr against the page lines that AdvanceOcrTestSupport draws.
 */
package com.lorronia.texttranslator.advance;

import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.click;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.drawPage;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.nextStarted;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.start;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.waitFor;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.OCRPreProcessingActivity;
import com.lorronia.texttranslator.activities.OcrResultViewActivity;
import com.lorronia.texttranslator.advance.documents.creation.crop.CropImageActivity;
import com.lorronia.texttranslator.advance.documents.creation.visualisation.OCRActivity;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblAdvanceOcr;
import com.lorronia.texttranslator.gallery.AllImageModel;
import com.lorronia.texttranslator.utils.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvanceOcrCaptureTest {

    @Test
    public void advanceOcrCapture_A2_cameraPhotoIsCroppedBinarisedAndRead() throws Exception {
        Application app = AdvanceOcrTestSupport.setUp(true);
        ActivityController<DocumentMainActivity> mainController = start(DocumentMainActivity.class,
                new Intent(app, DocumentMainActivity.class).putExtra("type", 4));
        DocumentMainActivity main = mainController.get();

        click(main, R.id.ivCamera);
        // The camera Intent carries the Uri the app expects the photo at.
        Intent camera = nextStarted(main, "camera intent");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera's part: it writes a drawn page as PNG into the cache
        // subdirectory named by config_share_file_dir, under that Uri's last path segment.
        writePng(drawPage(), new File(new File(app.getCacheDir(),
                app.getString(R.string.config_share_file_dir)), output.getLastPathSegment()));
        List<String> started = new ArrayList<>();
        // Tags of every fragment started from here on are recorded. This lets the test tell that
        // the load-progress fragment was shown, even though it is removed before the crop screen
        // starts.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
                        started.add(fragment.getTag());
                    }
                }, false);
        // After the photo result is delivered, the activity is paused and resumed; the test needs
        // that cycle before the crop screen is started.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        mainController.pause().resume();

        Intent cropIntent = nextStarted(main, "crop screen");
        // The progress fragment must have been shown during loading and be gone once the crop
        // screen is requested.
        assertTrue(started.contains("image_load_progress"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("image_load_progress"));
        CropImageActivity crop = start(CropImageActivity.class, cropIntent).get();
        ImageView cropView = crop.findViewById(R.id.cropImageView);
        waitFor("crop image", () -> cropView.getDrawable() != null);
        // The drawn page shows 1400 wide. A right turn shows it 900 wide and a left turn brings
        // back 1400, so the crop is saved in its first orientation.
        assertEquals(1400, shown(cropView).getWidth());
        click(crop, R.id.item_rotate_right);
        waitFor("turned image", () -> shown(cropView).getWidth() == 900);
        click(crop, R.id.item_rotate_left);
        waitFor("image turned back", () -> shown(cropView).getWidth() == 1400);
        Intent preIntent = saveCrop(main, crop, cropIntent);
        OCRPreProcessingActivity pre = start(OCRPreProcessingActivity.class, preIntent).get();
        // First run: the hint tour opens over the slider and is skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The tour's skip button exists only while the tour is open, so it must be gone after the
        // click.
        assertNotNull(pre.findViewById(R.id.tvSkip));
        click(pre, R.id.tvSkip);
        assertNull(pre.findViewById(R.id.tvSkip));
        ((SeekBar) pre.findViewById(R.id.sbThreshold)).setProgress(25);
        ImageView preview = pre.findViewById(R.id.ivCropImage);
        // At slider 25 the threshold is 25*254/50 = 127. The pixel at (5,5) is page background and
        // shows white. The OR with 0xFF000000 forces full alpha, so only the colour is compared.
        assertEquals(Color.WHITE, shown(preview).getPixel(5, 5) | 0xFF000000);
        click(pre, R.id.btnInvert);
        // The main looper clock is moved on 1.1 s before each check, which the preview update
        // needs. Inverting a second time restores the image before the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Color.BLACK, shown(preview).getPixel(5, 5) | 0xFF000000);
        click(pre, R.id.btnInvert);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertPageRead(app, readFromPreProcessing(pre));
    }

    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void advanceOcrCapture_A2_pdfPickedWithLowMemoryWarningIsRead() throws Exception {
        // @Config replaces PdfRenderer's behaviour with ShadowPdfRenderer for this test. The PDF
        // written here is the one the picker will return.
        Application app = AdvanceOcrTestSupport.setUp(false);
        File pdf = new File(app.getFilesDir(), "page.pdf");
        AdvanceOcrTestSupport.writePdf(pdf);
        ActivityController<DocumentMainActivity> mainController = start(DocumentMainActivity.class,
                new Intent(app, DocumentMainActivity.class).putExtra("type", 4));
        DocumentMainActivity main = mainController.get();
        // With free memory set to 100 MB, tapping the PDF button must first show a warning instead
        // of starting the picker.
        AdvanceOcrTestSupport.setFreeMemoryMb(main, 100);

        click(main, R.id.ivPdf);
        // No Intent may start before the warning is accepted. The positive button then starts a
        // chooser wrapping an ACTION_GET_CONTENT picker.
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chooser = nextStarted(main, "picker");
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picker result is the PDF's file Uri, answered against the chooser Intent that was
        // actually started.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        mainController.pause().resume();

        Intent cropIntent = nextStarted(main, "crop screen");
        CropImageActivity crop = start(CropImageActivity.class, cropIntent).get();
        ImageView cropView = crop.findViewById(R.id.cropImageView);
        waitFor("crop image", () -> cropView.getDrawable() != null);
        Intent preIntent = saveCrop(main, crop, cropIntent);
        assertPageRead(app, readFromPreProcessing(start(OCRPreProcessingActivity.class, preIntent).get()));
    }

    @Test
    public void advanceOcrAccessibility_A5_touchExplorationSkipsTheCrop() throws Exception {
        // With accessibility and touch exploration both on, a gallery pick must go straight to
        // pre-processing with ACCESSIBILTY_MODE set, and no crop screen opens.
        Application app = AdvanceOcrTestSupport.setUp(false);
        File photo = new File(app.getFilesDir(), "photo.png");
        writePng(drawPage(), photo);
        DocumentMainActivity main = start(DocumentMainActivity.class,
                new Intent(app, DocumentMainActivity.class).putExtra("type", 4)).get();
        ShadowAccessibilityManager accessibility = shadowOf(
                (AccessibilityManager) main.getSystemService(Context.ACCESSIBILITY_SERVICE));
        accessibility.setEnabled(true);
        accessibility.setTouchExplorationEnabled(true);

        click(main, R.id.ivGallery);
        Intent gallery = nextStarted(main, "in-app picker");
        // The in-app picker answers with a list of AllImageModel under EXTRA_SELECTED_IMAGES, here
        // one entry pointing at the PNG written above.
        AllImageModel picked = new AllImageModel();
        picked.setImagePath(photo.getAbsolutePath());
        ArrayList<AllImageModel> selected = new ArrayList<>();
        selected.add(picked);
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(StaticData.EXTRA_SELECTED_IMAGES, selected));

        Intent preIntent = nextStarted(main, "pre-processing screen");
        assertEquals(OCRPreProcessingActivity.class.getName(), preIntent.getComponent().getClassName());
        assertTrue(preIntent.getBooleanExtra("ACCESSIBILTY_MODE", false));
        assertPageRead(app, readFromPreProcessing(start(OCRPreProcessingActivity.class, preIntent).get()));
    }

    /**
     * Saves the crop, hands its result back to the list screen and returns the pre-processing
     * Intent that screen starts.
     */
    private static Intent saveCrop(DocumentMainActivity main, CropImageActivity crop, Intent cropIntent) {
        // Saving finishes the crop screen asynchronously, so the test waits for isFinishing before
        // reading the crop screen's result code and Intent. It then hands them to the list screen
        // against the Intent that started the crop.
        click(crop, R.id.item_save);
        waitFor("crop result", crop::isFinishing);
        ShadowActivity cropShadow = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        shadowOf(main).receiveResult(cropIntent, Activity.RESULT_OK, cropShadow.getResultIntent());
        return nextStarted(main, "pre-processing screen");
    }

    /**
     * Next on the pre-processing screen, then the OCR screen to its result Intent.
     */
    private static Intent readFromPreProcessing(OCRPreProcessingActivity pre) {
        click(pre, R.id.btnNext);
        Intent ocrIntent = nextStarted(pre, "OCR screen");
        // Next must both start the OCR screen and finish the pre-processing screen.
        assertTrue(pre.isFinishing());
        OCRActivity ocr = start(OCRActivity.class, ocrIntent).get();
        // The OCR screen is started from the Intent it was given, and the next Intent it starts is
        // the result screen's.
        return nextStarted(ocr, "result screen");
    }

    private static void assertPageRead(Application app, Intent result) {
        assertEquals(OcrResultViewActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(4, result.getIntExtra("type", 0));
        assertEquals("eng", result.getStringExtra("extra_language"));
        // Accuracy must be above 70. The stored record is looked up by the image path in the
        // result Intent. The stored text is the failure message, so a bad read shows what was
        // recognised.
        assertTrue(result.getIntExtra("extra_accuracy", 0) > 70);
        ImageModel stored = new TblAdvanceOcr(app).getAdvanceDocumentDetailByPath(
                result.getStringExtra("extra_image_path"));
        for (String line : AdvanceOcrTestSupport.PAGE_LINES) {
            assertTrue(stored.getOcrText(), stored.getOcrText().contains(line));
        }
    }

    private static Bitmap shown(ImageView view) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable fails the cast and the
        // test with it.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
