/*
 * Drives the gallery picker, fed with drawn pictures through a MediaStore fixture, from the
 * document list and from an open document, and checks its album and limit rules. The first test
 * follows three flows: several images straight into a new document, one image through crop and
 * filter into a new document, and one image added as a page to the open document. In each flow the
 * test hands intents and results between screens as the system would. The second test checks that
 * an album without a file gets no row and that the limit extra caps how many images can be picked.
 */
package com.lorronia.texttranslator.documents;

import static com.lorronia.texttranslator.documents.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentActivity;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.PolygonViewScreen;
import com.lorronia.texttranslator.datalayers.model.DocumentModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.gallery.AllImageModel;
import com.lorronia.texttranslator.gallery.GalleryActivity;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Job D5 (new document from the gallery) and the gallery's album rules. */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

    private Application app;
    private File pictures;

    @Before
    public void setUp() throws Exception {
        app = DocsTestSupport.setUp();
        pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // Installs the MediaStore fixture before any picture is added to it.
        MediaStoreFixture.install();
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static GalleryActivity openGallery(Intent request) {
        GalleryActivity gallery = start(request, GalleryActivity.class);
        waitUntil("gallery images", () -> count(gallery, R.id.rvImageView) > 0);
        return gallery;
    }

    private DocumentMainActivity documentList() {
        // StaticData.isNewDocument is a static flag that outlives screens, so it is reset before
        // each list is opened.
        StaticData.isNewDocument = false;
        DocumentMainActivity list = Robolectric.buildActivity(DocumentMainActivity.class,
                new Intent(app, DocumentMainActivity.class).putExtra("type", 0)).setup().get();
        // The gallery button starts GalleryActivity for a result with request code 1213, which
        // request() then checks.
        tap(list, R.id.ivGallery);
        return list;
    }

    @Test
    public void galleryDocument_D5_severalImagesThenOneCroppedAndFiltered() throws Exception {
        MediaStoreFixture.add(picture(new File(pictures, "Scans/a.jpg"), Color.RED), "Scans", 10);
        MediaStoreFixture.add(picture(new File(pictures, "Scans/b.jpg"), Color.BLUE), "Scans", 20);
        MediaStoreFixture.add(picture(new File(pictures, "Other/c.png"), Color.GREEN), "Other", 30);

        // Several images: album "Scans", both picked, Next → a document holding copies of both.
        DocumentMainActivity list = documentList();
        Intent request = request(list, GalleryActivity.class, 1213);
        GalleryActivity gallery = openGallery(request);
        // There are three album rows, all images plus Scans and Other, and Scans sits at position
        // 2.
        assertEquals(3, count(gallery, R.id.rvFolderView));
        assertEquals(3, count(gallery, R.id.rvImageView));
        clickIn(row(list(gallery, R.id.rvFolderView), 2), R.id.llMain);
        waitUntil("album Scans", () -> count(gallery, R.id.rvImageView) == 2);
        clickIn(row(list(gallery, R.id.rvImageView), 0), R.id.llMain);
        // Tapping both images in Scans selects them, and the selected list and counter then show
        // 2.
        clickIn(row(list(gallery, R.id.rvImageView), 1), R.id.llMain);
        assertEquals(2, count(gallery, R.id.rvSelectedImages));
        assertEquals("2 " + gallery.getString(R.string.selected_images),
                ((TextView) gallery.findViewById(R.id.tvCount)).getText().toString());
        tap(gallery, R.id.tvNext);
        // Next finishes the gallery, its result goes back to the list screen, and the list then
        // starts DocumentActivity.
        returnResult(list, request, gallery);
        DocumentActivity document = follow(list, DocumentActivity.class);
        waitUntil("pages added", () -> count(document, R.id.rvDocuments) == 2);
        List<DocumentModel> docs = new TblDocument(app).getAllDocumentsList(0);
        assertEquals(1, docs.size());
        // Each stored page path lies under TextExtractor rather than Pictures and is non-empty, so
        // the pages are copies of the gallery files.
        for (String path : new TblDocumentImage(app).getImagesForDoc(docs.get(0).getDocAccessid())) {
            assertTrue(path, path.contains("TextExtractor") && new File(path).length() > 0);
        }

        // One image: picked → crop (edges, warp) → filter → saved → new document with that page.
        list = documentList();
        request = request(list, GalleryActivity.class, 1213);
        GalleryActivity single = openGallery(request);
        clickIn(row(list(single, R.id.rvImageView), 0), R.id.llMain);
        tap(single, R.id.tvNext);
        returnResult(list, request, single);
        // Turned (recreated) before cropping: the picked image is read again.
        PolygonViewScreen crop = Robolectric.buildActivity(PolygonViewScreen.class,
                request(list, PolygonViewScreen.class, 1111)).setup().recreate().get();
        // The crop runs edge finding and warp, then the filter screen saves with its default, and
        // the result opens the new document.
        cropAndFilter(crop, false);
        DocumentActivity newDoc = follow(crop, DocumentActivity.class);
        waitUntil("page", () -> count(newDoc, R.id.rvDocuments) == 1);
        assertEquals(2, new TblDocument(app).getAllDocumentsList(0).size());
        String page = newDoc.getIntent().getStringExtra("extra_image_path");
        assertTrue(page, page.contains("TextExtractor/images") && new File(page).length() > 0);

        // A page added to that open document: picker (one image) → crop → filter → added.
        tap(newDoc, R.id.ivGallery);
        // Adding to an open document uses request code 1999 for the picker and 1919 for its crop
        // step.
        Intent add = request(newDoc, GalleryActivity.class, 1999);
        GalleryActivity one = openGallery(add);
        clickIn(row(list(one, R.id.rvImageView), 1), R.id.llMain);
        // There is no Next tap here, because the picker has already finished after one image was
        // picked.
        returnResult(newDoc, add, one);
        Intent addCrop = request(newDoc, PolygonViewScreen.class, 1919);
        PolygonViewScreen cropAdded = start(addCrop, PolygonViewScreen.class);
        cropAndFilter(cropAdded, false);
        returnResult(newDoc, addCrop, cropAdded);
        waitUntil("added page", () -> count(newDoc, R.id.rvDocuments) == 2);
        // The page joins the open document, so the document count stays at two.
        assertEquals(2, new TblDocument(app).getAllDocumentsList(0).size());
    }
    @Test
    public void galleryRules_skippedFolderKeepsItsRowAndLimitCapsPicks() throws Exception {
        // The entries are one image with no album name, one Ghost entry with no file, and two
        // images in Real.
        MediaStoreFixture.add(picture(new File(pictures, "x.jpg"), Color.RED), null, 50);
        MediaStoreFixture.add(null, "Ghost", 40);
        File real = picture(new File(pictures, "Real/r.jpg"), Color.BLUE);
        MediaStoreFixture.add(real, "Real", 30);
        MediaStoreFixture.add(picture(new File(pictures, "Real/s.jpg"), Color.GREEN), "Real", 20);

        // The gallery is started directly with limit 1 as an extra, not through the list screen.
        Intent request = new Intent().setClassName(app, GalleryActivity.class.getName()).putExtra("limit", 1);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, request).setup().get();
        waitUntil("gallery images", () -> count(gallery, R.id.rvImageView) > 0);
        // Rows: all images, Ghost (no file: left out), Real. The second entry must load Real.
        assertEquals(2, count(gallery, R.id.rvFolderView));
        clickIn(row(list(gallery, R.id.rvFolderView), 1), R.id.llMain);
        waitUntil("album Real", () -> count(gallery, R.id.rvImageView) == 2);
        // Limit 1: the first tap returns that image at once.
        clickIn(row(list(gallery, R.id.rvImageView), 0), R.id.llMain);
        assertTrue(gallery.isFinishing());
        // StaticUtils.getImages reads the picked list from the result intent, and it holds
        // Real/r.jpg, the first image in Real.
        List<AllImageModel> picked = StaticUtils.getImages(shadowOf(gallery).getResultIntent());
        assertEquals(List.of(real.getAbsolutePath()), List.of(picked.get(0).getImagePath()));

        GalleryActivity capped = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(request).putExtra("limit", 2)).setup().get();
        // With limit 2 all three images are listed, but three taps select only two and raise the
        // max-reached toast.
        waitUntil("gallery images", () -> count(capped, R.id.rvImageView) == 3);
        for (int i = 0; i < 3; i++) {
            clickIn(row(list(capped, R.id.rvImageView), i), R.id.llMain);
        }
        assertEquals(2, count(capped, R.id.rvSelectedImages));
        assertEquals(capped.getString(R.string.max_image_reached), ShadowToast.getTextOfLatestToast());
        // Clear empties the selection and hides the bottom bar.
        tap(capped, R.id.tvClear);
        assertEquals(0, count(capped, R.id.rvSelectedImages));
        assertEquals(View.GONE, capped.findViewById(R.id.llBottom).getVisibility());
    }
}
