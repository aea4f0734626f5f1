/*
 * Drives TranslatorActivity against the stub translation server started in setUp. The tests cover
 * the language list fetch, picking and swapping languages, translating, clipboard, share, the
 * hand-off to an external translate app and the failure paths. Network calls go through
 * RetrofitProvider's static client and Retrofit, which useServer clears so the next call rebuilds
 * them, optionally at another base URL. Requests run off the main thread, so waitFor alternates
 * idling the main looper with short sleeps until a condition holds. Languages are kept in AppPref
 * under LANGUAGES, and LANG_RESPONSE_DATE records the day of a successful fetch.
 */
package com.lorronia.texttranslator.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.StubServerProcess;
import com.lorronia.texttranslator.activities.MainActivity;
import com.lorronia.texttranslator.activities.TranslatorActivity;
import com.lorronia.texttranslator.datalayers.retrofit.RetrofitProvider;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.utils.PopUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * T1 and its rules against the stub translation server (GET /support, GET /translate).
 */
@RunWith(RobolectricTestRunner.class)
public class TranslatorJobsTest {

    /**
     * The Robolectric application of the current test.
     */
    private Application app;
    /** A language list stored on an earlier day. */
    private static final String STORED_LANGUAGES = "{\"lang\":[{\"name\":\"English\",\"code\":\"en\"},"
            + "{\"name\":\"German\",\"code\":\"de\"}],\"maxLimit\":100}";
    /** An error answer (no /support on the consent port), then the server down. */
    private static final String[] FAILING_SERVERS = {"http://api-server.example:8081/", "http://translate-down.invalid/"};

    @Before
    public void setUp() throws Exception {
        FoundationTestSupport.reset();
        StubServerProcess.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Clears any Retrofit left by an earlier test, so each test starts on the default server.
        useServer(null);
    }

    /**
     * The app's own Retrofit for the translation server (or one at baseUrl), with a fresh HTTP
     * cache.
     */
    static void useServer(String baseUrl) throws Exception {
        // Nulling both statics makes RetrofitProvider build a new client and Retrofit on next use;
        // otherwise the previous base URL would carry over between tests.
        FoundationTestSupport.setStatic(RetrofitProvider.class, "okHttpClient", null);
        FoundationTestSupport.setStatic(RetrofitProvider.class, "retrofitBase", null);
        if (baseUrl != null) {
            // Only when a base URL is given: a Retrofit at that URL is installed in retrofitBase
            // through the named factory method.
            FoundationTestSupport.useServer("retrofitBase", "getRetrofitForBase", baseUrl);
        }
    }

