/*
 * Stands in for the platform PdfRenderer under Robolectric, reading and drawing pages with PDFBox
 * instead. The renderer's constructor loads the whole file into one PDDocument, which
 * getPageCount, every page and close then share. openPage builds a real PdfRenderer.Page by
 * reflection, which lands in ShadowPage's constructor; that constructor pulls this shadow back out
 * of the parent to reach the document. render copies the bitmap into an AWT image, draws the page
 * scaled onto it, and copies the pixels back.
 */
package com.lorronia.texttranslator.advance;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * PdfRenderer for the test host (the platform one needs native code that Robolectric lacks):
 * pages are read and drawn by PDFBox. A page is drawn on white paper, stretched to the whole
 * bitmap (clip and transform are not supported and must be null).
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    /**
     * The real object this shadow replaces; openPage passes it to the Page constructor so that
     * ShadowPage can extract this shadow and its document.
     */
    @RealObject
    private PdfRenderer realRenderer;
    /**
     * Set by the constructor and read by every ShadowPage through renderer.document; close closes
     * it for all pages at once.
     */
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The descriptor stays the caller's to close.
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The index is not checked here; it is first used when the page asks for its media box in
        // getWidth, getHeight or render.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
    }

    /**
     * The bitmap's pixels as an ARGB image.
     */
    static BufferedImage toImage(Bitmap bitmap) {
        // Android getPixels and AWT TYPE_INT_ARGB share one int layout, so the rows are copied as
        // they are; a 700 by 450 bitmap gives 315000 ints.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private ShadowPdfRenderer renderer;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer parent, int index) {
            // Shadow.extract returns the parent's ShadowPdfRenderer, which is how the page reaches
            // the loaded document.
            this.renderer = Shadow.extract(parent);
            this.index = index;
        }

        private PDRectangle box() {
            // Media box in PDF points; a page made by AdvanceOcrTestSupport.writePdf is 700 by
            // 450.
            return renderer.document.getPage(index).getMediaBox();
        }

        @Implementation
        protected int getWidth() {
            // The cast truncates, so a fractional page size rounds down.
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) throws IOException {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            BufferedImage image = toImage(bitmap);
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Separate x and y factors stretch the page to fill the bitmap; a 1400 by 900 bitmap
            // on a 700 by 450 page gives 2.0 for both, while other aspect ratios distort the page.
            graphics.scale(width / box().getWidth(), height / box().getHeight());
            // PDFBox first clears the page with the background, which is black on a BufferedImage.
            graphics.setBackground(java.awt.Color.WHITE);
            new PDFRenderer(renderer.document).renderPageToGraphics(index, graphics);
            graphics.dispose();
            // The whole image is written back, so clip, transform and mode have no effect on the
            // result.
            bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
        }

        /**
         * Nothing is held per page; the document belongs to the renderer.
         */
        @Implementation
        protected void close() {
        }
    }
}
