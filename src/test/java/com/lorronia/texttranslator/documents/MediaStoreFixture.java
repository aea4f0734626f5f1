/*
 * Stands in for the platform media store as a content provider backed by one in-memory SQLite
 * table. It is registered under MediaStore.AUTHORITY so resolver calls on image URIs land here.
 * add builds a row through the app's content resolver, which calls insert. query answers both the
 * collection URI and single-item URIs. Delete and update change nothing and report zero rows.
 */
package com.lorronia.texttranslator.documents;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Test fixture: the device's media store as a small in-memory table of images, so the gallery's
 * loaders query real rows. Register it with {@link #install()}, add rows with {@link #add}.
 */
public class MediaStoreFixture extends ContentProvider {

    private SQLiteDatabase db;

    /**
     * Must run before add, since add goes through the resolver and needs a provider registered for
     * the authority.
     */
    static void install() {
        Robolectric.setupContentProvider(MediaStoreFixture.class, MediaStore.AUTHORITY);
    }

    /** One image row; a null file gives a row whose path is empty (a folder the gallery skips). */
    static Uri add(File file, String bucket, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file == null ? "" : file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file == null ? "gone.jpg" : file.getName());
        // The MIME type is png only for a name ending in .png; anything else, including a null
        // file, is jpeg.
        values.put(MediaStore.MediaColumns.MIME_TYPE, file != null && file.getName().endsWith(".png")
                ? "image/png" : "image/jpeg");
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        if (bucket != null) {
            // The bucket id is the name's hashCode, so rows with the same bucket name share an id.
            // A null bucket leaves both bucket columns null.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucket.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        }
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        // Column names match the MediaStore ones so callers' projections, selections and sort
        // orders apply unchanged.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, date_added INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isItem(uri)) {
            // For a URI ending in a number, the caller's selection is replaced by an id match; for
            // example, .../media/7 gives _id = 7.
            selection = "_id = " + ContentUris.parseId(uri);
            selectionArgs = null;
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id of the new row is appended to the insert URI; db.insert returns -1 when the
        // insert fails.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment counts as an item; the collection URI ends in media and
        // so is queried as a whole.
        return last != null && last.matches("\\d+");
    }
}
