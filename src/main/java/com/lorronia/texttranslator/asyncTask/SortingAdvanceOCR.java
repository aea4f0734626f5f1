/*
 * Loads every document of one type from TblDocument in the background. It then hands the list,
 * with the caller's sort value, to the listener on the UI thread.
 */
package com.lorronia.texttranslator.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.lorronia.texttranslator.datalayers.model.DocumentModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;

import java.util.List;

public class SortingAdvanceOCR extends AsyncTask<Void,Void,List<DocumentModel>> {

    private SortingAdvanceOCRListener sortingAdvanceOCRListener;
    private Context context;
    private int sortValue;
    private  int docType;
    public SortingAdvanceOCR(int sortValue, Context context,int docType,SortingAdvanceOCRListener sortingAdvanceOCRListener ) {
        this.sortValue=sortValue;
        this.context=context;
        this.sortingAdvanceOCRListener=sortingAdvanceOCRListener;
        this.docType=docType;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sortingAdvanceOCRListener.onSortingAdvanceOCRStart();
    }

    @Override
    protected List<DocumentModel> doInBackground(Void... voids) {
        // No ordering is applied here; the list comes back as TblDocument returns it.
        return  new TblDocument(context).getAllDocumentsList(docType);

    }

    @Override
    protected void onPostExecute(List<DocumentModel> documentsList) {
        super.onPostExecute(documentsList);
        // This class uses sortValue only to pass it back here with the list, unchanged.
        sortingAdvanceOCRListener.onSortingAdvanceOCRCompleted(sortValue,documentsList);
    }

    public interface SortingAdvanceOCRListener {
        void onSortingAdvanceOCRStart();
        void onSortingAdvanceOCRCompleted(int sortValue,List<DocumentModel> documentsList);
    }
}
