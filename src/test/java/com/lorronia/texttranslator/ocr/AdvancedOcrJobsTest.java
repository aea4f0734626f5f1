/*
 * Covers the advanced OCR screens under Robolectric: installing language data from the main
 * screen, reading a stored type-4 result aloud, the accuracy dialog's bands, searching and
 * downloading OCR languages, and text settings that later style the result editor. Tests reach a
 * screen either by clicking through MainActivity and answering its requests with ShadowActivity,
 * or by building the activity directly with the extras it reads. Installed data is checked against
 * the host's Tesseract eng.traineddata by file length. The download test starts the stub server
 * first. The click, drawPage and waitFor helpers are shared with OcrJobsTest.
 */
package com.lorronia.texttranslator.ocr;

import static com.lorronia.texttranslator.ocr.OcrJobsTest.click;
import static com.lorronia.texttranslator.ocr.OcrJobsTest.drawPage;
import static com.lorronia.texttranslator.ocr.OcrJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.StubServerProcess;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.MainActivity;
import com.lorronia.texttranslator.activities.OcrResultViewActivity;
import com.lorronia.texttranslator.advance.documents.viewing.single.OCRResultDialog;
import com.lorronia.texttranslator.advance.documents.viewing.single.TextSettingsActivity;
import com.lorronia.texttranslator.advance.install.InstallActivity;
import com.lorronia.texttranslator.advance.main_menu.language.OCRLanguageActivity;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.utils.StaticData;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

