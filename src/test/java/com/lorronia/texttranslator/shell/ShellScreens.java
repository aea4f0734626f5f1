package com.lorronia.texttranslator.shell;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.StubServerProcess;
import com.lorronia.texttranslator.activities.StartActivity;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.utils.StaticData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Drives the start and home screens as a user would, waits on their background work, and shows
 * what a screen holds (visible texts, a PNG).
 */
final class ShellScreens {

    /**
     * For network answers and background tasks (the machine may be slow).
     */
    private static final long WAIT_MS = 90000;

    private ShellScreens() {
    }

    /**
     * A first run: no preferences, database or consent texts left by earlier tests; the stub
     * server up.
     */
    static AppPref firstRun() throws Exception {
        FoundationTestSupport.reset();
        StaticData.consent = null;
        StubServerProcess.ensureStarted();
        return AppPref.getInstance(app());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock on (timers, delayed posts, animations).
     */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Moves the clock on frame by frame and draws the window after each, as a display does:
     * animations that step in draw() (the drawer's slide) run only so.
     */
    static void render(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long done = 0; done < millis; done += 50) {
            advance(50);
            decor.draw(canvas);
        }
    }

    static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + WAIT_MS;
        idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            LockSupport.parkNanos(20_000_000L);
            idle();
        }
    }

    /**
     * StartActivity's storage prompt answered as on a device: the prompt pauses the screen, then
     * the result and onResume come.
     */
    static void answerStoragePrompt(ActivityController<StartActivity> start, boolean grant) {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        tap(start.get().findViewById(R.id.btnEnable));
        start.pause();
        if (grant) {
            shadowOf(app()).grantPermissions(storage);
        }
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        start.get().onRequestPermissionsResult(5, storage, new int[]{result, result});
        start.resume();
    }

    /**
     * A tap, then the main looper runs what it posted (ButterKnife lets one tap through per post).
     */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    /**
     * The showing dialog that holds the given view id, waiting for it to appear.
     */
    static Dialog waitForDialog(int viewId) {
        Dialog[] found = new Dialog[1];
        waitUntil("a dialog with view " + viewId, () -> (found[0] = showingDialog(viewId)) != null);
        return found[0];
    }

    static Dialog showingDialog(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * The screens started so far, oldest first, taken off the queue.
     */
    static List<Intent> takeStarted(Activity activity) {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        return started;
    }

    /**
     * Waits until the activity starts the given screen and returns that intent.
     */
    static Intent waitForStart(Activity activity, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitUntil(screen.getSimpleName() + " to start", () -> {
            for (Intent intent : takeStarted(activity)) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String httpGet(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws a window's decor view into a bitmap and writes it as a PNG.
     */
    static File savePng(View view, File file) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = app().getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
