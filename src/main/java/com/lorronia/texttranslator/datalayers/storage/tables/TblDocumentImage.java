/*
 * Keeps one row per page image, linked to its document by doc_access_id, and keeps the image files
 * on storage in step with those rows. Readers turn rows into ImageModel objects, bare path lists
 * or a single thumbnail path, and close each cursor before returning. Where a query orders by
 * created time, results come back newest first. deleteImages, deleteSingleImage and
 * updateImagePath delete the stored file through FileUtils before changing the row, while
 * deleteImageById and deleteImage touch rows only. Moving reassigns rows to another document;
 * copying duplicates the files and inserts new rows through addImagesToDocs.
 */
package com.lorronia.texttranslator.datalayers.storage.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.DatabaseHelper;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TblDocumentImage {

    /**
     * doc_access_id holds the owning document's access id. The DDL has no foreign key, so image
     * rows outlive their document until deleteImage removes them.
     */
    private static final String TABLE_DOC_IMAGE = "tbl_document_images";
    private static final String KEY_IMAGE_ID = "doc_img_id";
    private static final String KEY_DOC_ACCESS_ID = "doc_access_id";
    private static final String KEY_IMAGE_NAME = "img_name";
    private static final String KEY_IMAGE_CREATED_TIME = "img_created_time";
    private static final String KEY_IMAGE_PATH = "img_path";
    private static final String KEY_QR_CODE_RESULT = "qr_result";

    private SQLiteDatabase database;
    private Context context;

    public TblDocumentImage(Context context) {
        // Writable handle from the DatabaseHelper singleton, shared by all the queries below.
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
        this.context = context;
    }

    /**
     * Returns the DDL for the caller to run; qr_result can stay NULL because addImagesToDocs
     * writes it only when QR text is present.
     */
    public static String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_DOC_IMAGE + "(" + KEY_IMAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_DOC_ACCESS_ID + " INTEGER,"
                + KEY_IMAGE_CREATED_TIME + " INTEGER," + KEY_IMAGE_PATH + " TEXT," + KEY_QR_CODE_RESULT + " TEXT," + KEY_IMAGE_NAME + " TEXT" + ")";
    }

    //add image to db
    public void addImagesToDocs(int docAccessId, ImageModel imageModel) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_DOC_ACCESS_ID, docAccessId);
        // This time is the ordering key for the sorted readers, so images added later appear first
        // in getImageForDocId, getImagesForDoc and getImageForQrCode.
        cv.put(KEY_IMAGE_CREATED_TIME, System.currentTimeMillis());
        cv.put(KEY_IMAGE_PATH, imageModel.getImagePath());
        cv.put(KEY_IMAGE_NAME, imageModel.getName());
        // An empty QR text is left out, so the column holds NULL rather than an empty string.
        if (!TextUtils.isEmpty(imageModel.getQrCodeText())) {
            cv.put(KEY_QR_CODE_RESULT, imageModel.getQrCodeText());
        }
        database.insert(TABLE_DOC_IMAGE, null, cv);

    }

    //get all images for particular document
    public ArrayList<ImageModel> getImageForDocId(int accessId) {
        // Gives the document's images newest first, built through getAllData.
        Cursor cursor = database.query(TABLE_DOC_IMAGE, null, KEY_DOC_ACCESS_ID + " =?", new String[]{String.valueOf(accessId)}, null, null,
                KEY_IMAGE_CREATED_TIME + " DESC");
        return getAllData(cursor);
    }

    public ArrayList<ImageModel> getAllImage() {
        // No ORDER BY, so rows come back in SQLite's own order.
        Cursor cursor = database.rawQuery("select * from " + TABLE_DOC_IMAGE, null);
        return getAllData(cursor);
    }

    /**
     * Takes ownership of the cursor and closes it in every case. Only id, name, path and access id
     * are read, not QR text. An error mid-loop returns the rows read so far; with no rows the list
     * is empty.
     */
    private ArrayList<ImageModel> getAllData(Cursor cursor) {

        ArrayList<ImageModel> list = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                // Column indices are looked up once, before the loop, instead of once per row.
                int idIndex = cursor.getColumnIndex(KEY_IMAGE_ID);
                int nameIndex = cursor.getColumnIndex(KEY_IMAGE_NAME);
                int pathIndex = cursor.getColumnIndex(KEY_IMAGE_PATH);
                int docAccessIdIndex = cursor.getColumnIndex(KEY_DOC_ACCESS_ID);

                //looping through all rows and adding to list
                do {

                    int id = cursor.getInt(idIndex);
                    String imageName = cursor.getString(nameIndex);
                    String imagePath = cursor.getString(pathIndex);
                    int imageAccessId = cursor.getInt(docAccessIdIndex);
                    ImageModel imageModel = new ImageModel(id, imageAccessId, imagePath, imageName);
                    list.add(imageModel);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            //closing cursor
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reads only the first row, QR text included, and always closes the cursor. With no rows the
     * caller gets an ImageModel from the no-argument constructor.
     */
    private ImageModel getSingleData(Cursor cursor) {

        ImageModel imageModel = new ImageModel();
        try {
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                int id = cursor.getInt(cursor.getColumnIndex(KEY_IMAGE_ID));
                int imageAccessId = cursor.getInt(cursor.getColumnIndex(KEY_DOC_ACCESS_ID));
                String imagePath = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH));
                String imageName = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_NAME));
                String qrResult = cursor.getString(cursor.getColumnIndex(KEY_QR_CODE_RESULT));
                imageModel.setId(id);
                imageModel.setDocId(imageAccessId);
                imageModel.setImagePath(imagePath);
                imageModel.setName(imageName);
                imageModel.setQrCodeText(qrResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            //closing cursor
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageModel;
    }

    /**
     * Returns only paths, newest first; TblDocument.deleteDocuments uses this list to find the
     * files to delete. NULL paths are added as null entries.
     */
    public List<String> getImagesForDoc(int docAccessId) {
        Cursor cursor = database.query(TABLE_DOC_IMAGE, new String[]{KEY_IMAGE_PATH}, KEY_DOC_ACCESS_ID + " =?", new String[]{String.valueOf(docAccessId)}, null,
                null, KEY_IMAGE_CREATED_TIME + " DESC");
        ArrayList<String> list = new ArrayList<>();
        try {
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                //looping through all rows and adding to list
                do {
                    String imagePath = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH));
                    list.add(imagePath);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            //closing cursor
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public ImageModel getImageForQrCode(int docAccessId) {
        // Rows are newest first and getSingleData reads the first row, so this returns the most
        // recently added image of the document together with its QR text.
        Cursor cursor = database.query(TABLE_DOC_IMAGE, null, KEY_DOC_ACCESS_ID + " =?", new String[]{String.valueOf(docAccessId)}, null,
                null, KEY_IMAGE_CREATED_TIME + " DESC");
        return getSingleData(cursor);
    }

    //get first non-empty image path of a document, starting from the last row
    public String getThumbnailForDoc(int accessId) {
        // No ORDER BY, so last means SQLite's own order. Walking back from the last row, the first
        // non-empty path wins: paths a, b, empty give b. An empty string is returned when there
        // are no rows or every path is empty.
        Cursor cursor = database.query(TABLE_DOC_IMAGE, new String[]{KEY_IMAGE_PATH}, KEY_DOC_ACCESS_ID + " =?", new String[]{String.valueOf(accessId)}, null,
                null, null);
        String path = "";
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToLast();
                do {
                    if (TextUtils.isEmpty(path)) {
                        String imgPath = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH));
                        if (!TextUtils.isEmpty(imgPath)) {
                            path = imgPath;
                            break;
                        }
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
        return path;
    }

    /**
     * Changes only the stored name; the file and its path stay as they are. True when the id
     * matched a row.
     */
    public boolean renameImage(int imageId, String name) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_IMAGE_NAME, name);
        try {
            return database.update(TABLE_DOC_IMAGE, cv, KEY_IMAGE_ID + " =?", new String[]{String.valueOf(imageId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean updateImagePath(int imageId, String path) {
        // The file at the old path is deleted before the row is updated. A read failure is only
        // logged, and the path update still runs.
        Cursor cursor = database.query(TABLE_DOC_IMAGE, null, KEY_IMAGE_ID + " =?", new String[]{String.valueOf(imageId)}, null,
                null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String oldPath = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH));
                FileUtils.deleteImageFromSDCardIfExist(oldPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues cv = new ContentValues();
        cv.put(KEY_IMAGE_PATH, path);
        try {
            return database.update(TABLE_DOC_IMAGE, cv, KEY_IMAGE_ID + " =?", new String[]{String.valueOf(imageId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Files are deleted row by row, each in its own try so a bad path does not stop the rest; the
     * rows are then removed by deleteImageById, whose result is returned.
     */
    public boolean deleteImages(String[] imageIds) {
        Cursor cursor = database.query(TABLE_DOC_IMAGE, new String[]{KEY_IMAGE_PATH}, KEY_IMAGE_ID + " IN (" + StaticUtils.makePlaceholders(imageIds.length) + ")",
                imageIds, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    try {
                        String path = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH));
                        FileUtils.deleteImageFromSDCardIfExist(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deleteImageById(imageIds);
    }

    public boolean deleteImageById(String[] imageIds) {
        // Removes rows only, leaving their files on storage; true when at least one row was
        // deleted.
        return database.delete(TABLE_DOC_IMAGE, KEY_IMAGE_ID + " IN (" + StaticUtils.makePlaceholders(imageIds.length) + ")", imageIds) > 0;
    }

    public boolean deleteImage(String[] docIds) {
        // Removes every image row of the listed documents without touching files. The count is
        // never negative, so any normal return is true, even for documents without images;
        // exceptions reach the caller.
        return database.delete(TABLE_DOC_IMAGE, KEY_DOC_ACCESS_ID + " IN (" + StaticUtils.makePlaceholders(docIds.length) + ")",
                docIds) >= 0;
    }

    public boolean deleteSingleImage(int imageId) {
        // The file goes first, then the row. An id that matches nothing touches no file and
        // returns false.
        Cursor cursor = database.query(TABLE_DOC_IMAGE, null, KEY_IMAGE_ID + " =?", new String[]{String.valueOf(imageId)}, null, null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH));
            FileUtils.deleteImageFromSDCardIfExist(path);
        }
        if (cursor != null) {
            cursor.close();
        }
        return database.delete(TABLE_DOC_IMAGE, KEY_IMAGE_ID + " =?", new String[]{String.valueOf(imageId)}) > 0;
    }

    public boolean moveImagesToDocId(int docAccessId, String[] imageIds) {
        // Reassigns the rows to another document and leaves names, paths and files unchanged; true
        // when at least one id matched.
        ContentValues cv = new ContentValues();
        cv.put(KEY_DOC_ACCESS_ID, docAccessId);
        try {
            return database.update(TABLE_DOC_IMAGE, cv, KEY_IMAGE_ID + " IN (" + StaticUtils.makePlaceholders(imageIds.length) + ")",
                    imageIds) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when the cursor is null, a row fails to read or a file fails to copy (rows
     * copied before it stay); matching no ids still returns true. Rows with an empty path are
     * copied as rows without a file.
     */
    public boolean copyImagesToDocId(int docAccessId, String[] imageIds) {
        // The cursor stays open while addImagesToDocs inserts the copies into the same table. The
        // finally block closes it on every exit, including the early returns.
        Cursor cursor = database.query(TABLE_DOC_IMAGE, null, KEY_IMAGE_ID + " IN (" + StaticUtils.makePlaceholders(imageIds.length) + ")",
                imageIds, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String name = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_NAME));
                        String path = cursor.getString(cursor.getColumnIndex(KEY_IMAGE_PATH));
                        if (!TextUtils.isEmpty(path)) {
                            try {
                                // If copyFile throws, no row is added: it would point at the
                                // original's file, and deleting either would destroy the other's.
                                String newName = "IMG_" + System.currentTimeMillis();
                                // copyFile receives the original name, and the copy's row gets the
                                // name taken just before; copies made in the same millisecond
                                // share that name.
                                path = StaticUtils.copyFile(path, name);
                                name = newName;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                        // Rows with an empty path keep their original name.
                        ImageModel imageModel = new ImageModel(path, name);
                        addImagesToDocs(docAccessId, imageModel);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                cursor.close();
            }
            return true;
        }
        return false;
    }
}
