/*
 * Checks rules of the advanced OCR flow one at a time under Robolectric. Picker answers that
 * cannot be loaded must end in the error dialog. The pre-processing slider must map to the
 * binarisation threshold. Each slider step and tour step must release its image and its timer. The
 * result dialog must pick its band from the accuracy. Images are bitmaps drawn here or by
 * AdvanceOcrTestSupport, handed to OCRPreProcessingActivity as a native Pix pointer.
 * ShadowGrayQuant records every binary Pix made, so the tests can count those still alive.
 */
package com.lorronia.texttranslator.advance;

import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.click;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.nextStarted;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.start;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.leptonica.android.Convert;
import com.googlecode.leptonica.android.GrayQuant;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.OCRPreProcessingActivity;
import com.lorronia.texttranslator.activities.OcrResultViewActivity;
import com.lorronia.texttranslator.advance.documents.viewing.single.OCRResultDialog;
import com.lorronia.texttranslator.utils.binaries.OtsuBinaryThreshold;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdvanceOcrRulesTest {

    /**
     * A picked file that is gone, a file that is no image, and a picker answer without a Uri each
     * end in the error dialog with their own message, and no crop screen opens.
     */
    @Test
    public void imageLoadErrorsReachTheErrorDialog() throws Exception {
        Application app = AdvanceOcrTestSupport.setUp(false);
        File junk = new File(app.getFilesDir(), "junk.png");
        // ASCII text that no decoder reads as an image.
        Files.write(junk.toPath(), "not an image at all".getBytes(StandardCharsets.US_ASCII));
        ActivityController<DocumentMainActivity> controller = start(DocumentMainActivity.class,
                new Intent(app, DocumentMainActivity.class).putExtra("type", 4));
        DocumentMainActivity main = controller.get();

        // The three answers in turn are a Uri to a file that was never written, the non-image
        // file, and an Intent with no data.
        assertPickFails(controller, new Intent().setData(Uri.fromFile(new File(app.getFilesDir(), "gone.png"))),
                R.string.image_does_not_exist);
        assertPickFails(controller, new Intent().setData(Uri.fromFile(junk)), R.string.image_format_unsupported);
        assertPickFails(controller, new Intent(), R.string.camera_no_image_returned);
        // After all three failures, no further screen may have been started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void assertPickFails(ActivityController<DocumentMainActivity> controller, Intent answer,
                                        int message) {
        DocumentMainActivity main = controller.get();
        // The reset makes the dialog found below the one this attempt shows, not an earlier one.
        ShadowAlertDialog.reset();
        click(main, R.id.ivPdf);
        shadowOf(main).receiveResult(nextStarted(main, "picker"), Activity.RESULT_OK, answer);
        // The result is handled across the pause and resume, and the dialog may appear later
        // still, hence the wait.
        controller.pause().resume();
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is read as a TextView holding the message, which must match the string
        // for this failure.
        assertEquals(main.getString(message), ((TextView) shadowOf(dialog).getView()).getText().toString());
        dialog.dismiss();
    }

    /**
     * The first threshold is Otsu's plus 20 and sets the slider to threshold*50/254; a slider
     * position p then binarises at p*254/50 (gray below it turns black).
     */
    @Test
    public void preProcessingSliderMapsToTheThreshold() throws Exception {
        Application app = AdvanceOcrTestSupport.setUp(false);
        // A 256 by 4 gray ramp in which column x has gray level x, so the binarised edge sits at
        // the column equal to the threshold.
        Bitmap ramp = Bitmap.createBitmap(256, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 256; x++) {
            for (int y = 0; y < 4; y++) {
                ramp.setPixel(x, y, Color.rgb(x, x, x));
            }
        }
        Pix gray = Convert.convertTo8(ReadFile.readBitmap(ramp));
        // The expected first threshold is the same Otsu computation plus 20, run on the same 8-bit
        // Pix that is handed to the screen by its native pointer.
        int initial = new OtsuBinaryThreshold().doThreshold(gray.getData()) + 20;
        OCRPreProcessingActivity pre = start(OCRPreProcessingActivity.class,
                new Intent(app, OCRPreProcessingActivity.class).putExtra("pix_pointer", gray.getNativePix())).get();
        SeekBar slider = pre.findViewById(R.id.sbThreshold);
        ImageView preview = pre.findViewById(R.id.ivCropImage);

        // This is integer division; for example, a threshold of 147 gives 7350/254 = 28.
        assertEquals(initial * 50 / 254, slider.getProgress());
        assertEdge(preview, initial);
        // Slider to threshold truncates as well: 10 gives 2540/50 = 50, 37 gives 9398/50 = 187
        // (187.96 cut down), and 50 gives 254.
        slider.setProgress(10);
        assertEdge(preview, 50);
        slider.setProgress(37);
        assertEdge(preview, 187);
        slider.setProgress(50);
        assertEdge(preview, 254);
    }

    /**
     * Each step of the slider, moved by hand or by the first-run tour, binarises into a Pix of its
     * own, and the tour runs each step on a Timer of its own: neither outlives its step.
     */
    @Test
    @Config(shadows = ShadowGrayQuant.class, instrumentedPackages = "com.googlecode.leptonica.android")
    public void preProcessingStepsFreeTheirImageAndTimer() throws Exception {
        // @Config instruments the leptonica package so ShadowGrayQuant can take effect. The tour
        // runs on real time, so after 600 ms of looper time the thread sleeps 2.4 s. New threads
        // named with the Timer- prefix, which java.util.Timer gives its threads by default, must
        // then number at most 2.
        Application app = AdvanceOcrTestSupport.setUp(true);
        Pix gray = Convert.convertTo8(ReadFile.readBitmap(AdvanceOcrTestSupport.drawPage()));
        // Timer threads that already exist before the screen starts are kept out of the count.
        Set<Thread> timers = timerThreads();
        OCRPreProcessingActivity pre = start(OCRPreProcessingActivity.class,
                new Intent(app, OCRPreProcessingActivity.class).putExtra("pix_pointer", gray.getNativePix())).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(2400);
        Set<Thread> left = timerThreads();
        left.removeAll(timers);
        assertTrue(left.size() + " timer threads", left.size() <= 2);
        click(pre, R.id.tvSkip);

        // The number of live binary Pix before the 11 slider moves (0, 5, …, 50) must equal the
        // number after them, so each step's new Pix is matched by one recycled.
        long live = livePix();
        SeekBar slider = pre.findViewById(R.id.sbThreshold);
        for (int p = 0; p <= 50; p += 5) {
            slider.setProgress(p);
        }
        assertEquals(live, livePix());
    }

    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) timers.add(thread);
        }
        return timers;
    }

    private static long livePix() {
        // A Pix counts as live while its native pointer is non-zero. One whose getNativePix throws
        // IllegalStateException counts as recycled.
        return ShadowGrayQuant.made.stream().filter(pix -> {
            try {
                return pix.getNativePix() != 0;
            } catch (IllegalStateException recycled) {
                return false;
            }
        }).count();
    }

    /** Keeps every Pix that GrayQuant makes, to see which are recycled. */
    @Implements(GrayQuant.class)
    public static class ShadowGrayQuant {
        /**
         * Static, so it collects from every test run with this shadow. livePix compares counts
         * before and after, not totals.
         */
        static final List<Pix> made = new ArrayList<>();

        @Implementation
        protected static Pix pixThresholdToBinary(Pix pixs, int thresh) {
            // The reflector with @Direct calls GrayQuant's real method, so the threshold is still
            // applied and only the result is recorded.
            Pix pix = reflector(Original.class).pixThresholdToBinary(pixs, thresh);
            made.add(pix);
            return pix;
        }

        @ForType(GrayQuant.class)
        interface Original {
            @Static
            @Direct
            Pix pixThresholdToBinary(Pix pixs, int thresh);
        }
    }

    private static void assertEdge(ImageView preview, int threshold) {
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // Column threshold-1 has gray one below the threshold and must be black, while column
        // threshold must be white. The OR forces full alpha so only the colour counts.
        assertEquals(Color.BLACK, shown.getPixel(threshold - 1, 1) | 0xFF000000);
        assertEquals(Color.WHITE, shown.getPixel(threshold, 1) | 0xFF000000);
    }

    /**
     * The result dialog's bands: 75 or less is bad (with the explanation, without "show result"),
     * 76 to 82 ok, 83 and more good.
     */
    @Test
    public void resultDialogShowsTheAccuracyBand() throws Exception {
        Application app = AdvanceOcrTestSupport.setUp(false);
        File image = AdvanceOcrTestSupport.storePage(app);

        // 75 and 76, and 82 and 83, are the edges of the three bands, each checked on a fresh
        // page.
        assertBand(app, image, 75, R.string.ocr_result_is_bad, true);
        assertBand(app, image, 76, R.string.ocr_result_is_ok, false);
        assertBand(app, image, 82, R.string.ocr_result_is_ok, false);
        assertBand(app, image, 83, R.string.ocr_result_is_good, false);
    }

    private static void assertBand(Application app, File image, int accuracy, int heading, boolean bad) {
        // The accuracy and language extras make the page show OCRResultDialog, which is looked up
        // by TAG after 400 ms of looper time.
        OcrResultViewActivity page = start(OcrResultViewActivity.class, new Intent(app, OcrResultViewActivity.class)
                .putExtra("extra_image_path", image.getAbsolutePath()).putExtra("type", 4)
                .putExtra("extra_accuracy", accuracy).putExtra("extra_language", "eng")).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog dialog = ((OCRResultDialog) page.getSupportFragmentManager()
                .findFragmentByTag(OCRResultDialog.TAG)).getDialog();
        assertEquals(page.getString(heading),
                ((TextView) dialog.findViewById(R.id.help_header)).getText().toString());
        // The bad band shows the explanation and hides show_result; the other bands do the
        // reverse.
        assertEquals(bad ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.explanation_text).getVisibility());
        assertEquals(bad ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.show_result).getVisibility());
    }
}