/**
 * Advanced OCR: language data (A1, A6), text to speech (A4), text settings (A7) and their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedOcrJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        FoundationTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted and both storage permissions are granted, so the screens'
        // file work under external storage can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The list for advanced OCR is DocumentMainActivity with type 4; the default 0 is used when
     * the extra is absent, so a missing extra fails.
     */
    private static void assertOpensList(Intent intent) {
        assertEquals(DocumentMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("type", 0));
    }

    @Test
    public void advancedOcrData_A1_cancelThenInstallBundledDataAndOpenList() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no data installed, the tile starts InstallActivity for result with request code
        // 234.
        click(main.findViewById(R.id.llAdvanceOcr));
        ShadowActivity.IntentForResult install = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InstallActivity.class.getName(), install.intent.getComponent().getClassName());
        assertEquals(234, install.requestCode);

        // Cancelled: a toast, and the list opens anyway.
        shadowOf(main).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.error_config_setup), ShadowToast.getTextOfLatestToast());
        assertOpensList(shadowOf(main).getNextStartedActivity());

        // The screen is paused and resumed between taps, as when returning from another screen.
        controller.pause().resume();
        click(main.findViewById(R.id.llAdvanceOcr));
        install = shadowOf(main).getNextStartedActivityForResult();
        // This time the installer really runs with the intent the main screen sent, and finishes
        // with RESULT_OK.
        InstallActivity installer = Robolectric.buildActivity(InstallActivity.class, install.intent).setup().get();
        waitFor(installer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(installer).getResultCode());
        // The data folder comes from the stored preference; the eng file inside must match the
        // host's file in length.
        String dir = AppPref.getInstance(app).getValue(StaticData.PREFERENCES_TRAINING_DATA_DIR, "");
        File eng = new File(dir, "tessdata/eng.traineddata");
        assertEquals(new File("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata").length(), eng.length());

        // The installer was built on its own, so its OK result is handed to main by hand.
        shadowOf(main).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertOpensList(shadowOf(main).getNextStartedActivity());
        // Installed now: the tile opens the list straight away.
        controller.pause().resume();
        click(main.findViewById(R.id.llAdvanceOcr));
        assertOpensList(shadowOf(main).getNextStartedActivity());
    }

    /** A type-4 document as OCRActivity stores it: image under TextExtractor, text as HTML. */
    private String storeAdvancedDocument(String html) throws Exception {
        // drawPage's image is moved into IMAGES_DIR; renameTo must succeed or the test stops here.
        File page = drawPage("scan", "Good morning");
        File dir = new File(Environment.getExternalStorageDirectory(), StaticData.IMAGES_DIR);
        dir.mkdirs();
        File image = new File(dir, "scan.png");
        assertTrue(page.renameTo(image));
        // Type 4 with HTML text and language eng, as the result screen reads it back.
        new TblDocument(app).createNewData("Scan", 4, new ImageModel(image.getAbsolutePath(), image.getName(), html, "eng"));
        return image.getAbsolutePath();
    }

    private OcrResultViewActivity openAdvancedResult(String image, Integer accuracy) {
        // Robolectric creates no provider of the manifest; Picasso's gives Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The path and type 4 identify the stored document; accuracy and language are added only
        // when the dialog test needs them.
        Intent intent = new Intent(app, OcrResultViewActivity.class).putExtra("extra_image_path", image).putExtra("type", 4);
        if (accuracy != null) {
            intent.putExtra("extra_accuracy", accuracy.intValue()).putExtra("extra_language", "eng");
        }
        OcrResultViewActivity result = Robolectric.buildActivity(OcrResultViewActivity.class, intent).setup().get();
        // The editor fills after setup, so the wait ends once it holds any text.
        waitFor(() -> {
            TextView editor = result.findViewById(R.id.editText_document);
            return editor != null && editor.getText().length() > 0;
        });
        return result;
    }

    @Test
    public void textToSpeech_A4_readsResultTextInItsLanguage() throws Exception {
        OcrResultViewActivity result = openAdvancedResult(storeAdvancedDocument("Good morning<br>world"), null);
        // English is made available before the tap so the engine can take the result's language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        click(result.findViewById(R.id.btnTtsPlay));
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The engine's service connects (the shadow leaves that to the test).
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The stored HTML's <br> reaches the engine as a newline.
        assertEquals("Good morning\nworld", shadowOf(engine).getLastSpokenText().trim());
        assertEquals("en", shadowOf(engine).getCurrentLanguage().getLanguage());
        // While speaking, the stop button shows; after stopping, play shows again.
        assertEquals(View.VISIBLE, result.findViewById(R.id.btnTtsStop).getVisibility());

        click(result.findViewById(R.id.btnTtsStop));
        assertTrue(shadowOf(engine).isStopped());
        assertEquals(View.VISIBLE, result.findViewById(R.id.btnTtsPlay).getVisibility());
    }

    @Test
    public void accuracyDialogBands() throws Exception {
        String image = storeAdvancedDocument("Good morning");
        // The pairs straddle two boundaries: 75 is bad and 76 ok, 82 is ok and 83 good. So among
        // these values, bad covers up to 75, ok runs from 76 to 82, and good starts at 83.
        int[] accuracies = {75, 76, 82, 83};
        int[] headings = {R.string.ocr_result_is_bad, R.string.ocr_result_is_ok, R.string.ocr_result_is_ok, R.string.ocr_result_is_good};
        for (int i = 0; i < accuracies.length; i++) {
            OcrResultViewActivity result = openAdvancedResult(image, accuracies[i]);
            // Passing an accuracy makes the result screen show OCRResultDialog under its TAG.
            DialogFragment dialog = (DialogFragment) result.getSupportFragmentManager().findFragmentByTag(OCRResultDialog.TAG);
            View view = dialog.getDialog().findViewById(R.id.help_header);
            assertEquals(app.getString(headings[i]), ((TextView) view).getText().toString());
            // Only a bad result drops "show result" and explains.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, dialog.getDialog().findViewById(R.id.show_result).getVisibility());
        }
    }

    private static RecyclerView laidOut(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvOcrLanguage);
        // An exact 1000 x 4000 measure and layout creates view holders for the rows read below;
        // without it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static void search(Activity activity, String query) {
        ((EditText) activity.findViewById(R.id.edtSearchOcrLanguage)).setText(query);
        // Idling the main looper lets the search filter apply before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textView_language)).getText().toString();
    }

    private static int state(RecyclerView list, int position) {
        // The flipper's child marks a row's download state; the test expects 0 before download, 1
        // while downloading and 2 once done.
        return ((ViewFlipper) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.viewFlipper)).getDisplayedChild();
    }

    @Test
    public void ocrLanguages_A6_searchDownloadFromServerAndSelect() {
        // The language file is downloaded from the stub server, so it must be running first.
        StubServerProcess.ensureStarted();
        OCRLanguageActivity activity = Robolectric.buildActivity(OCRLanguageActivity.class).setup().get();
        search(activity, "english");
        RecyclerView list = laidOut(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("English", row(list, 0));
        assertEquals(0, state(list, 0));

        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(1, state(laidOut(activity), 0));
        // The download counts as done when the completion toast naming English appears.
        waitFor(() -> app.getString(R.string.lang_download_completed, "English").equals(ShadowToast.getTextOfLatestToast()));
        list = laidOut(activity);
        assertEquals("English", row(list, 0));
        assertEquals(2, state(list, 0));

        // Tapping a downloaded row selects it: the OCR language preference becomes eng and the
        // header names English.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("eng", AppPref.getOCRLanguage().first);
        assertEquals(app.getString(R.string.lang_selected_ocr_language, "English"), text(activity, R.id.tvSelectedOcrLanguage));
        String dir = AppPref.getInstance(app).getValue(StaticData.PREFERENCES_TRAINING_DATA_DIR, "");
        assertEquals(new File("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata").length(),
                new File(dir, "tessdata/eng.traineddata").length());
    }

    @Test
    public void languageSearchMatchesNamesIgnoringCase() {
        OCRLanguageActivity activity = Robolectric.buildActivity(OCRLanguageActivity.class).setup().get();
        int all = laidOut(activity).getAdapter().getItemCount();
        search(activity, "GERM");
        RecyclerView list = laidOut(activity);
        // "GERM" matches German and German (Fraktur) whatever the case. "deu" matches nothing, so
        // names are searched rather than codes. An empty query restores the full list.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("German", row(list, 0));
        assertEquals("German (Fraktur)", row(list, 1));
        search(activity, "deu");
        assertEquals(0, laidOut(activity).getAdapter().getItemCount());
        search(activity, "");
        assertEquals(all, laidOut(activity).getAdapter().getItemCount());
    }

    @Test
    public void textSettings_A7_storedAndAppliedToOcrText() throws Exception {
        TextSettingsActivity settings = Robolectric.buildActivity(TextSettingsActivity.class).setup().get();
        click(settings.findViewById(R.id.align_block));
        click(settings.findViewById(R.id.spacing_2));
        click(settings.findViewById(R.id.text_design_bold));
        SeekBar size = settings.findViewById(R.id.sbTextSize);
        size.setProgress(12);
        // The listener is also called by hand with fromUser true, as a drag would call it.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 12, true);
        AppPref pref = AppPref.getInstance(app);
        assertEquals(R.id.align_block, pref.getValue(StaticData.PREFERENCES_ALIGNMENT_KEY, 0));
        assertEquals(R.id.spacing_2, pref.getValue(StaticData.PREFERENCES_SPACING_KEY, 0));
        assertEquals(R.id.text_design_bold, pref.getValue(StaticData.PREFERENCES_DESIGN_KEY, 0));
        // Progress 12 is stored as text size 24, twice the progress in this case.
        assertEquals(24f, AppPref.getTextSize(), 0f);

        OcrResultViewActivity result = openAdvancedResult(storeAdvancedDocument("Good morning"), null);
        TextView editor = result.findViewById(R.id.editText_document);
        // Block alignment shows as centre horizontal gravity in the editor, and spacing_2 as a 1.5
        // line-spacing multiplier.
        assertEquals(Gravity.CENTER_HORIZONTAL, editor.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(1.5f, editor.getLineSpacingMultiplier(), 0f);
        // The size is in sp, so the editor's pixel size is 24 times the scaled density.
        assertEquals(24f * app.getResources().getDisplayMetrics().scaledDensity, editor.getTextSize(), 0.01f);
        assertTrue(editor.getTypeface().isBold());
    }
}