    /**
     * Reads a field by reflection, private ones included; passing null as the instance means only
     * static fields can be read.
     */
    static Object field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls for up to 20 seconds. Each pass runs the main looper so callbacks posted by
        // background calls are delivered, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the polling early, and the final assert still decides the
                // outcome.
                break;
            }
        }
        // One last idle and check after the loop, so a timeout fails with "timed out" instead of
        // returning quietly.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private TranslatorActivity open(Intent intent) {
        TranslatorActivity activity = Robolectric.buildActivity(TranslatorActivity.class, intent).setup().get();
        String placeholder = app.getString(R.string.from_language);
        // The source label shows the from_language placeholder until a language list is applied.
        // Waiting for it to change means the fetched or stored list is in place.
        waitFor(() -> !text(activity, R.id.tvSourceLanguage).equals(placeholder));
        return activity;
    }

    private static String text(TranslatorActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap in its own frame (ButterKnife drops a second click until the main looper runs). */
    static void click(android.app.Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void translate(TranslatorActivity activity) {
        ((EditText) activity.findViewById(R.id.edTransText)).setText("");
        click(activity, R.id.btnTranslate);
        waitFor(() -> !text(activity, R.id.edTransText).isEmpty());
    }

    /** Picks a language on the side from the bottom sheet, searched for query. */
    private static void choose(TranslatorActivity activity, int side, String query) {
        click(activity, side);
        // The sheet opened by the tap is the latest dialog shown.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edtSearchLanguage)).setText(query);
        RecyclerView list = sheet.findViewById(R.id.rvLanguage);
        // Nothing lays out the sheet's list, so it is measured with unspecified specs and laid out
        // by hand to 1000 by 2000 pixels. Without this, findViewHolderForAdapterPosition would
        // return no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The query must narrow the list to exactly one language; for example "fre" leaves French.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text1).performClick();
    }

    @Test
    public void translator_T1_fromHomeTilePickLanguagesSwapTranslateCopyPasteShareAndServerError() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.llTranslator);
        // The translator is built from the intent the home tile started, so any extras it set are
        // kept.
        TranslatorActivity activity = open(shadowOf(main).getNextStartedActivity());
        // With no earlier choice, the defaults are English to Hindi.
        assertEquals("English", text(activity, R.id.tvSourceLanguage));
        assertEquals("Hindi", text(activity, R.id.tvDestLanguage));
        // French in the stored list shows the fetched list was saved to the preferences, not just
        // shown.
        assertTrue(AppPref.getInstance(activity).getValue("LANGUAGES", "").contains("French"));
        // Fetched for the day: the next opening today reads them from the preferences.
        assertEquals(TimeUtils.getTodayDate(System.currentTimeMillis()), AppPref.getInstance(activity).getValue("LANG_RESPONSE_DATE", ""));

        ((EditText) activity.findViewById(R.id.edtSourceText)).setText("good morning");
        choose(activity, R.id.tvDestLanguage, "fre");
        assertEquals("French", text(activity, R.id.tvDestLanguage));

        translate(activity);
        assertEquals("bon matin", text(activity, R.id.edTransText));

        // Swap: French → English, the texts change places.
        click(activity, R.id.ivTransfer);
        // Swapping moves both the languages and the texts, so the previous translation becomes the
        // source.
        assertEquals("French", text(activity, R.id.tvSourceLanguage));
        assertEquals("bon matin", text(activity, R.id.edtSourceText));
        translate(activity);
        assertEquals("good morning", text(activity, R.id.edTransText));

        click(activity, R.id.ivCopyText);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("good morning", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((EditText) activity.findViewById(R.id.edTransText)).setText("");
        // The output was cleared just before, so only the paste can refill it from the text copied
        // above.
        click(activity, R.id.ivPaste);
        assertEquals("good morning", text(activity, R.id.edTransText));

        click(activity, R.id.ivShareText);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share tap starts a chooser that wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text begins with the translation and a blank line; what follows is not
        // checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("good morning\n\n"));

        // French to German: the server has no glossary for the pair and answers code 501.
        choose(activity, R.id.tvDestLanguage, "ger");
        click(activity, R.id.btnTranslate);
        waitFor(() -> app.getString(R.string.error_message).equals(ShadowToast.getTextOfLatestToast()));
        // The failed request leaves the earlier translation in place rather than clearing it.
        assertEquals("good morning", text(activity, R.id.edTransText));

        // The language sheet stretched to the window's height.
        click(activity, R.id.tvSourceLanguage);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // setupFullHeight gives the bottom sheet container the height that getWindowHeight
        // returns, which the next line compares.
        PopUtils.setupFullHeight(sheet, activity);
        assertEquals(PopUtils.getWindowHeight(activity), sheet.findViewById(
                com.google.android.material.R.id.design_bottom_sheet).getLayoutParams().height);
    }

    @Test
    public void translateCutsTextToServerLimit() {
        // 498 x's plus " hello world" make 510 characters, ten over 500; the first 500 end at the
        // "h" of hello.
        StringBuilder source = new StringBuilder();
        for (int i = 0; i < 498; i++) {
            source.append('x');
        }
        source.append(" hello world");
        TranslatorActivity activity = open(new Intent(app, TranslatorActivity.class));
        ((EditText) activity.findViewById(R.id.edtSourceText)).setText(source);
        // The length message reports 500 for this 510-character input.
        assertEquals(app.getString(R.string.text_length) + " 500", text(activity, R.id.tvMsg));

        translate(activity);
        // Only the first 500 characters went out: the words after "x…x h" never reached the server.
        assertEquals(source.substring(0, 500), text(activity, R.id.edTransText));
    }

    @Test
    public void failedLanguageFetchIsRetriedOnNextOpening() throws Exception {
        // Each failing server in turn: the first answers with an error, the second cannot be
        // reached.
        for (String baseUrl : FAILING_SERVERS) {
            useServer(baseUrl);
            // Built directly rather than through open(), which would wait for the language label
            // to change. Completion is judged by the client's running calls instead.
            TranslatorActivity failed = Robolectric.buildActivity(TranslatorActivity.class).setup().get();
            // The client is read only after setup, because useServer cleared it and the activity's
            // fetch built the new one. Zero running calls means the failed fetch has finished.
            OkHttpClient client = (OkHttpClient) field(RetrofitProvider.class, "okHttpClient");
            waitFor(() -> client.dispatcher().runningCallsCount() == 0);
            assertFalse(failed.isFinishing());
            // No date is stored after a failure, which is what makes the next opening fetch again.
            assertEquals("", AppPref.getInstance(app).getValue("LANG_RESPONSE_DATE", ""));
            assertEquals(app.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        }

        useServer(null);
        // Back on the working server, the same opening now loads the languages.
        TranslatorActivity activity = open(new Intent(app, TranslatorActivity.class));
        assertEquals("English", text(activity, R.id.tvSourceLanguage));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivTranslator).getVisibility());
    }

    @Test
    public void failedLanguageFetchUsesTheStoredLanguages() throws Exception {
        // Stored languages from an earlier day, with no fetch date for today, so each opening
        // still tries the server first.
        AppPref.getInstance(app).setValue("LANGUAGES", STORED_LANGUAGES);
        for (String baseUrl : FAILING_SERVERS) {
            useServer(baseUrl);
            // open() succeeds even though the server fails, because the label is filled from the
            // stored list.
            TranslatorActivity activity = open(new Intent(app, TranslatorActivity.class));
            assertEquals("English", text(activity, R.id.tvSourceLanguage));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ivTranslator).getVisibility());
        }
    }

    @Test
    public void handOff_T2_translateIconOpensGoogleTranslateOrItsStorePage() throws Exception {
        TranslatorActivity activity = open(new Intent(app, TranslatorActivity.class)
                .putExtra("text", "good morning").putExtra("isEdited", true));
        // With no pop-over activity known to the package manager, the icon opens the store page
        // built from the package name.
        click(activity, R.id.ivTranslator);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(StaticData.PLAY_STORE_BASE_URL + StaticData.TRANSLATE_PACKAGE_NAME, store.getDataString());

        ComponentName popOver = new ComponentName(StaticData.TRANSLATE_PACKAGE_NAME, StaticData.TRANSLATE_POP_OVER_ACTIVITY_NAME);
        // Registers the pop-over activity with an ACTION_PROCESS_TEXT filter for text/plain. The
        // next tap then finds it and hands over the text in EXTRA_PROCESS_TEXT.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(popOver);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PROCESS_TEXT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(popOver, filter);
        click(activity, R.id.ivTranslator);
        Intent handOff = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaticData.TRANSLATE_POP_OVER_ACTIVITY_NAME, handOff.getComponent().getClassName());
        assertEquals("good morning", handOff.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }

    @Test
    public void translatorTileOffline_needsCachedLanguages() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, and no stored languages after the reset.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.llTranslator);
        // Offline with nothing stored, the tile starts no screen and shows a dialog with a close
        // button instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ivClose));

        // With the languages of an earlier day, the translator opens offline from them.
        AppPref.getInstance(app).setValue("LANGUAGES", STORED_LANGUAGES);
        main.findViewById(R.id.llTranslator).performClick();
        TranslatorActivity activity = open(shadowOf(main).getNextStartedActivity());
        assertEquals("English", text(activity, R.id.tvSourceLanguage));
        // Opening from the stored languages leaves the fetch date unset.
        assertEquals("", AppPref.getInstance(app).getValue("LANG_RESPONSE_DATE", ""));
    }
}
