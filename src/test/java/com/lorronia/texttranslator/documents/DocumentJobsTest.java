package com.lorronia.texttranslator.documents;

import static com.lorronia.texttranslator.documents.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentActivity;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.adapters.DocumentHomeAdapter;
import com.lorronia.texttranslator.datalayers.model.DocumentModel;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.utils.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs D1 and D2: the document list and what it does with selected documents. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {

    private Application app;
    private File pages;

    @Before
    public void setUp() throws Exception {
        app = DocsTestSupport.setUp();
        pages = new File(Environment.getExternalStorageDirectory(), "TextExtractor/images");
    }

    /** Documents "Gamma", "alpha", "Beta" created in that order, one page each. */
    private void threeDocuments() throws Exception {
        TblDocument table = new TblDocument(app);
        String[] titles = {"Gamma", "alpha", "Beta"};
        for (int i = 0; i < titles.length; i++) {
            File page = picture(new File(pages, "p" + i + ".png"), Color.RED + i * 40);
            table.createNewData(titles[i], 0, new ImageModel(page.getAbsolutePath(), "p" + i));
            tick();
        }
    }

    private DocumentMainActivity openList(int type) {
        DocumentMainActivity activity = Robolectric.buildActivity(DocumentMainActivity.class,
                new Intent(app, DocumentMainActivity.class).putExtra("type", type)).setup().get();
        waitUntil("document list", () -> adapter(activity).getItemCount() > 0
                || activity.findViewById(R.id.rlEmptyDocGrid).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static RecyclerView list(DocumentMainActivity activity) {
        return activity.findViewById(R.id.rvDocumentGridHome);
    }

    private static DocumentHomeAdapter adapter(DocumentMainActivity activity) {
        return (DocumentHomeAdapter) list(activity).getAdapter();
    }

    private static List<String> titles(DocumentMainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (DocumentModel model : adapter(activity).getAdapterList()) {
            titles.add(model.getDocTitle());
        }
        return titles;
    }

    private static void sortBy(DocumentMainActivity activity, int radioId) {
        menu(activity, R.id.ivMore, R.id.item_sort);
        click(latestDialog(), radioId);
        waitUntil("sorted list", () -> adapter(activity).getItemCount() > 0);
    }

    @Test
    public void documentList_D1_listSearchGridSortCreateAndSelect() throws Exception {
        threeDocuments();
        DocumentMainActivity activity = openList(0);
        assertEquals(List.of("Gamma", "alpha", "Beta"), titles(activity));

        tap(activity, R.id.ivSearch);
        ((SearchView) activity.findViewById(R.id.editSearch)).setQuery("ALP", false);
        waitUntil("search result", () -> adapter(activity).getItemCount() == 1);
        assertEquals("alpha", titles(activity).get(0));
        tap(activity, R.id.ivCancelSearch);
        waitUntil("search cleared", () -> adapter(activity).getItemCount() == 3);

        menu(activity, R.id.ivMore, R.id.item_grid_list);
        assertTrue(list(activity).getLayoutManager() instanceof GridLayoutManager);

        menu(activity, R.id.ivMore, R.id.item_create_new_folder);
        Dialog create = latestDialog();
        typeInto(create, R.id.edtRenameFileName, "Empty one");
        click(create, R.id.btnRename);
        assertEquals("Empty one", titles(activity).get(0));
        assertEquals(4, new TblDocument(app).getAllDocumentsList(0).size());

        select(list(activity), 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSelectionOptions).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivRename).getVisibility());
        row(list(activity), 2).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ivRename).getVisibility());
        assertEquals(2, adapter(activity).getSelectedDocsAccessIds().size());
    }

    /** The files a share chooser carries, found by name in the folder they were written to. */
    private static List<File> shared(DocumentMainActivity activity, String type, File dir) {
        Intent send = chosen(activity);
        assertEquals(type, send.getType());
        List<File> files = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            files.add(new File(dir, uri.getLastPathSegment()));
        }
        return files;
    }

    @Test
    public void documentActions_D2_renameLockUnlockDeleteAndShare() throws Exception {
        threeDocuments();
        DocumentMainActivity activity = openList(0);
        TblDocument table = new TblDocument(app);
        int gamma = adapter(activity).getAdapterList().get(0).getDocAccessid();

        select(list(activity), 0);
        tap(activity, R.id.ivRename);
        Dialog rename = latestDialog();
        typeInto(rename, R.id.edtRenameFileName, "Gamma renamed");
        click(rename, R.id.btnRename);
        assertEquals("Gamma renamed", table.getDocumentDetailById(gamma).getDocTitle());
        assertEquals("Gamma renamed", titles(activity).get(0));

        select(list(activity), 0);
        tap(activity, R.id.ivLock);
        Dialog setPassword = latestDialog();
        typeInto(setPassword, R.id.edtPdfPassword, "4321");
        typeInto(setPassword, R.id.edtPdfConfirmPassword, "4321");
        click(setPassword, R.id.btnSetPassword);
        assertTrue(table.getDocumentDetailById(gamma).isProtected());

        select(list(activity), 0);
        tap(activity, R.id.ivLock);
        Dialog unlock = latestDialog();
        typeInto(unlock, R.id.edtPdfPassword, "4321");
        click(unlock, R.id.btnSetPassword);
        assertFalse(table.getDocumentDetailById(gamma).isProtected());

        DocumentModel beta = adapter(activity).getAdapterList().get(2);
        select(list(activity), 2);
        tap(activity, R.id.ivDelete);
        click(latestDialog(), R.id.btnDelete);
        assertEquals(0, table.getDocumentDetailById(beta.getDocAccessid()).getDocAccessid());
        assertFalse(new File(beta.getThumbnailPath()).exists());
        assertEquals(List.of("Gamma renamed", "alpha"), titles(activity));

        select(list(activity), 0, 1);
        tap(activity, R.id.ivShare);
        click(latestDialog(), R.id.llPdf);
        List<File> pdfs = shared(activity, "application/pdf", new File(StaticData.BASE_PDF_DIRECTORY_PATH));
        assertEquals(2, pdfs.size());
        assertNotEquals(pdfs.get(0), pdfs.get(1));
        assertTrue(pdfs.get(0).length() > 0 && pdfs.get(1).length() > 0);

        select(list(activity), 1);
        tap(activity, R.id.ivShare);
        click(latestDialog(), R.id.llImage);
        List<File> images = shared(activity, "image/*", pages);
        assertEquals(List.of(new File(pages, "p1.png")), images);
    }

    @Test
    public void sortOrders_eachOptionOrdersByItsKeyAndDirection() throws Exception {
        threeDocuments();
        TblDocument table = new TblDocument(app);
        // Gamma (created first) is updated last.
        table.renameDocument(table.getAllDocumentsList(0).get(0).getDocAccessid(), "Gamma");
        DocumentMainActivity activity = openList(0);
        int[] radios = {R.id.rbCreatedTimeAsc, R.id.rbCreatedTimeDesc, R.id.rbUpdatedTimeAsc,
                R.id.rbUpdatedTimeDesc, R.id.rbDocTitleAscending, R.id.rbDocTitleDescending};
        List<List<String>> expected = List.of(
                List.of("Gamma", "alpha", "Beta"), List.of("Beta", "alpha", "Gamma"),
                List.of("alpha", "Beta", "Gamma"), List.of("Gamma", "Beta", "alpha"),
                List.of("Beta", "Gamma", "alpha"), List.of("alpha", "Gamma", "Beta"));
        for (int i = 0; i < radios.length; i++) {
            sortBy(activity, radios[i]);
            assertEquals("sort " + (i + 1), expected.get(i), titles(activity));
        }
    }

    @Test
    public void protectedDocument_wrongOrEmptyPasswordRefused_rightOneOpens() throws Exception {
        threeDocuments();
        TblDocument table = new TblDocument(app);
        int alpha = table.getAllDocumentsList(0).get(1).getDocAccessid();
        table.setDocumentPasswordProtectedStatus(new String[]{String.valueOf(alpha)}, true);
        AppPref pref = AppPref.getInstance(app);
        pref.setValue("doc_pwd_status", true);
        pref.setValue("doc_pwd_value", "4321");
        DocumentMainActivity activity = openList(0);

        row(list(activity), 1).performClick();
        Dialog ask = latestDialog();
        EditText password = ask.findViewById(R.id.edtPdfPassword);
        for (String wrong : new String[]{"1234", ""}) {
            password.setText(wrong);
            click(ask, R.id.btnSetPassword);
            assertTrue(ask.isShowing());
            assertNotNull(password.getError());
            assertNull(shadowOf(activity).peekNextStartedActivity());
        }
        password.setText("4321");
        click(ask, R.id.btnSetPassword);
        assertFalse(ask.isShowing());
        Intent open = nextIntent(activity, DocumentActivity.class);
        assertEquals(alpha, open.getIntExtra("extra_doc_access_id", -1));
    }
}
