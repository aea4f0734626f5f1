package com.lorronia.texttranslator.advance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;



import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.lorronia.texttranslator.FoundationTestSupport;
import com.squareup.picasso.PicassoProvider;
import com.lorronia.texttranslator.advance.documents.creation.visualisation.OCRActivity;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.utils.StaticData;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the advanced-OCR tests: language data, permissions, memory, a page image with
 * known words, and waiting for the app's background work.
 */
final class AdvanceOcrTestSupport {

    static final String[] PAGE_LINES = {"QUICK BROWN FOX", "JUMPS OVER", "LAZY DOG"};
    static final File SYSTEM_ENG = new File("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata");

    private AdvanceOcrTestSupport() {
    }

    /**
     * Fresh preferences and database, English installed, storage and camera granted, plenty of RAM,
     * and the pre-processing tour already seen (showTour false).
     */
    static Application setUp(boolean showTour) throws Exception {
        FoundationTestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dataDir = new File(app.getFilesDir(), "ocr");
        File tessdata = new File(dataDir, StaticData.OCR_DATA_DIRECTORY);
        tessdata.mkdirs();
        Files.copy(SYSTEM_ENG.toPath(), new File(tessdata, "eng" + StaticData.TRAINED_DATA).toPath());
        AppPref.initPreferencesWithDefaultsIfEmpty(app);
        AppPref.saveTessDir(app, dataDir.getAbsolutePath());
        AppPref.getInstance(app).setValue("showHint", !showTour);
        setFreeMemoryMb(app, 2048);
        // Robolectric starts no providers from the manifest; the result page's Picasso needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return app;
    }

    static void setFreeMemoryMb(Context context, long mb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = mb * 1048576L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Black words in a large font on a white page.
     */
    static Bitmap drawPage() {
        Bitmap page = Bitmap.createBitmap(1400, 900, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(page);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(110);
        for (int i = 0; i < PAGE_LINES.length; i++) {
            canvas.drawText(PAGE_LINES[i], 80, 220 + i * 220, paint);
        }
        return page;
    }

    static void writePng(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The drawn page stored as a type-4 document with the text "QUICK"; returns its image file.
     */
    static File storePage(Context context) throws IOException {
        File image = new File(context.getFilesDir(), "page.png");
        writePng(drawPage(), image);
        new TblDocument(context).createNewData("Scan", 4,
                new ImageModel(image.getAbsolutePath(), image.getName(), "QUICK", "eng"));
        return image;
    }

    /**
     * A one-page PDF with PAGE_LINES as text in Helvetica, laid out as drawPage at half its size
     * (made with PDFBox).
     */
    static void writePdf(File file) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(700, 450));
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 55);
                for (int i = 0; i < PAGE_LINES.length; i++) {
                    content.beginText();
                    content.newLineAtOffset(40, 340 - i * 110);
                    content.showText(PAGE_LINES[i]);
                    content.endText();
                }
            }
            document.save(file);
        }
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results there).
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the activity to start its next screen and returns that Intent.
     */
    static Intent nextStarted(Activity activity, String what) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Reads the drawn page as the pre-processing screen hands it on (a Pix of the shown bitmap)
     * and returns the result Intent OCRActivity opens; the page is then stored.
     */
    static Intent readPage(Context context) {
        Pix pix = ReadFile.readBitmap(drawPage());
        OCRActivity ocr = start(OCRActivity.class, new Intent(context, OCRActivity.class)
                .putExtra("pix_pointer", pix.getNativePix())).get();
        return nextStarted(ocr, "result screen");
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
