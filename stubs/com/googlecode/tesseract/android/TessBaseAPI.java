// Stand-in for tess-two's TessBaseAPI (com.googlecode.tesseract.android; tess-two's natives are
// Android-only): hands on to the served bytedeco Tesseract (org.bytedeco:tesseract).
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.leptonica.PIX;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.bytedeco.tesseract.global.tesseract.TessDeleteIntArray;
import static org.bytedeco.tesseract.global.tesseract.TessDeleteText;

public class TessBaseAPI {

    /** Page segmentation modes (Tesseract's values). */
    public static final class PageSegMode {
        public static final int PSM_OSD_ONLY = 0;
        public static final int PSM_AUTO_OSD = 1;
        public static final int PSM_AUTO_ONLY = 2;
        public static final int PSM_AUTO = 3;
        public static final int PSM_SINGLE_COLUMN = 4;
        public static final int PSM_SINGLE_BLOCK_VERT_TEXT = 5;
        public static final int PSM_SINGLE_BLOCK = 6;
        public static final int PSM_SINGLE_LINE = 7;
        public static final int PSM_SINGLE_WORD = 8;
        public static final int PSM_CIRCLE_WORD = 9;
        public static final int PSM_SINGLE_CHAR = 10;
        public static final int PSM_SPARSE_TEXT = 11;
        public static final int PSM_SPARSE_TEXT_OSD = 12;
        public static final int PSM_RAW_LINE = 13;
    }

    /** OCR engine modes (Tesseract's values). */
    public static final int OEM_TESSERACT_ONLY = 0;
    public static final int OEM_LSTM_ONLY = 1;
    public static final int OEM_TESSERACT_LSTM_COMBINED = 2;
    public static final int OEM_DEFAULT = 3;

    private org.bytedeco.tesseract.TessBaseAPI mApi = new org.bytedeco.tesseract.TessBaseAPI();
    /** The image set last, kept while Tesseract may read it. */
    private Pix mImage;

    public TessBaseAPI() {
    }

    /**
     * Starts the engine.
     *
     * @param datapath the parent directory of tessdata/
     * @param language one or more language codes joined by '+', e.g. "eng" or "eng+deu"
     * @return true on success
     */
    public boolean init(String datapath, String language) {
        return init(datapath, language, OEM_DEFAULT);
    }

    public boolean init(String datapath, String language, int ocrEngineMode) {
        if (datapath == null) {
            throw new IllegalArgumentException("Data path must not be null!");
        }
        if (!datapath.endsWith(File.separator)) {
            datapath += File.separator;
        }
        File tessdata = new File(datapath + "tessdata");
        if (!tessdata.exists() || !tessdata.isDirectory()) {
            throw new IllegalArgumentException("Data path must contain subfolder tessdata!");
        }
        if (language == null) {
            throw new IllegalArgumentException("Language must not be null!");
        }
        for (String lang : language.split("\\+")) {
            if (!new File(tessdata, lang + ".traineddata").exists()) {
                throw new IllegalArgumentException("Data file not found at "
                        + new File(tessdata, lang + ".traineddata"));
            }
        }
        return mApi.Init(tessdata.getAbsolutePath(), language, ocrEngineMode) == 0;
    }

    public void setPageSegMode(int mode) {
        mApi.SetPageSegMode(mode);
    }

    public boolean setVariable(String var, String value) {
        return mApi.SetVariable(var, value);
    }

    /** Sets the image to recognise; the Pix must stay alive until recognition is done. */
    public void setImage(Pix image) {
        final long nativePix = image.getNativePix();
        mApi.SetImage(new PIX(new Pointer() {
            {
                address = nativePix;
            }
        }));
    }

    /** Sets the image to recognise from an ARGB_8888 bitmap. */
    public void setImage(Bitmap bmp) {
        Pix image = ReadFile.readBitmap(bmp);
        if (image == null) {
            throw new RuntimeException("Failed to read bitmap");
        }
        setImage(image);
        if (mImage != null) {
            mImage.recycle();
        }
        mImage = image;
    }

    /** Recognises the image and returns its text. */
    public String getUTF8Text() {
        return takeText(mApi.GetUTF8Text());
    }

    /** Recognises the image and returns it as hOCR markup for the given page number. */
    public String getHOCRText(int page) {
        return takeText(mApi.GetHOCRText(page));
    }

    /** The mean confidence of the recognised words, 0..100. */
    public int meanConfidence() {
        return mApi.MeanTextConf();
    }

    /** The confidence of each recognised word, 0..100. */
    public int[] wordConfidences() {
        IntPointer confidences = mApi.AllWordConfidences();
        if (confidences == null || confidences.isNull()) {
            return new int[0];
        }
        int count = 0;
        while (confidences.get(count) != -1) {
            count++;
        }
        int[] result = new int[count];
        confidences.get(result);
        TessDeleteIntArray(confidences);
        return result;
    }

    /** Forgets the image and the recognition results. */
    public void clear() {
        mApi.Clear();
        releaseImage();
    }

    /** Closes the engine and frees its memory; the object cannot be used afterwards. */
    public void end() {
        if (mApi != null) {
            mApi.End();
            mApi.close();
            mApi = null;
        }
        releaseImage();
    }

    /** Same as {@link #end()}. */
    public void recycle() {
        end();
    }

    private void releaseImage() {
        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
    }

    private static String takeText(BytePointer text) {
        if (text == null || text.isNull()) {
            return null;
        }
        String result = text.getString(StandardCharsets.UTF_8);
        TessDeleteText(text);
        return result;
    }
}
