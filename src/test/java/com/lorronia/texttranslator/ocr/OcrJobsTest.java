/*
 * Robolectric tests that drive the quick OCR flow. The first test follows the home tile and choice
 * dialog to the camera screen, then builds the result screen directly with a PNG page drawn on a
 * canvas. It checks the recognised text, then taps copy, share and translate in turn. The second
 * test uses a page with no lines and follows the dialog offered when nothing is found. drawPage
 * writes the image into the app cache, openQuickResult hands its path to the result screen, and
 * click runs the main looper around each tap so every tap lands in its own frame. waitFor is a
 * polling helper that advances virtual time until a condition holds.
 */
package com.lorronia.texttranslator.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.MainActivity;
import com.lorronia.texttranslator.activities.OcrResultViewActivity;
import com.lorronia.texttranslator.activities.TranslatorActivity;
import com.lorronia.texttranslator.camera.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Quick OCR (Q1) on a page the test draws, recognised by the text recogniser stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        FoundationTestSupport.reset();
        // Fetched after the shared reset so each test works on the application Robolectric
        // prepared for it.
        app = RuntimeEnvironment.getApplication();
    }

    /** A white page with the given lines in black, in a large font, written as PNG. */
    static File drawPage(String name, String... lines) throws IOException {
        // Height grows by 150 px per line on top of 200, so two lines give a 1200x500 page and no
        // lines give a blank 1200x200 one.
        Bitmap bitmap = Bitmap.createBitmap(1200, 200 + 150 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(90);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 80, 200 + 150 * i, paint);
        }
        // The file is named after the argument, so two calls with the same name overwrite one
        // another in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the written pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 seconds of wall-clock time. Each round advances the main looper 100
        // ms of virtual time, then sleeps 20 ms of real time so background threads can make
        // progress.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt stops polling early, and the final assertion then decides the
                // outcome.
                break;
            }
        }
        // The condition is checked once more after the loop, so a condition met on the last round
        // still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A tap in its own frame (ButterKnife drops a second click until the main looper runs). */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        // Idling after the click runs whatever the handler posted, such as a dialog or a started
        // activity, before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the result screen the way the camera path would, with the image path and type extra
     * 3, the same type the camera intent carries in the first test. The 400 ms of virtual time
     * lets posted work fill the text field before the caller reads it.
     */
    private OcrResultViewActivity openQuickResult(File page) {
        // As DocumentActivity.navigateToOcrResultScreen passes the cropped page.
        Intent intent = new Intent(app, OcrResultViewActivity.class)
                .putExtra("extra_image_path", page.getAbsolutePath()).putExtra("type", 3);
        // setup() runs create, start and resume, so the screen is fully shown on return.
        OcrResultViewActivity activity = Robolectric.buildActivity(OcrResultViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }

    private static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is absent from the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void quickOcr_Q1_homeTileToCameraThenResultRecognisesCopiesSharesTranslates() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.llOcr));
        Dialog choice = ShadowDialog.getLatestDialog();
        click(choice.findViewById(R.id.tvOcr));
        // getNextStartedActivity only returns the recorded intent; Robolectric does not launch the
        // camera, so the test builds the result screen itself below.
        Intent camera = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(3, camera.getIntExtra("type", 0));

        OcrResultViewActivity result = openQuickResult(drawPage("page", "HELLO WORLD", "GOOD MORNING"));
        String recognised = text(result, R.id.edtOcrText);
        // The two drawn lines must come back joined by a newline in drawing order; contains
        // tolerates extra text around them.
        assertTrue(recognised, recognised.contains("HELLO WORLD\nGOOD MORNING"));
        // The result screen reports its own event (the analytics stand-in writes it to the log).
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("OCRResult {")));

        click(result.findViewById(R.id.ncCopyText));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy stores the trimmed text as the first item of the primary clip.
        assertEquals(recognised.trim(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(result.findViewById(R.id.ncShareText));
        // Share starts a chooser whose EXTRA_INTENT holds the send intent. Its text starts with
        // the trimmed result and a blank line; whatever follows is not checked.
        Intent share = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(recognised.trim() + "\n\n"));

        click(result.findViewById(R.id.ncTranslate));
        Intent translate = shadowOf(result).getNextStartedActivity();
        assertEquals(TranslatorActivity.class.getName(), translate.getComponent().getClassName());
        // Translate passes the trimmed text together with isEdited true.
        assertEquals(recognised.trim(), translate.getStringExtra("text"));
        assertTrue(translate.getBooleanExtra("isEdited", false));
    }

    @Test
    public void quickOcrWithoutText_offersAdvancedOcr() throws Exception {
        // No lines are given, so the page is plain white with nothing to recognise.
        OcrResultViewActivity result = openQuickResult(drawPage("blank"));
        // The text field shows the no_scan_result_found string rather than staying empty.
        assertEquals(app.getString(R.string.no_scan_result_found), text(result, R.id.edtOcrText));

        Dialog offer = ShadowDialog.getLatestDialog();
        // The dialog offered after an empty result has a button that leads to the advanced OCR
        // path.
        click(offer.findViewById(R.id.tvTryAdvanceOcr));
        Intent list = shadowOf(result).getNextStartedActivity();
        assertEquals(DocumentMainActivity.class.getName(), list.getComponent().getClassName());
        // The advanced path opens the document list with type extra 4, unlike the 3 used by quick
        // OCR.
        assertEquals(4, list.getIntExtra("type", 0));
    }
}
