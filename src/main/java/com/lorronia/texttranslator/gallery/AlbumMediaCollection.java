/*
 * Queries MediaStore for the images of one album through a CursorLoader. onCreate must run before
 * load, because load needs its LoaderManager. load restarts the loader with the album id in a
 * Bundle, and onCreateLoader builds the query from SelectionSpec's mime filter plus an optional
 * bucket filter. Results and resets go to the callbacks until onDestroy drops both the loader and
 * the callbacks.
 */
package com.lorronia.texttranslator.gallery;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

/**
 * Loads the images of one album through the activity's LoaderManager. The cursor handed to
 * onAlbumMediaLoad has the columns _ID, DATA and DISPLAY_NAME, newest first, and is owned by the
 * loader.
 */
public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 2;
    private static final String ARGS_ALBUM_ID = "args_album_id";

    private Context context;
    private LoaderManager loaderManager;
    private AlbumMediaCallbacks callbacks;

    public void onCreate(FragmentActivity activity, AlbumMediaCallbacks callbacks) {
        context = activity.getApplicationContext();
        loaderManager = LoaderManager.getInstance(activity);
        this.callbacks = callbacks;
    }

    /**
     * Drops the running or finished media load. Safe to call before onCreate.
     */
    public void onDestroy() {
        if (loaderManager != null) {
            loaderManager.destroyLoader(LOADER_ID);
        }
        // With callbacks null, onLoadFinished and onLoaderReset skip delivery from then on.
        callbacks = null;
    }

    public void load(Album album) {
        Bundle args = new Bundle();
        args.putString(ARGS_ALBUM_ID, album.getId());
        // restartLoader rather than initLoader, so switching albums discards the previous album's
        // cursor and runs a fresh query with the new id.
        loaderManager.restartLoader(LOADER_ID, args, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String albumId = args.getString(ARGS_ALBUM_ID);
        String selection = SelectionSpec.mimeTypeSelection();
        String[] selectionArgs = SelectionSpec.mimeTypeArgs();
        // Example: with five mime types and bucket "123", the selection becomes "mime_type IN
        // (?,?,?,?,?) AND bucket_id = ?" and the args gain "123" as a sixth value. The all-images
        // album ("-1") skips the bucket filter entirely.
        if (!Album.ALBUM_ID_ALL.equals(albumId)) {
            selection += " AND " + MediaStore.Images.ImageColumns.BUCKET_ID + " = ?";
            // The bucket id goes last because its placeholder comes last in the selection string.
            String[] withBucket = new String[selectionArgs.length + 1];
            System.arraycopy(selectionArgs, 0, withBucket, 0, selectionArgs.length);
            withBucket[selectionArgs.length] = albumId;
            selectionArgs = withBucket;
        }
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME},
                selection, selectionArgs, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (callbacks != null) {
            callbacks.onAlbumMediaLoad(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (callbacks != null) {
            callbacks.onAlbumMediaReset();
        }
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}
