// Stand-in for Google Play services vision (play-services-vision is never operational without Google
// Play services, which this host lacks): recognises English text with Tesseract (org.bytedeco
// tesseract) and the machine's eng.traineddata; blocks and lines follow Tesseract's page layout.
// The tessdata directory is /usr/share/tesseract-ocr/5/tessdata (Debian tesseract-ocr-eng) unless the
// system property "vision.tessdata" names another one.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.tesseract.ResultIterator;
import org.bytedeco.tesseract.TessBaseAPI;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import static org.bytedeco.tesseract.global.tesseract.RIL_BLOCK;
import static org.bytedeco.tesseract.global.tesseract.RIL_TEXTLINE;
import static org.bytedeco.tesseract.global.tesseract.RIL_WORD;
import static org.bytedeco.tesseract.global.tesseract.TessDeleteText;
import static org.bytedeco.tesseract.global.tesseract.TessResultIteratorDelete;

public final class TextRecognizer extends Detector<TextBlock> {
    public static final String TESSDATA_PROPERTY = "vision.tessdata";
    private static final String DEFAULT_TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";
    /**
     * Only English is loaded, whereas the library's recognizer reads Latin-script languages in
     * general.
     */
    private static final String LANGUAGE = "eng";
    private static final String TAG = "TextRecognizer";

    private TessBaseAPI api;
    private boolean initFailed;

    private TextRecognizer() {
    }

    /**
     * True once Tesseract has loaded its natives and the English data.
     */
    @Override
    public synchronized boolean isOperational() {
        // Loading is tried at most once. After a failure, initFailed keeps the answer false for
        // this detector's life, whereas the library's answer can turn true once its models have
        // been downloaded.
        if (api == null && !initFailed) {
            String dir = System.getProperty(TESSDATA_PROPERTY, DEFAULT_TESSDATA);
            try {
                if (!new File(dir, LANGUAGE + ".traineddata").isFile()) {
                    throw new IllegalStateException("no " + LANGUAGE + ".traineddata in " + dir);
                }
                TessBaseAPI tess = new TessBaseAPI();
                if (tess.Init(dir, LANGUAGE) != 0) {
                    tess.close();
                    throw new IllegalStateException("Tesseract could not load " + LANGUAGE + " from " + dir);
                }
                api = tess;
            } catch (Throwable e) {
                Log.e(TAG, "not operational", e);
                initFailed = true;
            }
        }
        return api != null;
    }

    /**
     * Recognises the frame's image (its grayscale pixels; the frame rotation is not applied).
     *
     * @return the text blocks, keyed 0, 1, 2... in reading order; empty when not operational
     */
    @Override
    public synchronized SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        if (!isOperational()) {
            return blocks;
        }
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        ByteBuffer gray = frame.getGrayscaleImageData().duplicate();
        gray.rewind();
        byte[] pixels = new byte[width * height];
        gray.get(pixels);
        api.SetImage(pixels, width, height, 1, width);
        if (api.Recognize(null) != 0) {
            api.Clear();
            return blocks;
        }
        ResultIterator iterator = api.GetIterator();
        if (iterator == null || iterator.isNull()) {
            api.Clear();
            return blocks;
        }
        TextBlock block = null;
        Line line = null;
        boolean newBlock = true;
        boolean newLine = true;
        do {
            newBlock |= iterator.IsAtBeginningOf(RIL_BLOCK);
            newLine |= iterator.IsAtBeginningOf(RIL_TEXTLINE);
            String word = text(iterator, RIL_WORD);
            if (word.isEmpty()) {
                continue;
            }
            if (newBlock || block == null) {
                block = new TextBlock();
                blocks.put(blocks.size(), block);
                newBlock = false;
                newLine = true;
            }
            if (newLine || line == null) {
                line = new Line();
                block.add(line);
                newLine = false;
            }
            line.add(new Element(word));
        } while (iterator.Next(RIL_WORD));
        TessResultIteratorDelete(iterator);
        api.Clear();
        return blocks;
    }

    private static String text(ResultIterator iterator, int level) {
        BytePointer pointer = iterator.GetUTF8Text(level);
        if (pointer == null || pointer.isNull()) {
            return "";
        }
        String value = pointer.getString(StandardCharsets.UTF_8).trim();
        TessDeleteText(pointer);
        return value;
    }

    @Override
    public synchronized void release() {
        super.release();
        if (api != null) {
            api.End();
            api.close();
            api = null;
        }
    }

    public static class Builder {
        /**
         * The context is ignored in this stub; the library's builder uses it to reach Google Play
         * services.
         */
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
