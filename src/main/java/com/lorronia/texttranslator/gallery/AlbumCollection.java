package com.lorronia.texttranslator.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.utils.StaticData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the device's image albums through the activity's LoaderManager. The cursor handed to
 * onAlbumLoad has the columns StaticData.COLUMN_URI (content Uri of the album's newest image),
 * COLUMN_BUCKET_ID, COLUMN_BUCKET_DISPLAY_NAME and COLUMN_COUNT. Its first row is always the album
 * of all images (bucket id -1), followed by one row per bucket, newest first. The loader owns the
 * cursor: callers must not close it.
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;

    private Context context;
    private LoaderManager loaderManager;
    private AlbumCallbacks callbacks;
    /**
     * Index of the album the screen currently shows.
     */
    private int currentSelection;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        context = activity.getApplicationContext();
        loaderManager = LoaderManager.getInstance(activity);
        this.callbacks = callbacks;
    }

    /**
     * Starts the album query, or hands over the cursor an earlier load (before a configuration
     * change) already produced.
     */
    public void loadAlbums() {
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AlbumLoader(context);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (callbacks != null) {
            callbacks.onAlbumLoad(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (callbacks != null) {
            callbacks.onAlbumReset();
        }
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    /**
     * Queries every listed image, newest first, and folds the rows into one row per bucket.
     */
    private static class AlbumLoader extends CursorLoader {

        private static final String[] COLUMNS = {StaticData.COLUMN_URI, StaticData.COLUMN_BUCKET_ID,
                StaticData.COLUMN_BUCKET_DISPLAY_NAME, StaticData.COLUMN_COUNT};

        AlbumLoader(Context context) {
            super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME},
                    SelectionSpec.mimeTypeSelection(), SelectionSpec.mimeTypeArgs(),
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
        }

        @Override
        public Cursor loadInBackground() {
            Cursor images = super.loadInBackground();
            String allCover = null;
            int allCount = 0;
            // bucket id -> {cover uri, bucket id, name, count}, in order of each bucket's newest image
            Map<String, Object[]> buckets = new LinkedHashMap<>();
            if (images != null) {
                try {
                    int idColumn = images.getColumnIndex(MediaStore.MediaColumns._ID);
                    int bucketIdColumn = images.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    int bucketNameColumn = images.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    while (images.moveToNext()) {
                        String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                images.getLong(idColumn)).toString();
                        if (allCover == null) {
                            allCover = uri;
                        }
                        allCount++;
                        String bucketId = images.getString(bucketIdColumn);
                        if (bucketId == null) {
                            continue;
                        }
                        Object[] bucket = buckets.get(bucketId);
                        if (bucket == null) {
                            buckets.put(bucketId, new Object[]{uri, Long.parseLong(bucketId),
                                    images.getString(bucketNameColumn), 1});
                        } else {
                            bucket[3] = (int) bucket[3] + 1;
                        }
                    }
                } finally {
                    images.close();
                }
            }

            MatrixCursor albums = new MatrixCursor(COLUMNS);
            albums.addRow(new Object[]{allCover, Long.parseLong(Album.ALBUM_ID_ALL),
                    getContext().getString(R.string.album_name_all), allCount});
            for (Object[] bucket : buckets.values()) {
                albums.addRow(bucket);
            }
            return albums;
        }
    }
}
