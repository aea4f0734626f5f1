/*
 * Exercises TblDocument and TblDocumentImage together on one real image file: creating documents
 * with and without a first page, renaming, copying a page row into another document, and deleting
 * a document. The assertions tie database rows to files on external storage. A copied page gets a
 * file of its own. Deleting a document removes its page file and rows but leaves the copy in the
 * other document intact.
 */
package com.lorronia.texttranslator.datalayers.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentTablesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        FoundationTestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void createRenameCopyAndDeleteDocuments() throws Exception {
        // Pages are written under TextExtractor/images on external storage, and the directory may
        // already exist, hence isDirectory or mkdirs.
        File dir = new File(Environment.getExternalStorageDirectory(), "TextExtractor/images");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File image = new File(dir, "page1.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Three bytes are enough here, since the test only checks that page files exist, never
            // that they decode as images.
            out.write(new byte[]{1, 2, 3});
        }

        TblDocument documents = new TblDocument(context);
        TblDocumentImage images = new TblDocumentImage(context);
        // createNewData returns the new row id as a long, which is narrowed to int for the table
        // methods that take an int id.
        int first = (int) documents.createNewData("Doc A", 0, new ImageModel(image.getAbsolutePath(), "page1"));
        int second = (int) documents.createNewData("Doc B", 0);
        assertEquals("Doc A", documents.getDocumentDetailById(first).getDocTitle());
        assertEquals(image.getAbsolutePath(), documents.getDocumentDetailById(first).getThumbnailPath());

        assertTrue(documents.renameDocument(first, "Renamed"));
        assertEquals("Renamed", documents.getDocumentDetailById(first).getDocTitle());

        // The page's id is turned into a string inside an array, the form copyImagesToDocId takes.
        String imageId = String.valueOf(images.getImageForDocId(first).get(0).getId());
        assertTrue(images.copyImagesToDocId(second, new String[]{imageId}));
        List<String> copied = images.getImagesForDoc(second);
        assertEquals(1, copied.size());
        // A different path shows the copy wrote its own file rather than pointing at the source
        // page.
        assertNotEquals(image.getAbsolutePath(), copied.get(0));
        assertTrue(new File(copied.get(0)).isFile());

        assertTrue(documents.deleteDocuments(new String[]{String.valueOf(first)}, 0));
        assertFalse(image.exists());
        assertTrue(images.getImagesForDoc(first).isEmpty());
        // A deleted document comes back as a model whose access id is 0, not as null.
        assertEquals(0, documents.getDocumentDetailById(first).getDocAccessid());
        // The copy in the second document still has its file after the first document's deletion.
        assertTrue(new File(copied.get(0)).isFile());

        // A page whose file is gone cannot be copied: the copy fails and adds no row on its file.
        assertTrue(new File(copied.get(0)).delete());
        String copyId = String.valueOf(images.getImageForDocId(second).get(0).getId());
        assertFalse(images.copyImagesToDocId(second, new String[]{copyId}));
        assertEquals(1, images.getImagesForDoc(second).size());
    }
}
