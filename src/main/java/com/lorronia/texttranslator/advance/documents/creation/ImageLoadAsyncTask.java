package com.lorronia.texttranslator.advance.documents.creation;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.googlecode.leptonica.android.Convert;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.Rotate;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.logger.CustomLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads an image (content:// or file:// Uri, a plain file path, or the first page of a PDF) into a
 * 32-bpp leptonica Pix. ACTION_IMAGE_LOADING_START is broadcast when it starts and
 * ACTION_IMAGE_LOADED when it ends, with the extras "pix" (native pointer, only when loaded),
 * "status" (PixLoadStatus ordinal) and "skip_crop". With touch exploration on, the Pix is turned
 * into 8 bpp and skip_crop is true, because the receiver then goes straight to pre-processing.
 */
public class ImageLoadAsyncTask extends AsyncTask<Void, Void, ImageLoadAsyncTask.LoadResult> {

    private static final String TAG = ImageLoadAsyncTask.class.getSimpleName();
    private static final byte[] PDF_MAGIC = "%PDF".getBytes(StandardCharsets.US_ASCII);

    private final Context mContext;
    private final boolean mSkipCrop;
    private final Uri mUri;

    /**
     * isOpenCvLoaded and source are taken as the caller passes them; loading does not depend on
     * them.
     */
    public ImageLoadAsyncTask(Context context, boolean touchExplorationEnabled, Uri uri,
                              boolean isOpenCvLoaded, ImageSource source) {
        mContext = context.getApplicationContext();
        mSkipCrop = touchExplorationEnabled;
        mUri = uri;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(new Intent(StaticData.ACTION_IMAGE_LOADING_START));
    }

    @Override
    protected LoadResult doInBackground(Void... voids) {
        if (mUri == null) {
            return new LoadResult(PixLoadStatus.MEDIA_STORE_RETURNED_NULL);
        }
        // A scheme-less Uri is a plain file path; its string is taken as it is, so characters such
        // as '#' or '?' in a file name stay part of the path.
        String scheme = mUri.getScheme();
        File file = null;
        if (scheme == null) {
            file = new File(mUri.toString());
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            file = new File(String.valueOf(mUri.getPath()));
        }
        if (file != null && !file.isFile()) {
            return new LoadResult(PixLoadStatus.IMAGE_DOES_NOT_EXIST);
        }
        try {
            Pix pix = isPdf(file) ? loadPdfFirstPage(file) : loadImage(file);
            if (pix == null) {
                return new LoadResult(PixLoadStatus.IMAGE_COULD_NOT_BE_READ);
            }
            if (pix.getDepth() != 32) {
                pix.recycle();
                return new LoadResult(PixLoadStatus.IMAGE_NOT_32_BIT);
            }
            if (mSkipCrop) {
                // Pre-processing thresholds 8-bpp images only.
                Pix gray = Convert.convertTo8(pix);
                pix.recycle();
                if (gray == null) {
                    return new LoadResult(PixLoadStatus.IMAGE_COULD_NOT_BE_READ);
                }
                pix = gray;
            }
            return new LoadResult(pix);
        } catch (UnsupportedFormatException e) {
            return new LoadResult(PixLoadStatus.IMAGE_FORMAT_UNSUPPORTED);
        } catch (FileNotFoundException e) {
            return new LoadResult(PixLoadStatus.IMAGE_DOES_NOT_EXIST);
        } catch (IOException e) {
            CustomLog.error(TAG, "loading " + mUri + " failed: " + e);
            return new LoadResult(PixLoadStatus.IO_ERROR);
        } catch (SecurityException | IllegalArgumentException | IllegalStateException e) {
            // No read permission on the Uri, or a PDF that is protected or has no page.
            CustomLog.error(TAG, "reading " + mUri + " failed: " + e);
            return new LoadResult(PixLoadStatus.IMAGE_COULD_NOT_BE_READ);
        } catch (OutOfMemoryError e) {
            return new LoadResult(PixLoadStatus.IMAGE_COULD_NOT_BE_READ);
        }
    }

    @Override
    protected void onPostExecute(LoadResult result) {
        super.onPostExecute(result);
        Intent intent = new Intent(StaticData.ACTION_IMAGE_LOADED);
        if (result.mPix != null) {
            intent.putExtra(StaticData.EXTRA_PIX, result.mPix.getNativePix());
        }
        intent.putExtra(StaticData.EXTRA_STATUS, result.mStatus.ordinal());
        intent.putExtra(StaticData.EXTRA_SKIP_CROP, mSkipCrop);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * A newer load replaced this one: its image is not handed on, so it is freed here.
     */
    @Override
    protected void onCancelled(LoadResult result) {
        super.onCancelled(result);
        if (result != null && result.mPix != null) {
            result.mPix.recycle();
        }
    }

    private InputStream open(File file) throws IOException {
        if (file != null) {
            return new FileInputStream(file);
        }
        InputStream in = mContext.getContentResolver().openInputStream(mUri);
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(mUri));
        }
        return in;
    }

    /**
     * A PDF is told by its first bytes, whatever its name or MIME type.
     */
    private boolean isPdf(File file) throws IOException {
        byte[] head = new byte[PDF_MAGIC.length];
        int read = 0;
        try (InputStream in = open(file)) {
            int n;
            while (read < head.length && (n = in.read(head, read, head.length - read)) != -1) {
                read += n;
            }
        }
        if (read < head.length) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if (head[i] != PDF_MAGIC[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decodes the image, sampled down when it has more than MIN_PIXEL_COUNT pixels, turned upright
     * by its EXIF orientation (rotations only).
     */
    private Pix loadImage(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(file)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new UnsupportedFormatException();
        }
        long pixels = (long) options.outWidth * options.outHeight;
        int sampleSize = 1;
        // The largest power of two that still leaves at least MIN_PIXEL_COUNT pixels; the exact
        // size is reached by scaling below.
        while (pixels / ((long) sampleSize * sampleSize * 4) >= StaticData.MIN_PIXEL_COUNT) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap;
        try (InputStream in = open(file)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        bitmap = scaleToPixelCount(toArgb8888(bitmap));
        Pix pix = ReadFile.readBitmap(bitmap);
        bitmap.recycle();
        if (pix == null) {
            return null;
        }
        int quads = readExifQuads(file);
        if (quads != 0) {
            Pix upright = Rotate.rotateOrth(pix, quads);
            pix.recycle();
            pix = upright;
        }
        return pix;
    }

    /**
     * Renders the first page of the PDF on white, at about MIN_PIXEL_COUNT pixels.
     */
    private Pix loadPdfFirstPage(File file) throws IOException {
        ParcelFileDescriptor descriptor = file != null
                ? ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                : mContext.getContentResolver().openFileDescriptor(mUri, "r");
        if (descriptor == null) {
            throw new FileNotFoundException(String.valueOf(mUri));
        }
        try (PdfRenderer renderer = new PdfRenderer(descriptor)) {
            if (renderer.getPageCount() < 1) {
                return null;
            }
            try (PdfRenderer.Page page = renderer.openPage(0)) {
                double scale = Math.sqrt((double) StaticData.MIN_PIXEL_COUNT
                        / ((double) page.getWidth() * page.getHeight()));
                int width = Math.max(1, (int) (page.getWidth() * scale));
                int height = Math.max(1, (int) (page.getHeight() * scale));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                Pix pix = ReadFile.readBitmap(bitmap);
                bitmap.recycle();
                return pix;
            }
        } finally {
            descriptor.close();
        }
    }

    private static Bitmap toArgb8888(Bitmap bitmap) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bitmap.recycle();
        return copy;
    }

    private static Bitmap scaleToPixelCount(Bitmap bitmap) {
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (pixels <= StaticData.MIN_PIXEL_COUNT) {
            return bitmap;
        }
        double scale = Math.sqrt((double) StaticData.MIN_PIXEL_COUNT / pixels);
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Clockwise quarter turns that bring the image upright; 0 when there is no EXIF orientation or
     * it involves a mirror.
     */
    private int readExifQuads(File file) {
        try (InputStream in = open(file)) {
            int orientation = new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 1;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 2;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 3;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * What a load ends with: the loaded Pix on SUCCESS, otherwise only the status.
     */
    public static class LoadResult {
        private final PixLoadStatus mStatus;
        private final Pix mPix;

        LoadResult(PixLoadStatus status) {
            mStatus = status;
            mPix = null;
        }

        LoadResult(Pix pix) {
            mStatus = PixLoadStatus.SUCCESS;
            mPix = pix;
        }
    }

    private static class UnsupportedFormatException extends IOException {
    }
}
