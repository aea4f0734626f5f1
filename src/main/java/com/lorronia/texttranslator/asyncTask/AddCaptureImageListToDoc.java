/*
 * Links already-captured image files to a document in the background and reports the document's
 * full image list. The listener's start callback fires on the UI thread first. doInBackground then
 * inserts one row for each file that still exists, through TblDocumentImage. The completion
 * callback receives the list read back for the same document id.
 */
package com.lorronia.texttranslator.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.model.MediaInfo;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;

import java.io.File;
import java.util.ArrayList;

public class AddCaptureImageListToDoc extends AsyncTask<Void, Void, ArrayList<ImageModel>> {
    private final int docAccessId;
    private final ArrayList<MediaInfo> lstCapturedImages;
    private final Context context;
    private final AddImageToDocument.AddImageToDocumentListener addImageToDocumentListener;

    public AddCaptureImageListToDoc(Context context, int docAccessId, ArrayList<MediaInfo> lstCapturedImages, AddImageToDocument.AddImageToDocumentListener addImageToDocumentListener) {
        this.docAccessId = docAccessId;
        this.lstCapturedImages = lstCapturedImages;
        this.context = context;
        this.addImageToDocumentListener = addImageToDocumentListener;

    }

    @Override
    protected ArrayList<ImageModel> doInBackground(Void... voids) {
        TblDocumentImage tblDocumentImage =new TblDocumentImage(context);
        // Captured images are linked in place, not copied. A path whose file is gone is skipped
        // without a row, so an empty or all-missing list inserts nothing but still returns the
        // images already stored.
        for (MediaInfo mediaInfo : lstCapturedImages) {
            File file = new File(mediaInfo.imagePath);
            if (file.exists()) {
                ImageModel imageModel=new ImageModel(file.getAbsolutePath(),file.getName());
                tblDocumentImage.addImagesToDocs(docAccessId, imageModel);
            }


        }
        // Reading the table again after the inserts gives the listener the table's list for the
        // document, not just the files added in this run.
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
}
