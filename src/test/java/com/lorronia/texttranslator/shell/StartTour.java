/*
 * Walks a first run as one long test: from the launcher intent through the splash screen, the
 * consent dialog and the start screen's storage prompt, on to the home screen and its drawer. Each
 * next screen is built from the intent the previous one actually started, found by waitForStart,
 * so the chain follows the app's own navigation. At each stop show renders the window, saves a
 * numbered PNG and prints the window's visible texts.
 */
package com.lorronia.texttranslator.shell;

import static com.lorronia.texttranslator.shell.ShellScreens.answerStoragePrompt;
import static com.lorronia.texttranslator.shell.ShellScreens.launcherIntent;
import static com.lorronia.texttranslator.shell.ShellScreens.render;
import static com.lorronia.texttranslator.shell.ShellScreens.savePng;
import static com.lorronia.texttranslator.shell.ShellScreens.tap;
import static com.lorronia.texttranslator.shell.ShellScreens.visibleTexts;
import static com.lorronia.texttranslator.shell.ShellScreens.waitForDialog;
import static com.lorronia.texttranslator.shell.ShellScreens.waitForStart;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.MainActivity;
import com.lorronia.texttranslator.activities.SplashActivity;
import com.lorronia.texttranslator.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

/**
 * The start command's host (README, "Start"): from the launcher, with the stub server, as a user on
 * a first run: consent accepted, storage granted, on to the home screen and its drawer. Each screen
 * is printed with its visible texts and drawn to target/screens/NN-name.png. Not named *Test, so
 * the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

    /**
     * Count of screens saved so far; it is incremented before use, so files are numbered 01, 02
     * and on in the order shown.
     */
    private int screens;

    /**
     * For example, a third call named "start" writes target/screens/03-start.png. Newlines inside
     * a text are turned into spaces so each text prints on one line.
     */
    private void show(String name, View window) throws IOException {
        File png = savePng(window, new File("target/screens", String.format("%02d-%s.png", ++screens, name)));
        System.out.println("== " + name + " ==");
        for (String text : visibleTexts(window)) {
            System.out.println("   | " + text.replace("\n", " "));
        }
        System.out.println("   png: " + png.getPath());
    }

    private void show(String name, Activity activity) throws IOException {
        // Half a second of frames is drawn first, so animations that step in draw() settle before
        // the capture.
        render(activity, 500);
        show(name, activity.getWindow().getDecorView());
    }

    @Test
    public void launcherToHome() throws Exception {
        ShellScreens.firstRun();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        show("splash", splash);
        Dialog consent = waitForDialog(R.id.btnPersonalizedAds);
        show("consent", consent.getWindow().getDecorView());
        tap(consent.findViewById(R.id.btnPersonalizedAds));
        // Three seconds of frames give any delayed navigation posted by the splash screen time to
        // fire before waitForStart looks for it.
        render(splash, 3000);

        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class,
                waitForStart(splash, StartActivity.class)).setup();
        show("start", start.get());
        // Granted, so the permission result reaches the screen as PERMISSION_GRANTED for both
        // storage permissions.
        answerStoragePrompt(start, true);
        show("start-setup", start.get());
        render(start.get(), 1500);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                waitForStart(start.get(), MainActivity.class)).setup().get();
        show("home", main);
        // The drawer is opened by a tap, and show then draws 500 ms of frames so its slide
        // completes before the capture.
        tap(main.findViewById(R.id.ivDrawer));
        show("home-drawer", main);
    }
}
