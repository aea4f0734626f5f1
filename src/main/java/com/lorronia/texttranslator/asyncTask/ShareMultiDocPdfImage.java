/*
 * Turns each selected document into its own PDF and returns the PDF files for sharing. The table
 * helper is chosen once from docType. For each id, the image paths are read and passed to
 * StaticUtils.createPdfFromImage with the "Image" label; for non-advance-OCR documents they are
 * reversed first. The start and completed callbacks run on the UI thread before and after the
 * work.
 */
package com.lorronia.texttranslator.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.lorronia.texttranslator.datalayers.storage.tables.TblAdvanceOcr;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareMultiDocPdfImage extends AsyncTask<Void, Void, List<File>> {
    private CreatePdfForMultiDocListener createPdfForMultiDocListener;
    private Context context;
    private int docType;
    private List<Integer> selectedDocsAccessIds;

    public ShareMultiDocPdfImage(Context context, int docType, CreatePdfForMultiDocListener createPdfForMultiDocListener, List<Integer> lsSelectedDocsAccessIds) {
        this.docType = docType;
        this.context = context;
        this.createPdfForMultiDocListener = createPdfForMultiDocListener;
        this.selectedDocsAccessIds = lsSelectedDocsAccessIds;
    }

    @Override
    protected List<File> doInBackground(Void... voids) {
        List<String> imagesPathList=null;
        List<File> lstFiles=new ArrayList<>();
        TblDocumentImage tblDocumentImage;
        TblAdvanceOcr tblAdvanceOcr;
        // Document type 4 keeps its images in the advance OCR table
        if(docType==StaticData.TYPE_ADVANCE_OCR){
            tblAdvanceOcr=new TblAdvanceOcr(context);
            tblDocumentImage=null;
        }else{
            tblDocumentImage=new TblDocumentImage(context);
            tblAdvanceOcr=null;
        }
        for (Integer docAccessId :selectedDocsAccessIds) {
            if(docType==StaticData.TYPE_ADVANCE_OCR){
                if(tblAdvanceOcr!=null)
                     imagesPathList = tblAdvanceOcr.getImagesForDoc(docAccessId);

            }else{
                if(tblDocumentImage!=null) {
                    imagesPathList = tblDocumentImage.getImagesForDoc(docAccessId);
                    // Collections.reverse changes the returned list in place; advance OCR paths
                    // keep their stored order.
                    Collections.reverse(imagesPathList); // rows come newest first; pages go in capture order
                } else
                    imagesPathList=null;
            }
            // The PDF directory is prepared once per document. If it cannot be obtained, that
            // document gets no PDF, and the loop continues.
            File pdfDir=FileUtils.createPdfDirectoryIfRequired(context);
            if(pdfDir!=null) {
                // A document with no images adds no entry, so the result can be shorter than
                // selectedDocsAccessIds and its positions need not match the ids. For example,
                // selecting ids 3, 7 and 9 where 7 has no images gives two PDFs, for 3 and 9.
                if (imagesPathList != null && imagesPathList.size() > 0) {
                    lstFiles.add(StaticUtils.createPdfFromImage(imagesPathList, "Image"));
                }
            }
        }
        return lstFiles;
    }


    @Override
    protected void onPreExecute() {
        createPdfForMultiDocListener.onCreatePdfForMultiDocStart();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<File> file) {
        super.onPostExecute(file);
        createPdfForMultiDocListener.onCreatePdfForMultiDocCompleted(file);
    }

    public interface CreatePdfForMultiDocListener {
        void onCreatePdfForMultiDocStart();

        void onCreatePdfForMultiDocCompleted(List<File> file);

    }
}
