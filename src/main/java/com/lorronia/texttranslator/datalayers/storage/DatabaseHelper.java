/*
 * Opens the SQLite database that holds the document, document-image and advanced-OCR tables, and
 * usually serves one shared helper. A new install creates all three tables. Upgrading from version
 * 1 adds only the advanced-OCR table.
 */
package com.lorronia.texttranslator.datalayers.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.lorronia.texttranslator.datalayers.storage.tables.TblAdvanceOcr;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "DB_DOC_SCANNER";
    private static final int DB_VERSION = 2;
    private static DatabaseHelper sharedInstance;

    /**
     * Lazily creates the shared helper; the Context from the first call is the one kept.
     */
    public static synchronized DatabaseHelper getInstance(Context mContext) {
        if (sharedInstance == null) {
            sharedInstance = new DatabaseHelper(mContext);
        }
        return sharedInstance;
    }

    /**
     * Public as well, so helpers can also be built outside getInstance.
     */
    public DatabaseHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Makes the helper whose database is being created the shared one, even when it was built
        // through the public constructor.
        sharedInstance = this;
        db.execSQL(TblDocument.createTable());
        db.execSQL(TblDocumentImage.createTable());
        db.execSQL(TblAdvanceOcr.createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // Upgrading 1→2 enters case 1 and creates only the advanced-OCR table, because the
            // other two already exist. The case has no break, so any case added below it would
            // also run.
            switch (oldVersion) {
                case 1:
                    db.execSQL(TblAdvanceOcr.createTable());
            }
        }
    }
}
