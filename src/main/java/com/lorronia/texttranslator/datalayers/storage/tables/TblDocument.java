/*
 * Stores document rows in SQLite and links each one to its pages, kept either in the image table
 * or in the advance OCR table, through doc_access_id. Creating a document inserts the row, then
 * writes the generated doc_id into doc_access_id with a second write, then files the given images
 * under that id. Every method that selects documents by id matches on doc_access_id, not doc_id.
 * Readers build DocumentModel objects and take the thumbnail from the image table, or from the
 * advance OCR table for that type. Deleting removes the document rows first, then the files and
 * image rows of the chosen table.
 */
package com.lorronia.texttranslator.datalayers.storage.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorronia.texttranslator.datalayers.model.DocumentModel;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.DatabaseHelper;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TblDocument {

    private static final String TABLE_DOCUMENT = "tbl_document";
    private static final String KEY_DOC_ID = "doc_id";
    private static final String KEY_DOC_TITLE = "doc_title";
    private static final String KEY_DOC_CREATED_TIME = "doc_created_time";
    private static final String KEY_DOC_UPDATED_TIME = "doc_updated_time";
    private static final String KEY_DOC_TYPE = "doc_type";
    private static final String KEY_DOC_ACCESS_ID = "doc_access_id";
    private static final String KEY_DOC_IS_PROTECTED = "doc_is_protected";

    /**
     * Writable handle from the DatabaseHelper singleton, taken once in the constructor; context is
     * kept only to build the TblDocumentImage and TblAdvanceOcr helpers that the methods create.
     */
    private SQLiteDatabase database;
    private Context context;

    public TblDocument(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
        this.context = context;
    }

    /**
     * Returns the DDL for the caller to run; IF NOT EXISTS makes running it again harmless, and
     * doc_is_protected starts at 0, which the readers turn into false.
     */
    public static String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_DOCUMENT + "(" + KEY_DOC_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_DOC_ACCESS_ID + " INTEGER,"
                + KEY_DOC_TITLE + " TEXT," + KEY_DOC_IS_PROTECTED + " INTEGER DEFAULT 0," + KEY_DOC_UPDATED_TIME + " INTEGER," + KEY_DOC_TYPE
                + " INTEGER," + KEY_DOC_CREATED_TIME + " INTEGER" + ")";
    }

    /**
     * Creates a document with no images by passing null for both image models.
     */
    public long createNewData(String docName, int docType) {
        return createNewData(docName, docType, null);
    }

    public long createNewData(String docName, int docType, ImageModel imageModel) {
        return createNewData(docName, docType, imageModel, null);
    }

    //create new document
    public long createNewData(String docName, int docType, ImageModel imageModel, ImageModel secondImageModel) {
        // Each timestamp comes from its own clock read, so the two can differ by a millisecond.
        // doc_access_id is left out because its value is the row id that only the insert produces.
        ContentValues cv = new ContentValues();
        cv.put(KEY_DOC_TITLE, docName);
        cv.put(KEY_DOC_CREATED_TIME, System.currentTimeMillis());
        cv.put(KEY_DOC_UPDATED_TIME, System.currentTimeMillis());
        cv.put(KEY_DOC_TYPE, docType);
        try {
            // The new doc_id comes back as a long and is narrowed to int, the id type that the
            // image helpers and the lookups here take.
            int accessId = (int) database.insert(TABLE_DOCUMENT, null, cv);
            // The same ContentValues is reused, so the update rewrites title, times and type with
            // the same values and adds doc_access_id. Example: an insert that yields doc_id 7
            // stores access id 7, and the images are filed under 7. Without this step the access
            // id stays NULL and no lookup by access id finds the row. A failure here is only
            // logged.
            cv.put(KEY_DOC_ACCESS_ID, accessId);
            try {
                database.update(TABLE_DOCUMENT, cv, KEY_DOC_ID + "=?", new String[]{String.valueOf(accessId)});
            } catch (Exception e) {
                e.printStackTrace();
            }

            //add in image table with access id as document id
            TblDocumentImage tblDocumentImage = new TblDocumentImage(context);
            // A first image with non-empty OCR text goes to the advance OCR table; otherwise it
            // becomes a plain page. A second image always goes to the plain image table.
            if (imageModel != null) {
                if (!TextUtils.isEmpty(imageModel.getOcrText())) {
                    TblAdvanceOcr tblAdvanceOcr = new TblAdvanceOcr(context);
                    tblAdvanceOcr.addData(accessId, imageModel);
                } else {
                    tblDocumentImage.addImagesToDocs(accessId, imageModel);
                }
            }
            if (secondImageModel != null) {
                tblDocumentImage.addImagesToDocs(accessId, secondImageModel);
            }
            // -1 comes back only when an exception escapes from the insert or the image helpers;
            // rows already written stay.
            return accessId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    //get document detail
    public DocumentModel getDocumentDetailById(int accessId) {
        // The default model is returned when no row matches or reading fails, so a missing
        // document is not signalled by null.
        DocumentModel documentModel = new DocumentModel();
        Cursor cursor = database.query(TABLE_DOCUMENT, null, KEY_DOC_ACCESS_ID + "=?", new String[]{String.valueOf(accessId)}, null, null, null);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                // If several rows share the access id, the last one in SQLite's own order wins,
                // since there is no ORDER BY. No doc_type filter applies, so the thumbnail always
                // comes from the plain image table.
                cursor.moveToLast();
                int accID = cursor.getInt(cursor.getColumnIndex(KEY_DOC_ACCESS_ID));
                String docName = cursor.getString(cursor.getColumnIndex(KEY_DOC_TITLE));
                long createdTime = cursor.getLong(cursor.getColumnIndex(KEY_DOC_CREATED_TIME));
                long updatedTime = cursor.getLong(cursor.getColumnIndex(KEY_DOC_UPDATED_TIME));
                boolean isProtected = (cursor.getInt(cursor.getColumnIndex(KEY_DOC_IS_PROTECTED)) == 1);
                documentModel = new DocumentModel(accID, docName, createdTime, updatedTime, isProtected);
                TblDocumentImage tblDocumentImage = new TblDocumentImage(context);
                documentModel.setThumbnailPath(tblDocumentImage.getThumbnailForDoc(accID));
                cursor.close();
                return documentModel;

            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // The close is wrapped on its own so that a null cursor or a failed close cannot hide
            // the original error, which is then only logged.
            try {
                cursor.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            e.printStackTrace();
        }
        return documentModel;
    }

    /**
     * Also refreshes the updated time. Returns true when a row with that access id changed.
     */
    public boolean renameDocument(int docAccessId, String name) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DOC_TITLE, name);
        cv.put(KEY_DOC_UPDATED_TIME, System.currentTimeMillis());

        try {
            return database.update(TABLE_DOCUMENT, cv, KEY_DOC_ACCESS_ID + " =?", new String[]{String.valueOf(docAccessId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setDocumentPasswordProtectedStatus(String[] docAccessIdList, boolean isPasswordEnabled) {
        ContentValues cv = new ContentValues();
        // The Boolean is bound as 1 or 0, which matches the == 1 test that the readers apply.
        cv.put(KEY_DOC_IS_PROTECTED, isPasswordEnabled);
        try {
            // One array supplies both the IN placeholders and their bound values, so the
            // makePlaceholders count must equal its length. Returns true if any listed document
            // changed.
            return database.update(TABLE_DOCUMENT, cv, KEY_DOC_ACCESS_ID + " IN (" + StaticUtils.makePlaceholders(docAccessIdList.length) + ")",
                    docAccessIdList) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean deleteDocuments(String[] docAccessIdList, int docType) {
        // Document rows are deleted first. docType then applies to every id in the array, so all
        // ids are treated as the same kind when their paths are looked up.
        database.delete(TABLE_DOCUMENT, KEY_DOC_ACCESS_ID + " IN (" + StaticUtils.makePlaceholders(docAccessIdList.length) + ")",
                docAccessIdList);
        TblDocumentImage tblDocumentImage = new TblDocumentImage(context);
        TblAdvanceOcr tblAdvanceOcr = new TblAdvanceOcr(context);
        for (String accessId : docAccessIdList) {
            // Each id has its own try, so a non-numeric id or a failed lookup skips only that
            // document's files.
            try {
                List<String> pathList = new ArrayList<>();
                if (docType == StaticData.TYPE_ADVANCE_OCR) {
                    pathList = tblAdvanceOcr.getImagesForDoc(Integer.parseInt(accessId));
                } else {
                    pathList = tblDocumentImage.getImagesForDoc(Integer.parseInt(accessId));
                }
                for (String path : pathList) {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // Only files whose path contains TextExtractor are removed from storage;
                        // rows for other paths are still deleted below.
                        if (path.contains("TextExtractor") && file.exists()) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Image rows go only after their paths were read, because once the rows are gone the paths
        // are lost. On the plain branch the result is true even when no image rows matched.
        if (docType == StaticData.TYPE_ADVANCE_OCR) {
            return tblAdvanceOcr.deleteImage(docAccessIdList);
        } else {
            return tblDocumentImage.deleteImage(docAccessIdList);
        }
    }

    public List<DocumentModel> getAllDocumentsList(int docType) {
        // Rows arrive newest first, and the loop walks backward from the last row, so the list
        // ends oldest first. Example: created times 300, 200, 100 in the cursor become 100, 200,
        // 300 in the list.
        Cursor cursor = database.query(TABLE_DOCUMENT, null, KEY_DOC_TYPE + " =?", new String[]{String.valueOf(docType)},
                null, null, KEY_DOC_CREATED_TIME + " DESC");
        List<DocumentModel> list = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                TblDocumentImage tblDocumentImage = new TblDocumentImage(context);
                do {
                    int docId = cursor.getInt(cursor.getColumnIndex(KEY_DOC_ACCESS_ID));
                    String docName = cursor.getString(cursor.getColumnIndex(KEY_DOC_TITLE));
                    long createdTime = cursor.getLong(cursor.getColumnIndex(KEY_DOC_CREATED_TIME));
                    long updatedTime = cursor.getLong(cursor.getColumnIndex(KEY_DOC_UPDATED_TIME));
                    boolean isProtected = (cursor.getInt(cursor.getColumnIndex(KEY_DOC_IS_PROTECTED)) == 1);
                    DocumentModel documentModel = new DocumentModel(docId, docName, createdTime, updatedTime, isProtected);
                    // Advance OCR documents take their thumbnail and ImageModel from the advance
                    // OCR table, using a new helper for each row.
                    if (docType == StaticData.TYPE_ADVANCE_OCR) {
                        TblAdvanceOcr tblAdvanceOcr = new TblAdvanceOcr(context);
                        ImageModel imageModel = tblAdvanceOcr.getAdvanceDocumentDetailById(docId);
                        documentModel.setThumbnailPath(imageModel.getImagePath());
                        documentModel.setImageModel(imageModel);
                        list.add(documentModel);
                    } else {
                        documentModel.setThumbnailPath(tblDocumentImage.getThumbnailForDoc(docId));
                        list.add(documentModel);
                    }
                } while (cursor.moveToPrevious());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // On error the cursor is closed and the rows gathered so far are returned, so a
            // failure mid-loop gives a shortened list.
            try {
                cursor.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            e.printStackTrace();
        }
        return list;
    }

    public List<DocumentModel> getAllDocListWithoutDocAccessId(int accessId) {
        // Always lists TYPE_DOC documents and leaves out only the row whose access id equals the
        // argument; the list is ordered oldest first, as in getAllDocumentsList.
        Cursor cursor = database.query(TABLE_DOCUMENT, null, KEY_DOC_TYPE + " =?", new String[]{String.valueOf(StaticData.TYPE_DOC)},
                null, null, KEY_DOC_CREATED_TIME + " DESC");
        List<DocumentModel> list = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                TblDocumentImage tblDocumentImage = new TblDocumentImage(context);
                do {
                    int docId = cursor.getInt(cursor.getColumnIndex(KEY_DOC_ACCESS_ID));
                    if (docId != accessId) {
                        String docName = cursor.getString(cursor.getColumnIndex(KEY_DOC_TITLE));
                        long createdTime = cursor.getLong(cursor.getColumnIndex(KEY_DOC_CREATED_TIME));
                        long updatedTime = cursor.getLong(cursor.getColumnIndex(KEY_DOC_UPDATED_TIME));
                        boolean isProtected = (cursor.getInt(cursor.getColumnIndex(KEY_DOC_IS_PROTECTED)) == 1);
                        DocumentModel documentModel = new DocumentModel(docId, docName, createdTime, updatedTime, isProtected);
                        documentModel.setThumbnailPath(tblDocumentImage.getThumbnailForDoc(docId));
                        list.add(documentModel);
                    }
                } while (cursor.moveToPrevious());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            try {
                cursor.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            e.printStackTrace();
        }
        return list;
    }


    //get document detail
    public DocumentModel getAdvanceDocumentDetailById(int accessId) {
        DocumentModel documentModel = new DocumentModel();
        Cursor cursor = database.query(TABLE_DOCUMENT, null, KEY_DOC_ACCESS_ID + "=?", new String[]{String.valueOf(accessId)}, null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                int accID = cursor.getInt(cursor.getColumnIndex(KEY_DOC_ACCESS_ID));
                String docName = cursor.getString(cursor.getColumnIndex(KEY_DOC_TITLE));
                long createdTime = cursor.getLong(cursor.getColumnIndex(KEY_DOC_CREATED_TIME));
                long updatedTime = cursor.getLong(cursor.getColumnIndex(KEY_DOC_UPDATED_TIME));
                boolean isProtected = (cursor.getInt(cursor.getColumnIndex(KEY_DOC_IS_PROTECTED)) == 1);
                documentModel = new DocumentModel(accID, docName, createdTime, updatedTime, isProtected);
                TblAdvanceOcr tblAdvanceOcr = new TblAdvanceOcr(context);
                // If this returns null, the resulting exception is caught below and the caller
                // gets the empty default model.
                ImageModel imageModel = tblAdvanceOcr.getAdvanceDocumentDetailById(accID);
                documentModel.setThumbnailPath(imageModel.getImagePath());
                documentModel.setImageModel(imageModel);
                cursor.close();
                return documentModel;

            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            try {
                cursor.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            e.printStackTrace();
        }
        return documentModel;
    }

}
