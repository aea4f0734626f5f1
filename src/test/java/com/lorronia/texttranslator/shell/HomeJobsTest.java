/*
 * Robolectric tests for the home screen (MainActivity) once first-run setup is done. They cover
 * how the ad layout follows the remove-ads flag, back closing the drawer before the exit dialog,
 * the ad consent dialog and the choice it posts, the purchase dialogs, rating and sharing, the
 * policy and licence pages, the update dialog, and behaviour when offline. setUp stores its flags
 * before any test builds the screen, because the screen reads them when created or resumed. The
 * ShellScreens helpers tap views, advance virtual time, find showing dialogs and collect started
 * intents. choices() reads the consent server's list of posted choices over HTTP, so a test
 * compares that list before and after an action.
 */
package com.lorronia.texttranslator.shell;

import static com.lorronia.texttranslator.shell.ShellScreens.advance;
import static com.lorronia.texttranslator.shell.ShellScreens.app;
import static com.lorronia.texttranslator.shell.ShellScreens.httpGet;
import static com.lorronia.texttranslator.shell.ShellScreens.render;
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

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.LicenseActivity;
import com.lorronia.texttranslator.activities.MainActivity;
import com.lorronia.texttranslator.activities.PrivacyPolicyActivity;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.utils.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;

/**
 * S3-S9 from the home screen of a Play Store install whose first-run setup is done.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Endpoint that lists the choices the consent server has received; the consent test reads it
     * to find its own post.
     */
    private static final String CHOICES = "http://api-server.example:8081/consent/choices";
    /**
     * Policy page on the same server; the privacy test expects the home screen to pass exactly
     * this URL.
     */
    private static final String POLICY_URL = "http://api-server.example:8081/privacy-policy";
    /**
     * Store page for this package, expected as the last line of the share-app text.
     */
    private static final String STORE_PAGE = StaticData.PLAY_STORE_BASE_URL + "com.lorronia.texttranslator";

    private AppPref pref;

    @Before
    public void setUp() throws Exception {
        // firstRun returns the preferences the screens read; the two flags below mark a store
        // install with migration already done.
        pref = ShellScreens.firstRun();
        pref.setValue("IS_FROM_PLAY_STORE", true);
        pref.setValue("dataMigration", true);
    }

    /**
     * Returns the controller rather than the activity, so tests can pause and resume to make the
     * screen re-read preferences.
     */
    private static ActivityController<MainActivity> home() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static boolean drawerOpen(MainActivity main) {
        // START is the leading edge, where the drawer opens from.
        return ((DrawerLayout) main.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START);
    }

    private static void openDrawer(MainActivity main) {
        tap(main.findViewById(R.id.ivDrawer));
        // Lets the drawer animation finish, because isDrawerOpen only reports true once the drawer
        // is fully open.
        render(main, 1000);
        assertTrue(drawerOpen(main));
    }

    private static JsonArray choices() {
        try {
            return JsonParser.parseString(httpGet(CHOICES)).getAsJsonArray();
        } catch (IOException e) {
            // A failed read becomes a test failure instead of a checked exception, so callers need
            // no try block.
            throw new AssertionError(e);
        }
    }

    @Test
    public void home_S3_layoutFollowsPurchaseDrawerClosesBeforeExitDialog() {
        ActivityController<MainActivity> controller = home();
        MainActivity main = controller.get();
        // Unpaid default: the ads row is shown and the ad-free row is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMainAds).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlAddFree).getVisibility());

        pref.setValue(StaticData.REMOVE_ADS_KEY, true);
        // The flag changes after creation, so the screen only swaps its rows after a pause and
        // resume.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.llMainAds).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlAddFree).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ivAdFree).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvUserConsent).getVisibility());

        openDrawer(main);
        // The first back press only closes the drawer; no exit dialog (the one with tvNotNow)
        // appears yet.
        main.onBackPressed();
        render(main, 1000);
        assertFalse(drawerOpen(main));
        assertNull(showingDialog(R.id.tvNotNow));

        // With the drawer closed, back shows the exit dialog, whose tvNotNow button reads "exit"
        // and finishes the screen.
        main.onBackPressed();
        TextView exit = showingDialog(R.id.tvNotNow).findViewById(R.id.tvNotNow);
        assertEquals(main.getString(R.string.exit), exit.getText().toString());
        tap(exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void adConsent_S4_choiceStoredPostedThenAdsRequested() {
        MainActivity main = home().get();
        ViewGroup adFrame = main.findViewById(R.id.flNativeSmallAd);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvUserConsent).getVisibility());
        assertEquals(0, adFrame.getChildCount());
        // The new post lands at this index. For example, if the server already holds 2 choices,
        // the test's choice is entry 2.
        int posted = choices().size();

        tap(main.findViewById(R.id.tvUserConsent));
        Dialog consent = waitForDialog(R.id.btnNonPersonalizedAds);
        assertEquals("Your data, your choice", ((TextView) consent.findViewById(R.id.tvConsentTitle)).getText().toString());
        tap(consent.findViewById(R.id.btnNonPersonalizedAds));

        assertTrue(pref.getValue(StaticData.ADS_CONSENT_SET_KEY, false));
        assertTrue(pref.getValue(StaticData.SHOW_NON_PERSONALIZE_ADS_KEY, false));
        // The post is asynchronous, so the test polls until the list grows before reading the new
        // entry.
        waitUntil("the posted choice", () -> choices().size() > posted);
        JsonObject choice = choices().get(posted).getAsJsonObject();
        assertEquals("non_personalized", choice.get("button").getAsString());
        assertEquals(app().getPackageName(), choice.get("packageName").getAsString());
        assertEquals("Lorronia", choice.get("accountName").getAsString());

        assertEquals(View.GONE, main.findViewById(R.id.tvUserConsent).getVisibility());
        // Once a choice is made, an AdView is added as the frame's first child.
        assertTrue(adFrame.getChildAt(0) instanceof AdView);
        // the stand-in never fills, so the frame stays hidden
        assertEquals(View.GONE, adFrame.getVisibility());
    }

    @Test
    public void adConsent_cancelledDialogStoresNothingAndRequestsNoAd() {
        MainActivity main = home().get();
        tap(main.findViewById(R.id.tvUserConsent));
        Dialog consent = waitForDialog(R.id.btnNonPersonalizedAds);
        // Back cancels the dialog without pressing either choice button.
        consent.onBackPressed();
        advance(500);

        assertFalse(consent.isShowing());
        assertFalse(pref.getValue(StaticData.ADS_CONSENT_SET_KEY, false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvUserConsent).getVisibility());
        // Cancelling leaves the consent link visible and adds no ad view to the frame.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.flNativeSmallAd)).getChildCount());
    }

    @Test
    public void removeAds_S5_unpaidPurchaseKeepsAdsAndPendingOneIsShown() {
        ActivityController<MainActivity> controller = home();
        MainActivity main = controller.get();
        tap(main.findViewById(R.id.ivAdFree));
        Dialog buy = waitForDialog(R.id.tvCancel);
        // Buy with no completed payment closes the dialog and leaves the ads in place.
        tap(buy.findViewById(R.id.tvBuy));
        advance(500);

        assertFalse(buy.isShowing());
        // The default of true makes this pass only if false is actually stored under the key.
        assertFalse(pref.getValue(StaticData.REMOVE_ADS_KEY, true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMainAds).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlAddFree).getVisibility());

        pref.setValue(StaticData.IS_PURCHASE_PENDING, true);
        // Once the pending flag is stored, resuming shows a dialog that has a Buy button but no
        // Cancel view, and Buy simply closes it.
        controller.pause().resume();
        Dialog pending = showingDialog(R.id.tvBuy);
        assertNull(pending.findViewById(R.id.tvCancel));
        tap(pending.findViewById(R.id.tvBuy));
        assertFalse(pending.isShowing());
    }

    @Test
    public void rateAndShare_S6_openStorePageAndShareSheet() {
        MainActivity main = home().get();
        openDrawer(main);
        tap(main.findViewById(R.id.tvRateApp));
        // The drawer item opens a rating dialog, and its rate button starts the store intent.
        tap(showingDialog(R.id.tvRate).findViewById(R.id.tvRate));
        Intent rate = takeStarted(main).get(0);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating intent is a market: URI carrying the app's package id.
        assertEquals("market://details?id=" + app().getPackageName(), rate.getDataString());

        tap(main.findViewById(R.id.tvShareApp));
        Intent chooser = takeStarted(main).get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent. Its text is share_app_text, a newline, then the store
        // page.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(main.getString(R.string.share_app_text) + "\n" + STORE_PAGE, text);
        // Sharing also closes the drawer, once the close animation has had time to run.
        render(main, 1000);
        assertFalse(drawerOpen(main));
    }

    @Test
    public void privacyPolicy_S7_urlFromConsentServerShown() throws Exception {
        MainActivity main = home().get();
        openDrawer(main);
        tap(main.findViewById(R.id.tvPrivacyPolicy));
        Intent intent = waitForStart(main, PrivacyPolicyActivity.class);
        // The url extra must equal the policy endpoint on the consent server.
        assertEquals(POLICY_URL, intent.getStringExtra("url"));

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        // The WebView shadow only records the requested URL, so the next line fetches the page
        // separately to confirm the server serves HTML.
        assertEquals(POLICY_URL, shadowOf((WebView) policy.findViewById(R.id.wbPrivacy)).getLastLoadedUrl());
        assertTrue(httpGet(POLICY_URL).contains("<html"));
        tap(policy.findViewById(R.id.imgBack));
        assertTrue(policy.isFinishing());
    }

    @Test
    public void licences_S8_assetPageShown() throws Exception {
        MainActivity main = home().get();
        openDrawer(main);
        tap(main.findViewById(R.id.tvLicense));
        Intent intent = waitForStart(main, LicenseActivity.class);

        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, intent).setup().get();
        // The licence page is loaded from the APK assets, and the try block checks that the asset
        // exists and is not empty.
        assertEquals("file:///android_asset/license/license.html",
                shadowOf((WebView) licence.findViewById(R.id.wbLicense)).getLastLoadedUrl());
        try (InputStream page = app().getAssets().open("license/license.html")) {
            assertTrue(page.available() > 0);
        }
        tap(licence.findViewById(R.id.btnBack));
        assertTrue(licence.isFinishing());
    }

    @Test
    public void updateCheck_S9_dialogShowsStoreVersionAndOpensStore() {
        // The installed version name is set before the screen is built. The update check then sees
        // 2.6.0, and the dialog is expected to offer 2.6.5.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "2.6.0";
        MainActivity main = home().get();
        Dialog update = waitForDialog(R.id.tvUpdateNow);
        assertEquals(main.getString(R.string.new_version) + "2.6.5",
                ((TextView) update.findViewById(R.id.tvAppVersion)).getText().toString());

        // Update now opens the store page and finishes the home screen.
        tap(update.findViewById(R.id.tvUpdateNow));
        assertEquals("market://details?id=" + app().getPackageName(), takeStarted(main).get(0).getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void offline_home_consentPurchaseAndPolicyShowNoConnectionDialog() {
        // Offline is set before the screen is built so every check below runs without a
        // connection.
        setOnline(false);
        MainActivity main = home().get();
        // Each of the three entry points shows a no-connection dialog. Closing each one before the
        // next tap keeps showingDialog from finding a stale dialog.
        for (int id : new int[]{R.id.tvUserConsent, R.id.ivAdFree, R.id.tvPrivacyPolicy}) {
            tap(main.findViewById(id));
            Dialog noConnection = showingDialog(R.id.ivClose);
            tap(noConnection.findViewById(R.id.ivClose));
            assertFalse(noConnection.isShowing());
        }
        // None of the taps started any screen.
        assertTrue(takeStarted(main).isEmpty());
        // After all three taps while offline, no consent data is held in the static field.
        assertNull(StaticData.consent);
    }
}
