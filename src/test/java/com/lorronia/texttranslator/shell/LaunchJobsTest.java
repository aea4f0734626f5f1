/*
 * Robolectric tests for launch from the launcher intent. They cover the splash screen's first-run
 * consent dialog, the splash timer's delay before it starts the next screen, and StartActivity's
 * first-run setup. That setup asks for storage, moves a legacy image folder and records
 * "dataMigration". secondsToLeave measures the splash delay in virtual time, using
 * SystemClock.uptimeMillis moved forward by ShellScreens.advance. startFromLauncher goes offline
 * so the splash skips consent and reaches StartActivity after 3 s. tearDown restores the consent
 * server setting, since one test points it at an unreachable server.
 */
package com.lorronia.texttranslator.shell;

import static com.lorronia.texttranslator.shell.ShellScreens.advance;
import static com.lorronia.texttranslator.shell.ShellScreens.answerStoragePrompt;
import static com.lorronia.texttranslator.shell.ShellScreens.app;
import static com.lorronia.texttranslator.shell.ShellScreens.launcherIntent;
import static com.lorronia.texttranslator.shell.ShellScreens.setOnline;
import static com.lorronia.texttranslator.shell.ShellScreens.showingDialog;
import static com.lorronia.texttranslator.shell.ShellScreens.takeStarted;
import static com.lorronia.texttranslator.shell.ShellScreens.tap;
import static com.lorronia.texttranslator.shell.ShellScreens.waitForDialog;
import static com.lorronia.texttranslator.shell.ShellScreens.waitForStart;
import static com.lorronia.texttranslator.shell.ShellScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.MainActivity;
import com.lorronia.texttranslator.activities.SplashActivity;
import com.lorronia.texttranslator.activities.StartActivity;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.utils.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * S1 launch and S2 first-run setup, from the launcher intent; the splash timer's choices.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    private AppPref pref;

    @Before
    public void setUp() throws Exception {
        pref = ShellScreens.firstRun();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes useUnreachableConsentServer so later tests get the regular consent server again.
        FoundationTestSupport.useRealConsentServer();
    }

    private static SplashActivity launch() {
        // The launcher intent makes the splash start as it would from the home screen icon.
        return Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
    }

    /**
     * Whole seconds of virtual time from the start of the splash timer (on create, or on the
     * consent flow's end) until the splash opens the next screen.
     */
    private static long secondsToLeave() {
        // The origin is taken before the splash is built, so time spent during creation counts
        // towards the total.
        long origin = SystemClock.uptimeMillis();
        SplashActivity splash = launch();
        TextView version = splash.findViewById(R.id.tvAppVersion);
        // An empty version text means the timer has not started yet, so the origin is moved to the
        // moment the text appears.
        if (version.length() == 0) {
            // the clock stands still until the consent answer starts the timer (and its animations)
            origin = SystemClock.uptimeMillis();
            waitUntil("the splash timer", () -> version.length() > 0);
        }
        while (takeStarted(splash).isEmpty()) {
            // Caps the loop at 20 s of virtual time, so a splash that never leaves fails instead
            // of looping forever.
            assertTrue(SystemClock.uptimeMillis() - origin < 20000);
            advance(100);
        }
        // Integer division floors the result: leaving at 15400 ms gives 15, and at 3100 ms gives
        // 3.
        return (SystemClock.uptimeMillis() - origin) / 1000;
    }

    @Test
    public void launch_S1_firstRunAsksConsentThenSetupAndLaterRunsGoHome() {
        SplashActivity splash = launch();
        Dialog consent = waitForDialog(R.id.btnPersonalizedAds);
        assertEquals("Your data, your choice", ((TextView) consent.findViewById(R.id.tvConsentTitle)).getText().toString());
        // On the splash the dialog cannot be cancelled, unlike on the home screen, where back
        // dismisses it.
        assertFalse(shadowOf(consent).isCancelable());

        tap(consent.findViewById(R.id.btnPersonalizedAds));
        assertTrue(pref.getValue(StaticData.ADS_CONSENT_SET_KEY, false));
        // The default of true makes this pass only if false was stored for the non-personalised
        // key.
        assertFalse(pref.getValue(StaticData.SHOW_NON_PERSONALIZE_ADS_KEY, true));
        // Without "dataMigration" the splash goes on to first-run setup after 3 s.
        advance(3000);
        waitForStart(splash, StartActivity.class);

        // Once "dataMigration" is set, the next launch goes to home, and the consent dialog does
        // not reappear because a choice is already stored.
        pref.setValue("dataMigration", true);
        SplashActivity later = launch();
        advance(3000);
        waitForStart(later, MainActivity.class);
        assertNull(showingDialog(R.id.btnPersonalizedAds));
    }

    @Test
    public void splashTimer_onlyAnOnlinePlayStoreRunWithoutConsentOrAdWaits15s() throws Exception {
        // Marks the install as coming from the Play Store installer, which the 15 s wait requires.
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
        FoundationTestSupport.useUnreachableConsentServer();
        assertEquals(15, secondsToLeave());

        // consent stored: the interstitial is asked for, finds no fill, and 3 s later the splash goes on
        pref.setValue(StaticData.ADS_CONSENT_SET_KEY, true);
        assertEquals(3, secondsToLeave());

        // With no installer and no stored consent, the delay is back to 3 s, so only the store
        // install waits 15 s.
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), null);
        pref.setValue(StaticData.ADS_CONSENT_SET_KEY, false);
        assertEquals(3, secondsToLeave());
    }

    @Test
    public void offline_S1_noConsentRequestAndSetupAfter3s() {
        setOnline(false);
        // Offline gives the plain 3 s delay, no consent dialog and no stored consent flag.
        assertEquals(3, secondsToLeave());
        assertNull(showingDialog(R.id.btnPersonalizedAds));
        assertFalse(pref.getValue(StaticData.ADS_CONSENT_SET_KEY, false));
    }

    /**
     * Offline, so the splash goes to StartActivity without the consent dialog.
     */
    private static ActivityController<StartActivity> startFromLauncher() {
        setOnline(false);
        SplashActivity splash = launch();
        advance(3000);
        // waitForStart returns the started intent, which is then used to build the setup screen.
        return Robolectric.buildActivity(StartActivity.class, waitForStart(splash, StartActivity.class)).setup();
    }

    private static long homeStarts(Activity activity) {
        // The component check skips intents without one, such as the settings action intent, and
        // counts only MainActivity starts.
        return takeStarted(activity).stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(MainActivity.class.getName())).count();
    }

    @Test
    public void firstRunSetup_S2_migratesLegacyFolderOnceAndOpensHome() throws Exception {
        // A 3-byte file in the legacy folder, plus a document row pointing at it, gives the
        // migration something to move and a path to rewrite.
        File legacy = new File(Environment.getExternalStorageDirectory(), "CamScanner/images/page1.jpg");
        legacy.getParentFile().mkdirs();
        Files.write(legacy.toPath(), new byte[]{1, 2, 3});
        new TblDocument(app()).createNewData("Old scan", 0, new ImageModel(legacy.getAbsolutePath(), "page1"));

        ActivityController<StartActivity> start = startFromLauncher();
        answerStoragePrompt(start, true);
        // The storage prompt being answered is the permission request made with code 5.
        assertEquals(5, shadowOf(start.get()).getLastRequestedPermission().requestCode);
        waitForStart(start.get(), MainActivity.class);
        // Whatever else the screen queued on the serial executor has run once this task runs.
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        // Fails if the serial executor does not reach the queued task within 60 s.
        assertTrue(drained.await(60, TimeUnit.SECONDS));
        // Gives main-thread work posted after the background task time to run.
        advance(2000);

        File moved = new File(Environment.getExternalStorageDirectory(), "TextExtractor/images/page1.jpg");
        assertTrue(moved.exists());
        // The first image row's path now points into the new folder.
        assertEquals(moved.getAbsolutePath(), new TblDocumentImage(app()).getAllImage().get(0).getImagePath());
        assertTrue(pref.getValue("dataMigration", false));
        assertEquals(0, homeStarts(start.get()));
        assertTrue(start.get().isFinishing());
    }

    @Test
    public void firstRunSetup_deniedAsksForSettingsThenGrantedWithoutLegacyFolderGoesStraightOn() {
        ActivityController<StartActivity> start = startFromLauncher();
        answerStoragePrompt(start, false);
        // Denial shows an alert carrying the SD card permission message, and its positive button
        // opens the app's details page in Settings.
        AlertDialog denied = (AlertDialog) showingDialog(android.R.id.message);
        assertEquals(app().getString(R.string.initialize_sd_card_permission_msg),
                ((TextView) denied.findViewById(android.R.id.message)).getText().toString());
        tap(denied.getButton(AlertDialog.BUTTON_POSITIVE));
        List<Intent> started = takeStarted(start.get());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.get(started.size() - 1).getAction());
        // While permission is denied, the migration flag stays unset.
        assertFalse(pref.getValue("dataMigration", false));

        answerStoragePrompt(start, true);
        // With no legacy folder, granting leads to exactly one home start within 1500 ms, sets the
        // flag and creates the TextExtractor folder.
        advance(1500);
        assertEquals(1, homeStarts(start.get()));
        assertTrue(pref.getValue("dataMigration", false));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TextExtractor").isDirectory());
    }
}
