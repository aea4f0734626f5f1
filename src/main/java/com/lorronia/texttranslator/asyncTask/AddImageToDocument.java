/*
 * Imports gallery images into a document in the background. Each picked image is decoded, saved
 * again as a new file under the app's image folder, and that new file is linked to the document
 * id. Callbacks run on the UI thread before and after the work. The completion callback gets the
 * document's image list read back from TblDocumentImage.
 */
package com.lorronia.texttranslator.asyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.gallery.AllImageModel;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.File;
import java.util.ArrayList;

public class AddImageToDocument extends AsyncTask<Void, Void, ArrayList<ImageModel>> {


    private int docAccessId;
    private ArrayList<AllImageModel> lstImageGalleryImages;
    private Context context;
    private AddImageToDocumentListener addImageToDocumentListener;

    public AddImageToDocument(Context context, int docAccessId, ArrayList<AllImageModel> lstImageGalleryImages, AddImageToDocumentListener addImageToDocumentListener) {
        this.docAccessId = docAccessId;
        this.lstImageGalleryImages = lstImageGalleryImages;
        this.context = context;
        this.addImageToDocumentListener = addImageToDocumentListener;

    }

    @Override
    protected ArrayList<ImageModel> doInBackground(Void... voids) {
        TblDocumentImage tblDocumentImage =new TblDocumentImage(context);
        for (AllImageModel galleryImage : lstImageGalleryImages) {
            // A path that cannot be decoded yields a null bitmap, and that image is skipped
            // without a row.
            Bitmap bitmap = BitmapFactory.decodeFile(galleryImage.getImagePath());
            if (bitmap != null) {
                // Gallery images are copied into the app's own image folder before being linked
                File dir = new File(Environment.getExternalStorageDirectory(), "TextExtractor/images");
                // The stored path is the file saveImageToSDCard returns, not the gallery path; the
                // name passed in is the current time in milliseconds.
                File file = StaticUtils.saveImageToSDCard(bitmap, String.valueOf(System.currentTimeMillis()), dir.getAbsolutePath());
                // A null return means the save produced no file, and that image is skipped.
                if (file != null) {
                    String filePath=file.getAbsolutePath();
                    ImageModel imageModel=new ImageModel(filePath,file.getName());
                    tblDocumentImage.addImagesToDocs(docAccessId, imageModel);
                }
            }


        }
        return tblDocumentImage.getImageForDocId(docAccessId);
    }

    @Override
    protected void onPostExecute(ArrayList<ImageModel> arrayList) {
        addImageToDocumentListener.onAddImageToDocumentCompleted(arrayList);
    }

    @Override
    protected void onPreExecute() {
        addImageToDocumentListener.onAddImageToDocumentStart();
    }

    /**
     * The add, capture and lookup tasks all use this listener: start runs before the background
     * work, and completed receives the document's images afterwards.
     */
    public interface AddImageToDocumentListener {
        void onAddImageToDocumentCompleted(ArrayList<ImageModel> arrayList);

        void onAddImageToDocumentStart();
    }
}
