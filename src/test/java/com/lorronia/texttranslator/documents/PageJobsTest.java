/*
 * Exercises a document's page screen and the single-page preview on real table rows and image
 * files. document() writes pages to TextExtractor/images and registers them, and open() starts
 * DocumentActivity on one document and waits for its grid. The D6 test covers sort order, delete,
 * copy and move between two documents through the target screen, a shared selection, and the
 * whole-document PDF. The D7 test swipes the preview pager, then shares, renames, runs OCR on,
 * deletes and edits pages. Each step builds on the state the previous one left, so reordering
 * steps changes the expected lists and counts.
 */
package com.lorronia.texttranslator.documents;

import static com.lorronia.texttranslator.documents.DocsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentActivity;
import com.lorronia.texttranslator.activities.ImagePreviewActivity;
import com.lorronia.texttranslator.activities.OcrResultViewActivity;
import com.lorronia.texttranslator.activities.PolygonViewScreen;
import com.lorronia.texttranslator.activities.TargetDocumentActivity;
import com.lorronia.texttranslator.adapters.DocumentImageListAdapter;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.utils.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs D6 (a document's pages) and D7 (image preview). */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {

    private Application app;
    private File pages;
    private TblDocument documents;
    private TblDocumentImage images;

    @Before
    public void setUp() throws Exception {
        app = DocsTestSupport.setUp();
        // Pages are written here, and deletions are checked against the same folder.
        pages = new File(Environment.getExternalStorageDirectory(), "TextExtractor/images");
        documents = new TblDocument(app);
        images = new TblDocumentImage(app);
    }

    /** A document with pages captured one after another; page i is 200 + 10 i pixels wide. */
    private int document(String title, String prefix, int count) throws Exception {
        // createNewData returns a long id, narrowed to int for the intent extra and table calls;
        // type 0 matches the type extra open() passes.
        int id = (int) documents.createNewData(title, 0);
        for (int i = 0; i < count; i++) {
            // Widths grow by 10 per page (a0 200, a1 210, a2 220, a3 230), so PDF page widths
            // identify pages; the colour value also changes per page.
            File page = picture(new File(pages, prefix + i + ".jpg"), Color.RED + 30 * i, 200 + 10 * i);
            images.addImagesToDocs(id, new ImageModel(page.getAbsolutePath(), prefix + i));
            // tick() runs after each page so pages are added one after another, which the order
            // checks in the tests depend on.
            tick();
        }
        return id;
    }

    private DocumentActivity open(int id, String title) {
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class,
                new Intent(app, DocumentActivity.class).putExtra("extra_doc_access_id", id)
                        .putExtra("extra_doc_title", title).putExtra("type", 0)).setup().get();
        // Pages load after setup, so open returns only once the adapter reports a row.
        waitUntil("pages", () -> list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView list(DocumentActivity activity) {
        return activity.findViewById(R.id.rvDocuments);
    }

    /** Page file names as shown, top first (test-only: read from the adapter's list). */
    @SuppressWarnings("unchecked")
    private static List<String> shown(DocumentActivity activity) throws Exception {
        // lstImages is private in DocumentImageListAdapter; reflection reads it so the order comes
        // from the adapter's own list rather than from laid-out views.
        Field field = DocumentImageListAdapter.class.getDeclaredField("lstImages");
        field.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (ImageModel model : (List<ImageModel>) field.get(list(activity).getAdapter())) {
            names.add(new File(model.getImagePath()).getName());
        }
        return names;
    }

    /** Picks the first document on the target screen and hands its answer back. */
    private static void pickTarget(DocumentActivity activity, int requestCode) {
        Intent request = request(activity, TargetDocumentActivity.class, requestCode);
        TargetDocumentActivity target = start(request, TargetDocumentActivity.class);
        // The tests expect the first row here to be the other of their two documents.
        row(target.findViewById(R.id.rvTargetDocuments), 0).performClick();
        returnResult(activity, request, target);
        // After the result the screen reloads its pages; the wait covers that reload.
        waitUntil("target document", () -> list(activity).getAdapter().getItemCount() > 0);
    }

    @Test
    public void documentPages_D6_viewBySelectDeleteMoveCopyShareAndPdf() throws Exception {
        int a = document("Doc A", "a", 4);
        int b = document("Doc B", "b", 1);
        DocumentActivity activity = open(a, "Doc A");
        assertTrue(list(activity).getLayoutManager() instanceof GridLayoutManager);
        // The default order is newest first, so a3, the last added, is on top.
        assertEquals(List.of("a3.jpg", "a2.jpg", "a1.jpg", "a0.jpg"), shown(activity));

        menu(activity, R.id.ivMoreOptions, R.id.item_view_by);
        click(latestDialog(), R.id.llFirstOnTop);
        assertEquals(List.of("a0.jpg", "a1.jpg", "a2.jpg", "a3.jpg"), shown(activity));

        // With first on top, row 0 is a0; deleting it removes both its file and its table row.
        select(list(activity), 0);
        tap(activity, R.id.llDelete);
        click(latestDialog(), R.id.btnDelete);
        assertEquals(List.of("a1.jpg", "a2.jpg", "a3.jpg"), shown(activity));
        assertFalse(new File(pages, "a0.jpg").exists());
        assertEquals(3, images.getImagesForDoc(a).size());
        menu(activity, R.id.ivMoreOptions, R.id.item_view_by);
        click(latestDialog(), R.id.llLastOnTop);
        assertEquals(List.of("a3.jpg", "a2.jpg", "a1.jpg"), shown(activity));

        // Copy the newest page to Doc B: the screen switches to Doc B, which now has two pages.
        select(list(activity), 0);
        tap(activity, R.id.llCopy);
        pickTarget(activity, 8888);
        assertEquals("Doc B", ((TextView) activity.findViewById(R.id.tvDocumentName)).getText().toString());
        List<String> bPages = images.getImagesForDoc(b);
        assertEquals(2, bPages.size());
        // Doc B's first listed page must not be a3's own file path.
        assertNotEquals(new File(pages, "a3.jpg").getAbsolutePath(), bPages.get(0));
        // Copying leaves Doc A with its three pages.
        assertEquals(3, images.getImagesForDoc(a).size());

        // Move Doc B's own page to Doc A.
        int row = shown(activity).indexOf("b0.jpg");
        select(list(activity), row);
        tap(activity, R.id.llMove);
        pickTarget(activity, 9999);
        assertEquals(1, images.getImagesForDoc(b).size());
        assertEquals(4, images.getImagesForDoc(a).size());
        // After the move the screen shows Doc A with four pages: a1, a2, a3 and b0.
        assertEquals(4, list(activity).getAdapter().getItemCount());

        // Rows 1 and 2 shared as PDF give one stream holding a two-page PDF.
        select(list(activity), 1, 2);
        tap(activity, R.id.llShareSelected);
        click(latestDialog(), R.id.llPdf);
        Intent send = chosen(activity);
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertEquals(2, pageWidths(pdfFile(streams.get(0))).size());

        // The whole document as a PDF: pages in capture order (a1, a2, a3, then b0 moved last).
        tap(activity, R.id.ivPdfView);
        Intent view = chosen(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        List<Integer> widths = pageWidths(pdfFile(view.getData()));
        assertEquals(4, widths.size());
        // Only the first three widths are fixed (210, 220 and 230 for a1 to a3); b0's width is not
        // checked.
        assertEquals(List.of(210, 220, 230), widths.subList(0, 3));

        tap(activity, R.id.ivShare);
        click(latestDialog(), R.id.llImage);
        send = chosen(activity);
        assertEquals("image/*", send.getType());
        assertEquals(4, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
    @Test
    public void imagePreview_D7_swipeShareRenameOcrDeleteAndEdit() throws Exception {
        int a = document("Doc A", "a", 3);
        // isNewDocument is a static field, so it is set here rather than left to whatever an
        // earlier test stored.
        StaticData.isNewDocument = false;
        DocumentActivity activity = open(a, "Doc A");
        // Tapping row 1 opens the preview for result with request code 121 at that position, as
        // the pager check confirms.
        row(list(activity), 1).performClick();
        Intent previewIntent = request(activity, ImagePreviewActivity.class, 121);
        ImagePreviewActivity preview = start(previewIntent, ImagePreviewActivity.class);
        ViewPager2 pager = preview.findViewById(R.id.document_pager);
        assertEquals(1, pager.getCurrentItem());
        // idle() lets the pager settle on index 2 before the share.
        pager.setCurrentItem(2);
        idle();

        // Pages show newest first, so the third page is a0.
        tap(preview, R.id.llShare);
        Intent send = chosen(preview);
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(List.of("a0.jpg"), List.of(streams.get(0).getLastPathSegment()));

        tap(preview, R.id.llRename);
        Dialog rename = latestDialog();
        typeInto(rename, R.id.edtRenameFileName, "Cover");
        click(rename, R.id.btnRename);
        // The test reads a0 as index 2 of getImageForDocId, matching the page just renamed.
        ImageModel a0 = images.getImageForDocId(a).get(2);
        assertEquals("Cover", a0.getName());

        tap(preview, R.id.llOcr);
        Intent ocr = nextIntent(preview, OcrResultViewActivity.class);
        assertEquals(a0.getImagePath(), ocr.getStringExtra("extra_image_path"));
        // OCR from the preview passes the page path and type 3.
        assertEquals(3, ocr.getIntExtra("type", 0));
        OcrResultViewActivity text = start(ocr, OcrResultViewActivity.class);
        // Recognition does not finish within the tap, so the wait ends once the editor holds text
        // containing PAGE.
        waitUntil("recognised text", () -> ((TextView) text.findViewById(R.id.edtOcrText)).getText().toString().contains("PAGE"));

        tap(preview, R.id.llDelete);
        click(latestDialog(), R.id.btnDelete);
        assertEquals(2, images.getImagesForDoc(a).size());
        assertFalse(new File(a0.getImagePath()).exists());
        // Deleting the last of three pages leaves two, and the pager moves back to index 1, the
        // new last page.
        assertEquals(1, pager.getCurrentItem());

        // Edit a1: re-crop and filter; the row then points at the new file, the old one is gone.
        ImageModel a1 = images.getImageForDocId(a).get(1);
        tap(preview, R.id.ivEdit);
        // Edit closes the preview and is followed by the crop screen.
        assertTrue(preview.isFinishing());
        PolygonViewScreen crop = follow(preview, PolygonViewScreen.class);
        cropAndFilter(crop, true);
        assertTrue(crop.isFinishing());
        ImageModel edited = images.getImageForDocId(a).get(1);
        // The row keeps its id while its path changes, and the old file is deleted from disk.
        assertEquals(a1.getId(), edited.getId());
        assertNotEquals(a1.getImagePath(), edited.getImagePath());
        assertFalse(new File(a1.getImagePath()).exists());
        // Turned a quarter: the 210 x 320 page is now wider than high.
        Bitmap page = BitmapFactory.decodeFile(edited.getImagePath());
        assertTrue(page.getWidth() > page.getHeight());

        // A fresh preview from the saved intent checks that the close button finishes the screen.
        ImagePreviewActivity closing = start(previewIntent, ImagePreviewActivity.class);
        tap(closing, R.id.ivClose);
        assertTrue(closing.isFinishing());
    }
}
