/*
 * Data access for the advanced-OCR table, where each row holds one image's path, name, plain and
 * hOCR text, and language. Rows are grouped into documents by a document access id. Every instance
 * takes its writable database from the shared DatabaseHelper. Some methods read image paths before
 * they change or delete rows. When a path contains "TextExtractor", they delete the file on disk
 * as well. Other files are left alone. Lookups return ImageModel objects, path lists or success
 * flags; most SQL failures are printed rather than thrown.
 */
package com.lorronia.texttranslator.datalayers.storage.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.DatabaseHelper;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TblAdvanceOcr {

    private static final String TABLE_DOC_ADVANCE = "tbl_advance_document";
    private static final String KEY_IMAGE_ID = "doc_img_id";
    private static final String KEY_DOC_ACCESS_ID = "doc_access_id";
    private static final String KEY_IMAGE_PATH = "img_path";
    private static final String KEY_HOCR = "hocr_text";
    private static final String KEY_OCR = "ocr_text";
    private static final String KEY_IMAGE_NAME = "img_name";
    private static final String KEY_IMAGE_CREATED_TIME = "img_created_time";
    private static final String KEY_LANGUAGE = "ocr_language";
    /**
     * Obtained once in the constructor and reused; the helper owns the connection.
     */
    private SQLiteDatabase db;

    public TblAdvanceOcr(Context context) {
        this.db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Uses IF NOT EXISTS, so both DatabaseHelper.onCreate and onUpgrade can run it without failing
     * on an existing table.
     */
    public static String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_DOC_ADVANCE + "(" +
                KEY_IMAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_DOC_ACCESS_ID + " INTEGER," +
                KEY_IMAGE_CREATED_TIME + " INTEGER," +
                KEY_IMAGE_PATH + " TEXT," +
                KEY_HOCR + " TEXT," +
                KEY_OCR + " TEXT," +
                KEY_LANGUAGE + " TEXT," +
                KEY_IMAGE_NAME + " TEXT" +
                ")";
    }

    /**
     * The creation time is set here rather than taken from the model, and a later query sorts on
     * it. The image id is generated by AUTOINCREMENT, and the result of insert is not checked.
     */
    public void addData(int docAccessId, ImageModel imageModel) {
        ContentValues values = new ContentValues();
        values.put(KEY_DOC_ACCESS_ID, docAccessId);
        values.put(KEY_IMAGE_CREATED_TIME, System.currentTimeMillis());
        values.put(KEY_IMAGE_PATH, imageModel.getImagePath());
        values.put(KEY_IMAGE_NAME, imageModel.getName());
        values.put(KEY_HOCR, imageModel.getHocrText());
        values.put(KEY_OCR, imageModel.getOcrText());
        values.put(KEY_LANGUAGE, imageModel.getOcrLang());
        db.insert(TABLE_DOC_ADVANCE, null, values);
    }

    public ArrayList<ImageModel> getImageForDocId(int docId) {
        ArrayList<ImageModel> imageModels = new ArrayList<>();
        // Newest rows come first because the query sorts by creation time, descending.
        Cursor cr = db.query(TABLE_DOC_ADVANCE, null, KEY_DOC_ACCESS_ID + " =?",
                new String[]{String.valueOf(docId)}, null, null, KEY_IMAGE_CREATED_TIME + " DESC");
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            do {
                int imageId = cr.getInt(cr.getColumnIndex(KEY_IMAGE_ID));
                String imageName = cr.getString(cr.getColumnIndex(KEY_IMAGE_NAME));
                String imagePath = cr.getString(cr.getColumnIndex(KEY_IMAGE_PATH));
                String ocrText = cr.getString(cr.getColumnIndex(KEY_OCR));
                String hocrText = cr.getString(cr.getColumnIndex(KEY_HOCR));
                String ocrLang = cr.getString(cr.getColumnIndex(KEY_LANGUAGE));
                // The docId argument is used directly instead of being read back from the row.
                imageModels.add(new ImageModel(imageId, docId, imagePath, imageName, ocrText, ocrLang, hocrText));
            } while (cr.moveToNext());
        }
        try {
            // A null cursor would throw here, and the catch below absorbs that.
            cr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageModels;
    }

    public String getThumbnailForDoc(int docId) {
        // The query asks for no ordering, so "last" below means the last row SQLite happens to
        // return.
        Cursor cr = db.query(TABLE_DOC_ADVANCE, new String[]{KEY_IMAGE_PATH}, KEY_DOC_ACCESS_ID + " =?",
                new String[]{String.valueOf(docId)}, null, null, null);
        String thumbnailPath = "";
        if (cr != null) {
            try {
                if (cr.getCount() > 0) {
                    // Walks backward from the last row and stops at the first non-empty path. For
                    // example, rows with paths "a", "" and "" yield "a". The result is "" when the
                    // document has no rows or only empty paths.
                    cr.moveToLast();
                    do {
                        if (TextUtils.isEmpty(thumbnailPath)) {
                            String imagePath = cr.getString(cr.getColumnIndex(KEY_IMAGE_PATH));
                            if (!TextUtils.isEmpty(imagePath)) {
                                thumbnailPath = imagePath;
                                break;
                            }
                        }

                    } while (cr.moveToPrevious());
                }
                cr.close();
            } catch (Exception e) {
                try {
                    cr.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }

        }
        return thumbnailPath;
    }

    /**
     * Returns true only when a row with this id was updated.
     */
    public boolean renameImage(int imageId, String imageName) {
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_NAME, imageName);
        try {
            return db.update(TABLE_DOC_ADVANCE, values, KEY_IMAGE_ID + " =?", new String[]{String.valueOf(imageId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The old file is deleted before the row is updated. If the update then fails, the row still
     * points to a file that no longer exists.
     */
    public boolean updateImagePath(int imageId, String imagePath) {
        Cursor cr = db.query(TABLE_DOC_ADVANCE, null, KEY_IMAGE_ID + " =?",
                new String[]{String.valueOf(imageId)}, null, null, null);

        try {
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                String oldImage = cr.getString(cr.getColumnIndex(KEY_IMAGE_PATH));
                // Only paths containing "TextExtractor" are treated as files this table may
                // delete.
                if (!TextUtils.isEmpty(oldImage) && oldImage.contains("TextExtractor")) {
                    File oldFile = new File(oldImage);
                    if (oldFile.exists()) oldFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cr != null) cr.close();


        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE_PATH, imagePath);
        try {
            return db.update(TABLE_DOC_ADVANCE, values, KEY_IMAGE_ID + " =?", new String[]{String.valueOf(imageId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An empty array returns false without touching the database. Files are deleted first, one row
     * at a time: if a path is null, contains throws, the catch skips that row, and the loop moves
     * on. After that, one DELETE removes all matching rows.
     */
    public boolean deleteImages(String[] imageIds) {
        if (imageIds.length > 0) {
            Cursor cr = db.query(TABLE_DOC_ADVANCE,
                    new String[]{KEY_IMAGE_PATH},
                    KEY_IMAGE_ID + " IN (" + StaticUtils.makePlaceholders(imageIds.length) + ")",
                    imageIds, null, null, null);
            if (cr != null) {
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    do {
                        try {
                            String path = cr.getString(cr.getColumnIndex(KEY_IMAGE_PATH));
                            if (path.contains("TextExtractor")) {
                                new File(path).delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cr.moveToNext());
                }
                try {
                    cr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return db.delete(TABLE_DOC_ADVANCE,
                    KEY_IMAGE_ID + " IN (" + StaticUtils.makePlaceholders(imageIds.length) + ")", imageIds) > 0;
        }
        return false;
    }

    /**
     * Matches on the document access id, not on the image id, so it removes every row of the
     * listed documents. No files are deleted.
     */
    public boolean deleteImage(String[] imageIds) {
        return db.delete(TABLE_DOC_ADVANCE,
                KEY_DOC_ACCESS_ID + " IN (" + StaticUtils.makePlaceholders(imageIds.length) + ")",
                imageIds) > 0;
    }

    /**
     * A missing id returns false from delete, and no file is touched.
     */
    public boolean deleteSingleImage(int imageId) {
        Cursor cr = db.query(TABLE_DOC_ADVANCE,
                null,
                KEY_IMAGE_ID + " =?",
                new String[]{String.valueOf(imageId)}, null, null, null);
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            String path = cr.getString(cr.getColumnIndex(KEY_IMAGE_PATH));
            if (!TextUtils.isEmpty(path) && path.contains("TextExtractor")) {
                File file = new File(path);
                if (file.exists()) file.delete();
            }

        }
        if (cr != null) cr.close();
        return db.delete(TABLE_DOC_ADVANCE, KEY_IMAGE_ID + " =?", new String[]{String.valueOf(imageId)}) > 0;
    }

    /**
     * Changes only the document link; image ids, files and texts stay the same.
     */
    public boolean moveImagesToDocId(int docId, String[] imageIds) {
        ContentValues values = new ContentValues();
        values.put(KEY_DOC_ACCESS_ID, docId);
        try {
            return db.update(TABLE_DOC_ADVANCE, values, KEY_IMAGE_ID + " IN (" + StaticUtils.makePlaceholders(imageIds.length) + ")",
                    imageIds) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Paths come back newest first, and null paths are kept in the list.
     */
    public List<String> getImagesForDoc(int docId) {
        List<String> paths = new ArrayList<>();
        Cursor cr = db.query(TABLE_DOC_ADVANCE, new String[]{KEY_IMAGE_PATH},
                KEY_DOC_ACCESS_ID + " =?", new String[]{String.valueOf(docId)},
                null, null, KEY_IMAGE_CREATED_TIME + " DESC");
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                do {
                    String path = cr.getString(cr.getColumnIndex(KEY_IMAGE_PATH));
                    paths.add(path);
                } while (cr.moveToNext());
            }
            try {
                cr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paths;
    }

    /**
     * Adds a new row for each source row under docId, and leaves the source rows in place. Only
     * the path and name are passed on, so the copy's OCR text, hOCR text and language come from
     * what the two-argument ImageModel constructor sets. The method returns true whenever the
     * cursor was non-null, even if no ids matched.
     */
    public boolean copyImagesToDocId(int docId, String[] imageIds) {
        Cursor cr = db.query(TABLE_DOC_ADVANCE,
                null,
                KEY_IMAGE_ID + " IN (" + StaticUtils.makePlaceholders(imageIds.length) + ")",
                imageIds, null, null, null);
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                do {
                    String name = cr.getString(cr.getColumnIndex(KEY_IMAGE_NAME));
                    String path = cr.getString(cr.getColumnIndex(KEY_IMAGE_PATH));
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            String newName = "IMG_" + System.currentTimeMillis();
                            // The copy is made with the old name. Only after a successful copy
                            // does the new row take the timestamp name. If copying throws, the new
                            // row keeps the original path and name.
                            path = StaticUtils.copyFile(path, name);
                            name = newName;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    addData(docId, new ImageModel(path, name));
                } while (cr.moveToNext());
            }
            if (cr != null) {
                try {
                    cr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * The id is matched against the document access id, and the fields of the last returned row
     * are used. The image id is not set. With no matching rows, the bare new ImageModel is
     * returned.
     */
    public ImageModel getAdvanceDocumentDetailById(int documentId) {

        ImageModel imageModel = new ImageModel();

        Cursor cursor = db.query(TABLE_DOC_ADVANCE,
                null,
                KEY_DOC_ACCESS_ID + "=?",
                new String[]{String.valueOf(documentId)}, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    int docId = cursor.getInt(cursor.getColumnIndex(KEY_DOC_ACCESS_ID));
                    String imagePath = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH));
                    String imageName = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_NAME));
                    String hocrText = cursor.getString(cursor.getColumnIndex(KEY_HOCR));
                    String ocrText = cursor.getString(cursor.getColumnIndex(KEY_OCR));
                    String ocrLang = cursor.getString(cursor.getColumnIndex(KEY_LANGUAGE));

                    imageModel.setDocId(docId);
                    imageModel.setImagePath(imagePath);
                    imageModel.setName(imageName);
                    imageModel.setHocrText(hocrText);
                    imageModel.setOcrText(ocrText);
                    imageModel.setOcrLang(ocrLang);

                }
                cursor.close();
            } catch (Exception ex) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ex.printStackTrace();
            }

        }
        return imageModel;
    }


    /**
     * Works the same way as the lookup by document id, but matches on the exact stored path.
     * Duplicate paths resolve to the last returned row.
     */
    public ImageModel getAdvanceDocumentDetailByPath(String path) {

        ImageModel imageModel = new ImageModel();

        Cursor cursor = db.query(TABLE_DOC_ADVANCE,
                null,
                KEY_IMAGE_PATH + "=?",
                new String[]{String.valueOf(path)}, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    int docId = cursor.getInt(cursor.getColumnIndex(KEY_DOC_ACCESS_ID));
                    String imagePath = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH));
                    String imageName = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_NAME));
                    String hocrText = cursor.getString(cursor.getColumnIndex(KEY_HOCR));
                    String ocrText = cursor.getString(cursor.getColumnIndex(KEY_OCR));
                    String ocrLang = cursor.getString(cursor.getColumnIndex(KEY_LANGUAGE));

                    imageModel.setDocId(docId);
                    imageModel.setImagePath(imagePath);
                    imageModel.setName(imageName);
                    imageModel.setHocrText(hocrText);
                    imageModel.setOcrText(ocrText);
                    imageModel.setOcrLang(ocrLang);

                }
                cursor.close();
            } catch (Exception ex) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ex.printStackTrace();
            }

        }
        return imageModel;
    }

    /**
     * Every row of the document gets the same OCR text. Writing the document id back to its own
     * value changes nothing, and failures are only printed.
     */
    public void updateOCRTextByID(int docId, String ocrText) {
        ContentValues values = new ContentValues();
        values.put(KEY_DOC_ACCESS_ID, docId);
        values.put(KEY_OCR, ocrText);
        try {
            db.update(TABLE_DOC_ADVANCE, values, KEY_DOC_ACCESS_ID + "=?", new String[]{String.valueOf(docId)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
