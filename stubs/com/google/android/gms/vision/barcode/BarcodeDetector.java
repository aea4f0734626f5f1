// Stand-in for Google Play services vision (play-services-vision is never operational without Google
// Play services, which this host lacks): finds barcodes with ZXing (com.google.zxing:core) in a
// Frame's bitmap or in its camera bytes (luminance plane).
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * isOperational is inherited from this stub's Detector and is always true, whereas the library's
 * barcode detector reports false until Google Play services has its native detection code ready.
 */
public final class BarcodeDetector extends Detector<Barcode> {
    private static final Map<BarcodeFormat, Integer> FORMATS = new EnumMap<>(BarcodeFormat.class);

    static {
        FORMATS.put(BarcodeFormat.CODE_128, Barcode.CODE_128);
        FORMATS.put(BarcodeFormat.CODE_39, Barcode.CODE_39);
        FORMATS.put(BarcodeFormat.CODE_93, Barcode.CODE_93);
        FORMATS.put(BarcodeFormat.CODABAR, Barcode.CODABAR);
        FORMATS.put(BarcodeFormat.DATA_MATRIX, Barcode.DATA_MATRIX);
        FORMATS.put(BarcodeFormat.EAN_13, Barcode.EAN_13);
        FORMATS.put(BarcodeFormat.EAN_8, Barcode.EAN_8);
        FORMATS.put(BarcodeFormat.ITF, Barcode.ITF);
        FORMATS.put(BarcodeFormat.QR_CODE, Barcode.QR_CODE);
        FORMATS.put(BarcodeFormat.UPC_A, Barcode.UPC_A);
        FORMATS.put(BarcodeFormat.UPC_E, Barcode.UPC_E);
        FORMATS.put(BarcodeFormat.PDF_417, Barcode.PDF417);
        FORMATS.put(BarcodeFormat.AZTEC, Barcode.AZTEC);
    }

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * The same code (format and value) keeps its id from frame to frame, so trackers follow it.
     */
    private final Map<String, Integer> ids = new HashMap<>();
    private int nextId = 0;

    private BarcodeDetector(int barcodeFormats) {
        List<BarcodeFormat> possible = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, Integer> entry : FORMATS.entrySet()) {
            if (barcodeFormats == Barcode.ALL_FORMATS || (barcodeFormats & entry.getValue()) != 0) {
                possible.add(entry.getKey());
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    @Override
    public synchronized SparseArray<Barcode> detect(Frame frame) {
        Frame.Metadata metadata = frame.getMetadata();
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        byte[] luminance = toArray(frame.getGrayscaleImageData(), width * height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)));

        SparseArray<Barcode> barcodes = new SparseArray<>();
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            return barcodes;
        }
        for (Result result : results) {
            Integer format = FORMATS.get(result.getBarcodeFormat());
            if (format == null) {
                continue;
            }
            Barcode barcode = new Barcode();
            barcode.format = format;
            barcode.rawValue = result.getText();
            // This stub copies the raw text, whereas the library can shorten structured codes for
            // display, such as giving only the URL of a bookmark code.
            barcode.displayValue = result.getText();
            barcode.cornerPoints = upright(result.getResultPoints(), width, height, metadata.getRotation());
            String key = format + ":" + result.getText();
            Integer id = ids.get(key);
            if (id == null) {
                id = nextId++;
                ids.put(key, id);
            }
            barcodes.put(id, barcode);
        }
        return barcodes;
    }

    private static byte[] toArray(ByteBuffer buffer, int size) {
        if (buffer.hasArray() && buffer.arrayOffset() == 0) {
            return buffer.array();
        }
        byte[] bytes = new byte[size];
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        copy.get(bytes);
        return bytes;
    }

    /**
     * Turns the decoder's points (in the frame as stored) into points of the upright image.
     */
    private static Point[] upright(ResultPoint[] points, int width, int height, int rotation) {
        if (points == null) {
            return new Point[0];
        }
        Point[] corners = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            int x = Math.round(points[i].getX());
            int y = Math.round(points[i].getY());
            switch (rotation) {
                case Frame.ROTATION_90:
                    corners[i] = new Point(height - y, x);
                    break;
                case Frame.ROTATION_180:
                    corners[i] = new Point(width - x, height - y);
                    break;
                case Frame.ROTATION_270:
                    corners[i] = new Point(y, width - x);
                    break;
                default:
                    corners[i] = new Point(x, y);
                    break;
            }
        }
        return corners;
    }

    public static class Builder {
        private int barcodeFormats = Barcode.ALL_FORMATS;

        /**
         * The context is ignored in this stub; the library's builder keeps it to reach Google Play
         * services.
         */
        public Builder(Context context) {
        }

        /**
         * @param formats Barcode format constants or-ed together (ALL_FORMATS, the default, for all)
         */
        public Builder setBarcodeFormats(int formats) {
            barcodeFormats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(barcodeFormats);
        }
    }
}
