/*
 * Loads a document's stored images without adding any, through the same AddImageToDocumentListener
 * callbacks the add tasks use. The start callback fires on the UI thread, the table query runs in
 * the background, and the completed callback receives the list.
 */
package com.lorronia.texttranslator.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;

import java.util.ArrayList;

public class GetExistingDocImagesByDocId extends AsyncTask<Void, Void, ArrayList<ImageModel>> {


    private final int docAccessId;
    private final Context context;
    private final AddImageToDocument.AddImageToDocumentListener addImageToDocumentListener;

    public GetExistingDocImagesByDocId(Context context, int docAccessId, AddImageToDocument.AddImageToDocumentListener addImageToDocumentListener) {
        this.docAccessId = docAccessId;
        this.context = context;
        this.addImageToDocumentListener = addImageToDocumentListener;

    }

    @Override
    protected ArrayList<ImageModel> doInBackground(Void... voids) {
        // A new table helper is created from the given Context for each run.
        return new TblDocumentImage(context).getImageForDocId(docAccessId);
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
