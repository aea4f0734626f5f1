package com.lorronia.texttranslator.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.FilterImageActivity;
import com.lorronia.texttranslator.activities.PolygonViewScreen;
import com.lorronia.texttranslator.utils.StaticData;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test-only helpers for the document jobs: pictures drawn at run time, waiting for background
 * work, and following the screens' startActivity intents.
 */
final class DocsTestSupport {

    private DocsTestSupport() {
    }

    static Application setUp() throws Exception {
        FoundationTestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Every test works under the first test's storage root (FoundationTestSupport), emptied.
        File root = new File(StaticData.mainDirectory).getParentFile();
        delete(new File(StaticData.mainDirectory));
        delete(new File(root, "Pictures"));
        return app;
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * A page: a white sheet with a dark frame and a coloured block, written as PNG or JPEG
     * (by the file's extension).
     */
    static File picture(File file, int color) throws Exception {
        return picture(file, color, 240);
    }

    static File picture(File file, int color, int width) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(30, 40, width - 30, 280, paint);
        paint.setColor(color);
        canvas.drawRect(60, 80, width - 60, 140, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(44);
        canvas.drawText("PAGE", 50, 230, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Moves the clocks on, so rows written next get a later time: the looper's, and the real one
     * that the tables read (the app's classes are not instrumented, so their
     * System.currentTimeMillis is not Robolectric's).
     */
    static void tick() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(5);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and background work until the condition holds (10 s at most). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next screen the activity started, checked against the class. */
    static Intent nextIntent(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The screen the activity started for result, checked against class and request code.
     * (Started-activity lists are app-wide and give the latest entry first.)
     */
    static Intent request(Activity from, Class<?> expected, int requestCode) {
        waitUntil("a started screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = nextIntent(from, expected);
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        assertTrue(forResult.intent.filterEquals(intent));
        assertEquals(requestCode, forResult.requestCode);
        return intent;
    }

    static <T extends Activity> T start(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that asked for it. */
    static void returnResult(Activity caller, Intent request, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Crop screen: edges found, warp, optionally a quarter turn right, then submit. */
    static void crop(PolygonViewScreen crop, boolean turn) {
        waitUntil("edges", () -> crop.findViewById(R.id.polygonView).getVisibility() == View.VISIBLE);
        tap(crop, R.id.submit);
        waitUntil("warp", () -> crop.findViewById(R.id.rotateleft).getVisibility() == View.VISIBLE);
        if (turn) {
            tap(crop, R.id.rotateright);
        }
        tap(crop, R.id.submit);
    }

    /** Crop, then the filter screen saves with its default filter and answers the crop screen. */
    static void cropAndFilter(PolygonViewScreen crop, boolean turn) {
        crop(crop, turn);
        Intent request = request(crop, FilterImageActivity.class, 1122);
        FilterImageActivity filter = start(request, FilterImageActivity.class);
        waitUntil("filters", () -> ((ViewGroup) filter.findViewById(R.id.llImageFilter)).getChildCount() == 12);
        tap(filter, R.id.iBtnSaveFilter);
        waitUntil("saved", filter::isFinishing);
        returnResult(crop, request, filter);
    }

    /** Starts the next screen the activity started, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, nextIntent(from, expected)).setup().get();
    }

    /** The intent inside the chooser the activity started last. */
    static Intent chosen(Activity activity) {
        waitUntil("chooser", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Widths of a PDF's pages in order (the test pictures differ in width). */
    static List<Integer> pageWidths(File pdf) throws Exception {
        List<Integer> widths = new ArrayList<>();
        try (PDDocument document = Loader.loadPDF(pdf)) {
            for (PDPage page : document.getPages()) {
                widths.add((int) page.getMediaBox().getWidth());
            }
        }
        return widths;
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    static void typeInto(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Clicks the screen's view with that id; idles so ButterKnife takes the next click too. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view with that id inside a list row. */
    static void clickIn(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    /** Long-presses the first row, then taps the others. */
    static void select(RecyclerView list, int... positions) {
        row(list, positions[0]).performLongClick();
        for (int i = 1; i < positions.length; i++) {
            row(list, positions[i]).performClick();
        }
        idle();
    }

    static int count(Activity activity, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps the anchor that opens a popup menu and picks the item. */
    static void menu(Activity activity, int anchorId, int itemId) {
        tap(activity, anchorId);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** The PDF file behind a FileProvider Uri of the pdfs folder. */
    static File pdfFile(Uri uri) {
        return new File(StaticData.BASE_PDF_DIRECTORY_PATH, uri.getLastPathSegment());
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }
}
