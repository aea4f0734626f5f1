// Stand-in for Google Play services vision (play-services-vision is never operational without Google
// Play services, which this host lacks): an image handed to a Detector, either a Bitmap or camera
// bytes (NV21/NV16/YV12, whose first width*height bytes are the luminance plane).
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

public class Frame {
    public static final int ROTATION_0 = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;

    private final Metadata metadata = new Metadata();
    private ByteBuffer data;
    private Bitmap bitmap;

    private Frame() {
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * @return the bitmap the frame was built from, or null for a frame of camera bytes
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * One byte of luminance per pixel, row by row (width * height bytes). For a bitmap, transparent
     * pixels count as white.
     */
    public ByteBuffer getGrayscaleImageData() {
        if (bitmap == null) {
            return data;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] gray = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = Color.alpha(p);
            int y = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            gray[i] = (byte) ((y * a + 255 * (255 - a)) / 255);
        }
        return ByteBuffer.wrap(gray);
    }

    public static class Metadata {
        private int width;
        private int height;
        private int id;
        private long timestampMillis;
        private int rotation;
        private int format = -1;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public long getTimestampMillis() {
            return timestampMillis;
        }

        /**
         * @return one of ROTATION_0..ROTATION_270: how far the image must turn to stand upright
         */
        public int getRotation() {
            return rotation;
        }

        /**
         * @return the ImageFormat of camera bytes, or -1 for a bitmap frame
         */
        public int getFormat() {
            return format;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap image) {
            frame.bitmap = image;
            frame.data = null;
            frame.metadata.width = image.getWidth();
            frame.metadata.height = image.getHeight();
            frame.metadata.format = -1;
            return this;
        }

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            if (data == null) {
                throw new IllegalArgumentException("No image data");
            }
            if (data.capacity() < width * height) {
                throw new IllegalArgumentException("Image data smaller than width * height");
            }
            if (format != ImageFormat.NV16 && format != ImageFormat.NV21 && format != ImageFormat.YV12) {
                throw new IllegalArgumentException("Unsupported image format: " + format);
            }
            frame.data = data;
            frame.bitmap = null;
            frame.metadata.width = width;
            frame.metadata.height = height;
            frame.metadata.format = format;
            return this;
        }

        public Builder setId(int id) {
            frame.metadata.id = id;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            frame.metadata.timestampMillis = timestampMillis;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.metadata.rotation = rotation;
            return this;
        }

        public Frame build() {
            if (frame.data == null && frame.bitmap == null) {
                throw new IllegalStateException("Frame has no image: call setBitmap or setImageData");
            }
            return frame;
        }
    }
}
