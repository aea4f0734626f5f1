package com.lorronia.texttranslator.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.gallery.AllImageModel;
import com.lorronia.texttranslator.utils.StaticData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Input and stepping for the camera and QR job tests: pictures drawn at run time, permissions, and
 * a bounded wait that keeps the main looper running while background work finishes.
 */
final class CameraJobSupport {

    private CameraJobSupport() {
    }

    /** A QR code of text as a bitmap: black modules on white, size x size. */
    static Bitmap qrBitmap(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** An NV21 camera frame (width x height, grey) showing the QR code of text in its middle. */
    static byte[] qrFrame(String text, int width, int height) throws WriterException {
        Bitmap code = qrBitmap(text, 300);
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            int x = i % width - (width - 300) / 2;
            int y = i / width - (height - 300) / 2;
            boolean dark = i < width * height && x >= 0 && x < 300 && y >= 0 && y < 300 && code.getPixel(x, y) == Color.BLACK;
            nv21[i] = (byte) (i >= width * height ? 128 : dark ? 10 : 200);
        }
        return nv21;
    }

    /** Fresh singletons and storage (FoundationTestSupport.reset), camera and storage permissions. */
    static void prepare() throws Exception {
        FoundationTestSupport.reset();
        grantAll();
    }

    static Application grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /**
     * A page photo: a white quadrilateral (slightly tilted) on a dark background, 600x800.
     * Corners TL (120,100), TR (470,130), BR (500,700), BL (90,680); a red mark near the top-left
     * corner tells the page's turn and side.
     */
    static File drawPage(File dir, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 30, 40));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        Path page = new Path();
        page.moveTo(120, 100);
        page.lineTo(470, 130);
        page.lineTo(500, 700);
        page.lineTo(90, 680);
        page.close();
        canvas.drawPath(page, paint);
        paint.setColor(Color.rgb(200, 40, 40));
        canvas.drawRect(160, 170, 270, 260, paint);
        return write(bitmap, dir, name);
    }

    static File write(Bitmap bitmap, File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and background tasks until the condition holds (at most 20 s). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks the view and lets the click's debounce (ButterKnife) and posts run. */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    /** The texts shown in the view's tree, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The in-app picker's answer: the one image file chosen. */
    static Intent picked(File file) {
        AllImageModel image = new AllImageModel();
        image.setImagePath(file.getAbsolutePath());
        return new Intent().putParcelableArrayListExtra(StaticData.EXTRA_SELECTED_IMAGES,
                new ArrayList<>(List.of(image)));
    }

    /** The next screen the activity started, waiting for it (at most 20 s); it must be screen. */
    static Intent next(Activity activity, String screen) {
        waitFor("a screen from " + activity.getClass().getSimpleName(),
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (screen != null && (intent.getComponent() == null || !screen.equals(intent.getComponent().getClassName()))) {
            throw new AssertionError("started " + intent + ", not " + screen);
        }
        return intent;
    }

    static Intent next(Activity activity) {
        return next(activity, (String) null);
    }

    static Intent next(Activity activity, Class<? extends Activity> screen) {
        return next(activity, screen.getName());
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }
}
