package com.lorronia.texttranslator.documents;

import static com.lorronia.texttranslator.documents.DocsTestSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.IdCardPreviewActivity;
import com.lorronia.texttranslator.activities.PolygonViewScreen;
import com.lorronia.texttranslator.camera.CameraActivity;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.gallery.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Job D8: an ID card from the gallery, saved, reopened as PDF and shared. */
@RunWith(RobolectricTestRunner.class)
public class IdCardJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = DocsTestSupport.setUp();
        MediaStoreFixture.install();
        CameraActivity.idCardCount = 0;
    }

    private DocumentMainActivity idCards() {
        DocumentMainActivity list = Robolectric.buildActivity(DocumentMainActivity.class,
                new Intent(app, DocumentMainActivity.class).putExtra("type", 1)).setup().get();
        waitUntil("list", () -> count(list, R.id.rvDocumentGridHome) > 0
                || list.findViewById(R.id.rlEmptyDocGrid).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Picks one image in the gallery the list opened, then crops it. */
    private static void pickAndCrop(DocumentMainActivity list, int position) {
        Intent pick = request(list, GalleryActivity.class, 1214);
        GalleryActivity gallery = start(pick, GalleryActivity.class);
        waitUntil("gallery", () -> count(gallery, R.id.rvImageView) == 2);
        clickIn(row(gallery.findViewById(R.id.rvImageView), position), R.id.llMain);
        returnResult(list, pick, gallery);
        Intent cropRequest = request(list, PolygonViewScreen.class, 1111);
        assertEquals(5, cropRequest.getIntExtra("type", 0));
        PolygonViewScreen crop = start(cropRequest, PolygonViewScreen.class);
        crop(crop, false);
        waitUntil("cropped", crop::isFinishing);
        returnResult(list, cropRequest, crop);
    }

    @Test
    public void idCard_D8_frontAndBackSavedReopenedAsPdfAndShared() throws Exception {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/Cards");
        MediaStoreFixture.add(picture(new File(pictures, "front.jpg"), Color.RED, 240), "Cards", 20);
        MediaStoreFixture.add(picture(new File(pictures, "back.jpg"), Color.BLUE, 300), "Cards", 10);

        DocumentMainActivity list = idCards();
        tap(list, R.id.ivGallery);
        pickAndCrop(list, 0);
        pickAndCrop(list, 1);
        IdCardPreviewActivity preview = follow(list, IdCardPreviewActivity.class);
        String front = preview.getIntent().getStringExtra("first_image");
        String back = preview.getIntent().getStringExtra("second_image");
        assertTrue(front.contains("TextExtractor/images") && new File(back).isFile());
        tap(preview, R.id.iBtnSave);
        assertEquals(1, new TblDocument(app).getAllDocumentsList(1).size());

        // Back on the ID-card list: reopen, front first.
        DocumentMainActivity saved = follow(preview, DocumentMainActivity.class);
        waitUntil("saved card", () -> count(saved, R.id.rvDocumentGridHome) == 1);
        row(saved.findViewById(R.id.rvDocumentGridHome), 0).performClick();
        IdCardPreviewActivity card = follow(saved, IdCardPreviewActivity.class);
        assertEquals(front, card.getIntent().getStringExtra("first_image"));

        tap(card, R.id.iBtnSave);
        Intent view = chosen(card);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        List<Integer> widths = pageWidths(pdfFile(view.getData()));
        assertEquals(2, widths.size());
        assertTrue(widths.get(0) < widths.get(1));

        tap(card, R.id.iBtnShare);
        click(latestDialog(), R.id.llPdf);
        assertEquals("application/pdf", chosen(card).getType());
        tap(card, R.id.iBtnShare);
        click(latestDialog(), R.id.llImage);
        List<Uri> images = chosen(card).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        // The PDF button views again after a share.
        tap(card, R.id.iBtnSave);
        assertEquals(Intent.ACTION_VIEW, chosen(card).getAction());

        // A new capture discarded: its files go, no document is added.
        IdCardPreviewActivity discard = start(new Intent(app, IdCardPreviewActivity.class)
                .putExtra("first_image", front).putExtra("second_image", back)
                .putExtra("enable_navi", true), IdCardPreviewActivity.class);
        discard.onBackPressed();
        click(latestDialog(), R.id.tvDiscard);
        assertFalse(new File(front).exists() || new File(back).exists());
        assertEquals(1, new TblDocument(app).getAllDocumentsList(1).size());
        nextIntent(discard, DocumentMainActivity.class);
    }
}
