/*
 * Checks StaticUtils.createPdfFromImage on its own. image() writes solid PNG files, and the test
 * feeds a list that mixes empty, missing and null paths with two real images. The output is
 * inspected both as raw bytes, for the cross-reference offsets, and through PDFBox, for page
 * count, page size, JPEG encoding and colours. A second call on the same list must give a
 * different file, and a list with no readable image gives null.
 */
package com.lorronia.texttranslator.documents;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** StaticUtils.createPdfFromImage: the PDF writer behind every PDF view and share. */
@RunWith(RobolectricTestRunner.class)
public class PdfFromImagesTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        DocsTestSupport.setUp();
        dir = new File(Environment.getExternalStorageDirectory(), "TextExtractor/images");
        // mkdirs makes sure the folder exists before images are written into it.
        dir.mkdirs();
    }

    /** A width x 100 image, solid colour; transparent on its right half when see-through. */
    private File image(String name, int width, int color, boolean seeThrough) throws Exception {
        // The height is fixed at 100, which the page-height check depends on.
        Bitmap bitmap = Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        if (seeThrough) {
            // For width 300, columns 150 to 299 become transparent, while column 10 stays opaque.
            for (int x = width / 2; x < width; x++) {
                for (int y = 0; y < 100; y++) {
                    bitmap.setPixel(x, y, Color.TRANSPARENT);
                }
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the alpha channel, so the transparent half reaches the writer.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void onePagePerImageInOrder_missingSkipped_namesUnique_noneGivesNull() throws Exception {
        String red = image("red.png", 200, Color.RED, false).getAbsolutePath();
        String blue = image("blue.png", 300, Color.BLUE, true).getAbsolutePath();
        // Only red and blue are readable; the empty path, the missing gone.png and the null must
        // each be skipped, leaving two pages in list order.
        List<String> paths = Arrays.asList("", new File(dir, "gone.png").getAbsolutePath(), red, null, blue);

        File pdf = StaticUtils.createPdfFromImage(paths, "Image");
        // The file lands directly in BASE_PDF_DIRECTORY_PATH.
        assertEquals(new File(StaticData.BASE_PDF_DIRECTORY_PATH), pdf.getParentFile());
        assertXrefPointsAtObjects(pdf);
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(2, document.getNumberOfPages());
            int[] widths = {200, 300};
            int[] left = {Color.RED, Color.BLUE};
            for (int i = 0; i < 2; i++) {
                PDPage page = document.getPage(i);
                // Page size equals image pixel size: 200 x 100, then 300 x 100.
                assertEquals(widths[i], (int) page.getMediaBox().getWidth());
                assertEquals(100, (int) page.getMediaBox().getHeight());
                COSName name = page.getResources().getXObjectNames().iterator().next();
                PDImageXObject xObject = (PDImageXObject) page.getResources().getXObject(name);
                // DCTDecode is the JPEG filter, so pages hold JPEG data even though the sources
                // are PNG.
                assertEquals("DCTDecode", xObject.getCOSObject().getCOSName(COSName.FILTER).getName());
                BufferedImage picture = xObject.getImage();
                assertEquals(widths[i], picture.getWidth());
                // Sampling at x 10, y 50 reads the opaque left half.
                assertColor(left[i], picture.getRGB(10, 50));
                if (i == 1) {
                    // See-through parts are white, as on paper.
                    assertColor(Color.WHITE, picture.getRGB(290, 50));
                }
            }
        }

        // A second call with the same list and base name must not return the first file's path.
        assertNotEquals(pdf, StaticUtils.createPdfFromImage(paths, "Image"));
        assertNull(StaticUtils.createPdfFromImage(Arrays.asList("", new File(dir, "gone.png").getAbsolutePath()), "Image"));
    }

    /** startxref names the xref table, and each entry's offset is where object i starts. */
    private static void assertXrefPointsAtObjects(File pdf) throws Exception {
        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets in the file.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-1.") && text.endsWith("%%EOF\n"));
        String tail = text.substring(text.lastIndexOf("startxref"));
        // The line after startxref holds the byte offset of the xref table.
        int xref = Integer.parseInt(tail.split("\n")[1].trim());
        assertTrue(text.startsWith("xref\n", xref));
        String[] lines = text.substring(xref).split("\n");
        // lines[1] is the subsection header "0 N", where N counts entries including the free entry
        // 0.
        int count = Integer.parseInt(lines[1].split(" ")[1]);
        // Entry i is on lines[2 + i] and starts with a ten-digit offset; i starts at 1 because
        // entry 0 is the free entry.
        for (int i = 1; i < count; i++) {
            int offset = Integer.parseInt(lines[2 + i].substring(0, 10));
            assertTrue("object " + i, text.startsWith(i + " 0 obj", offset));
        }
    }

    private static void assertColor(int expected, int rgb) {
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            int want = (expected >> shift) & 0xff;
            int got = (rgb >> shift) & 0xff;
            // Each RGB channel may differ by up to 24, which allows for JPEG loss, and alpha is
            // ignored; for example, red ff0000 against f00a05 differs by 15, 10 and 5 and passes.
            if (Math.abs(want - got) > 24) {
                throw new AssertionError(String.format("colour %06x, expected about %06x", rgb & 0xffffff, expected & 0xffffff));
            }
        }
    }
}
