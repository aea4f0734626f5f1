package com.lorronia.texttranslator.gallery;

import android.database.Cursor;

import com.lorronia.texttranslator.utils.StaticData;

/**
 * One row of the album cursor that AlbumCollection delivers: a MediaStore bucket, or the album of
 * all images (bucket id ALBUM_ID_ALL).
 */
public class Album {

    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final String id;

    private Album(String id) {
        this.id = id;
    }

    /**
     * Reads the album at the cursor's current row.
     */
    public static Album valueOf(Cursor cursor) {
        return new Album(cursor.getString(cursor.getColumnIndex(StaticData.COLUMN_BUCKET_ID)));
    }

    public String getId() {
        return id;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }
}
