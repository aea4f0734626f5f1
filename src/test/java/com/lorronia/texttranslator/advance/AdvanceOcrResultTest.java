/*
 * Covers the advanced OCR result page and the history list. On the result page it checks the
 * accuracy dialog, the view switch, copy, share, translate, PDF export and save-on-back. It also
 * checks a page rebuilt from saved state, and reopening, sharing and deleting a stored document
 * from DocumentMainActivity. Pages come from AdvanceOcrTestSupport, either a full read (readPage)
 * or a stored page (storePage). Each check moves the main looper on and follows the Intent its
 * button starts. Saved text is checked in TblAdvanceOcr and document removal in TblDocument.
 */
package com.lorronia.texttranslator.advance;

import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.PAGE_LINES;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.click;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.nextStarted;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.start;
import static com.lorronia.texttranslator.advance.AdvanceOcrTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.OcrResultViewActivity;
import com.lorronia.texttranslator.activities.TranslatorActivity;
import com.lorronia.texttranslator.advance.documents.viewing.single.OCRResultDialog;
import com.lorronia.texttranslator.datalayers.storage.tables.TblAdvanceOcr;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.utils.StaticData;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdvanceOcrResultTest {

    @Test
    public void advanceOcrResult_A3_resultPageTogglesCopiesSharesTranslatesExportsAndSavesEdits() throws Exception {
        Application app = AdvanceOcrTestSupport.setUp(false);
        Intent result = AdvanceOcrTestSupport.readPage(app);
        String imagePath = result.getStringExtra("extra_image_path");
        OcrResultViewActivity page = start(OcrResultViewActivity.class, result).get();
        // The looper is moved 400 ms on before the accuracy dialog is looked up, since the test
        // relies on it being shown by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        OCRResultDialog accuracy = (OCRResultDialog) page.getSupportFragmentManager()
                .findFragmentByTag(OCRResultDialog.TAG);
        assertNotNull(accuracy);
        // The exit button must remove the dialog fragment itself, not just hide its dialog.
        accuracy.getDialog().findViewById(R.id.exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag(OCRResultDialog.TAG));

        EditText editor = page.findViewById(R.id.editText_document);
        // The text is filled in some time after the page starts, so the test polls for the first
        // page line.
        waitFor("page text", () -> editor.getText().toString().contains(PAGE_LINES[0]));
        ViewSwitcher document = page.findViewById(R.id.viewSwitcherDocument);
        // Each tap flips the ViewSwitcher: child 1 after the first tap, child 0 after the second.
        click(page, R.id.tvSwitchImage);
        assertEquals(1, document.getDisplayedChild());
        click(page, R.id.tvSwitchImage);
        assertEquals(0, document.getDisplayedChild());

        click(page, R.id.ncCopyText);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the whole page text on the clipboard, so a later line is checked, not just the
        // first.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(PAGE_LINES[2]));
        click(page, R.id.ncShareText);
        // Share and PDF open a chooser, so the Intent checked is the one wrapped in its
        // EXTRA_INTENT.
        Intent send = nextStarted(page, "share").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(PAGE_LINES[1]));
        click(page, R.id.ncTranslate);
        Intent translate = nextStarted(page, "translator");
        assertEquals(TranslatorActivity.class.getName(), translate.getComponent().getClassName());
        assertTrue(translate.getStringExtra("text").contains(PAGE_LINES[0]));
        click(page, R.id.rlPDF);
        Intent view = nextStarted(page, "PDF viewer").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The exported file is found under BASE_PDF_DIRECTORY_PATH by the Uri's last segment and
        // opened with PDFBox. It must hold exactly one page, and try-with-resources closes it.
        try (PDDocument pdf = Loader.loadPDF(new File(StaticData.BASE_PDF_DIRECTORY_PATH,
                view.getData().getLastPathSegment()))) {
            assertEquals(1, pdf.getNumberOfPages());
        }

        // Back with changed text asks to save. The positive button must write the edit to
        // TblAdvanceOcr and finish the page.
        editor.setText("EDITED PAGE");
        page.onBackPressed();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertTrue(new TblAdvanceOcr(app).getAdvanceDocumentDetailByPath(imagePath).getOcrText()
                .contains("EDITED PAGE"));
    }

    /**
     * A page rebuilt from saved state (the screen turned, or a new process) shows its text, keeps
     * an unsaved edit, counts one edit made after it, and closes the bad result's dialog on exit.
     */
    @Test
    public void advanceOcrResult_A3_rebuiltPageKeepsEditsAndClosesTheDialog() throws Exception {
        Application app = AdvanceOcrTestSupport.setUp(false);
        File image = AdvanceOcrTestSupport.storePage(app);
        Intent intent = new Intent(app, OcrResultViewActivity.class)
                .putExtra("extra_image_path", image.getAbsolutePath()).putExtra("type", 4);

        // Each round starts a fresh page from the stored image. Its text still begins with QUICK
        // after the first round has saved FOX, because the edits are appended.
        for (String edit : new String[]{" FOX", " DOG"}) {
            ActivityController<OcrResultViewActivity> page = start(OcrResultViewActivity.class, intent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            waitFor("page text", () -> editor(page).getText().toString().startsWith("QUICK"));
            // FOX is typed after the turn, DOG before it.
            if (edit.equals(" DOG")) editor(page).append(edit);
            // recreate runs the save and restore of instance state. DOG must survive it unsaved,
            // and FOX, typed afterwards, must still count as an edit so that back asks to save.
            page.recreate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            if (edit.equals(" FOX")) editor(page).append(edit);
            page.get().onBackPressed();
            AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(save.isShowing());
            save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Only this round's word is checked in the stored text.
            assertTrue(new TblAdvanceOcr(app).getAdvanceDocumentDetailByPath(image.getAbsolutePath())
                    .getOcrText().contains(edit.trim()));
        }

        // Accuracy 50 falls in the bad band, so the page shows the error dialog that the rest of
        // the test restores.
        intent.putExtra("extra_accuracy", 50).putExtra("extra_language", "eng");
        Bundle state = new Bundle();
        ActivityController<OcrResultViewActivity> bad = start(OcrResultViewActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The state is saved into the Bundle before destroy, so setup(state) can rebuild the page
        // with its dialog fragment.
        bad.saveInstanceState(state).pause().stop().destroy();
        // A new process starts with no callback set.
        ReflectionHelpers.setStaticField(OCRResultDialog.class, "clickOfErrorMain", null);
        // The restored dialog's exit must still close it while the static callback is null.
        OcrResultViewActivity restored = Robolectric.buildActivity(OcrResultViewActivity.class, intent)
                .setup(state).get();
        ((OCRResultDialog) restored.getSupportFragmentManager().findFragmentByTag(OCRResultDialog.TAG))
                .getDialog().findViewById(R.id.exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(restored.getSupportFragmentManager().findFragmentByTag(OCRResultDialog.TAG));
    }

    private static EditText editor(ActivityController<OcrResultViewActivity> page) {
        return page.get().findViewById(R.id.editText_document);
    }

    @Test
    public void advanceOcrResult_A3_historyReopensSharesAndDeletesTheDocument() throws Exception {
        Application app = AdvanceOcrTestSupport.setUp(false);
        String imagePath = AdvanceOcrTestSupport.readPage(app).getStringExtra("extra_image_path");
        DocumentMainActivity main = start(DocumentMainActivity.class,
                new Intent(app, DocumentMainActivity.class).putExtra("type", 4)).get();
        RecyclerView list = main.findViewById(R.id.rvDocumentGridHome);
        // readPage stored one type 4 document, so the list must settle at a single child.
        waitFor("history list", () -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        Intent reopen = nextStarted(main, "stored result");
        assertEquals(imagePath, reopen.getStringExtra("extra_image_path"));
        OcrResultViewActivity page = start(OcrResultViewActivity.class, reopen).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        EditText editor = page.findViewById(R.id.editText_document);
        waitFor("stored text", () -> editor.getText().toString().contains(PAGE_LINES[1]));
        // A page reopened from history must not show the accuracy dialog.
        assertNull(page.getSupportFragmentManager().findFragmentByTag(OCRResultDialog.TAG));

        // A long press selects the item so the toolbar actions apply to it. The item is pressed
        // again before delete.
        list.getChildAt(0).performLongClick();
        click(main, R.id.ivShare);
        ShadowDialog.getLatestDialog().findViewById(R.id.llImage).performClick();
        Intent share = nextStarted(main, "shared image").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // llImage shares the image: one stream in an ACTION_SEND_MULTIPLE Intent.
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        list.getChildAt(0).performLongClick();
        click(main, R.id.ivDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete must clear the type 4 rows, remove the image file and empty the adapter.
        assertTrue(new TblDocument(app).getAllDocumentsList(4).isEmpty());
        assertFalse(new File(imagePath).exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
