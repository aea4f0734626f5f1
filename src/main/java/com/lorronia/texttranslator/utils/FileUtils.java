package com.lorronia.texttranslator.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lorronia.texttranslator.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the app's folders under external storage (StaticData.PATH) and for the
 * temporary images it hands from screen to screen.
 */
public class FileUtils {

    /**
     * Creates TextExtractor with its images and pdfs folders, where they are missing.
     */
    public static void createRootFolderIfNotExist() {
        File root = Environment.getExternalStorageDirectory();
        new File(StaticData.mainDirectory).mkdirs();
        new File(root, StaticData.IMAGES_DIR).mkdirs();
        new File(root, StaticData.PDFS_DIR).mkdirs();
    }

    /**
     * The folder PDFs are written to (TextExtractor/pdfs), created if needed; null when it cannot
     * be made.
     */
    public static File createPdfDirectoryIfRequired(Context context) {
        File pdfDir = new File(StaticData.BASE_PDF_DIRECTORY_PATH);
        if (pdfDir.isDirectory() || pdfDir.mkdirs()) {
            return pdfDir;
        }
        return null;
    }

    /**
     * Copies a file, or a folder with everything in it, to target. A missing source copies
     * nothing.
     */
    public static void copyDirectoryImpl(File sourceLocation, File targetLocation) throws IOException {
        if (!sourceLocation.exists()) {
            return;
        }
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.isDirectory() && !targetLocation.mkdirs()) {
                throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
            }
            String[] children = sourceLocation.list();
            if (children != null) {
                for (String child : children) {
                    copyDirectoryImpl(new File(sourceLocation, child), new File(targetLocation, child));
                }
            }
        } else {
            copyFile(sourceLocation, targetLocation);
        }
    }

    static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create dir " + parent.getAbsolutePath());
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * The entries of a folder, or null when the path is not a readable folder.
     */
    public static File[] getAllFileOfDirectory(String directoryPath) {
        return new File(directoryPath).listFiles();
    }

    public static void deleteImageFromSDCardIfExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Empties the temporary folder (StaticData.tempDirectory).
     */
    public static void deleteAllTempFile() {
        File[] files = new File(StaticData.tempDirectory).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * A hint to reclaim memory before or after handling large bitmaps.
     */
    public static void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * The folder the camera writes its shots to: the app's images folder, created if needed.
     */
    public static File getFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), StaticData.IMAGES_DIR);
        dir.mkdirs();
        return dir;
    }

    /**
     * The media store's content Uri of an image file; a file Uri when the media store does not
     * know it.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Uri.fromFile(imageFile);
    }

    /**
     * The file path behind a Uri: the path of a file Uri (or of a plain path), the DATA column of
     * a media store Uri; null when none is found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(scheme)) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes the bitmap as a temporary PNG in the share folder of the cache and returns its content
     * Uri (through the app's FileProvider) as a string. The reader deletes it through the
     * ContentResolver. With recycle, the bitmap is recycled once written. Null when it cannot be
     * written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, boolean recycle) {
        try {
            File dir = new File(context.getCacheDir(), context.getString(R.string.config_share_file_dir));
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            File file = File.createTempFile("IMG_" + System.currentTimeMillis(), ".png", dir);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (recycle) {
                bitmap.recycle();
            }
            return toUri(file, context).toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The content Uri of a file through the app's FileProvider (authority "<package>.fileprovider").
     */
    public static Uri toUri(File file, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
