/*
 * Gathers the image files of several documents into one flat list for sharing. The table helper is
 * chosen once from docType: advance OCR documents read from TblAdvanceOcr, all others from
 * TblDocumentImage. For each selected id, the paths are checked on disk and the existing files are
 * appended in document order. The listener's start and completed callbacks run on the UI thread
 * before and after the work.
 */
package com.lorronia.texttranslator.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.lorronia.texttranslator.datalayers.storage.tables.TblAdvanceOcr;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.utils.StaticData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareMultiDocImageList extends AsyncTask<Void, Void, List<File>> {
    private CreateMultiDocImagesListener createMultiDocImagesListener;
    private Context context;
    private int docType;
    private List<Integer> selectedDocsAccessIds;

    public ShareMultiDocImageList(Context context, int docType, CreateMultiDocImagesListener createMultiDocImagesListener, List<Integer> lsSelectedDocsAccessIds) {
        this.context = context;
        this.docType = docType;
        this.createMultiDocImagesListener = createMultiDocImagesListener;
        this.selectedDocsAccessIds = lsSelectedDocsAccessIds;
    }

    @Override
    protected List<File> doInBackground(Void... voids) {
        List<String> imagesPathList = null;
        // Files from every selected document collect here, not just those of the last one.
        List<File> lstFiles = new ArrayList<>();
        TblDocumentImage tblDocumentImage;
        TblAdvanceOcr tblAdvanceOcr;
        // Document type 4 keeps its images in the advance OCR table
        if (docType == StaticData.TYPE_ADVANCE_OCR) {
            tblAdvanceOcr = new TblAdvanceOcr(context);
            tblDocumentImage = null;
        } else {
            tblDocumentImage = new TblDocumentImage(context);
            tblAdvanceOcr = null;
        }
        // The result does not record which document a file came from, and an empty selection
        // yields an empty list rather than null.
        for (Integer docAccessId : selectedDocsAccessIds) {
            if (docType == StaticData.TYPE_ADVANCE_OCR) {
                if (tblAdvanceOcr != null)
                    imagesPathList = tblAdvanceOcr.getImagesForDoc(docAccessId);

            } else {
                if (tblDocumentImage != null)
                    imagesPathList = tblDocumentImage.getImagesForDoc(docAccessId);
                else
                    imagesPathList = null;
            }
            // A failure while reading one document's paths, including a null list, is printed, and
            // the loop moves on to the next id.
            try{
                if (imagesPathList.size() > 0) {
                    for (String path : imagesPathList) {
                        File file = new File(path);
                        // Paths whose file no longer exists are dropped, so the list can be
                        // shorter than the stored rows.
                        if (file.exists()) {
                            lstFiles.add(file);
                        }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return lstFiles;
    }

    @Override
    protected void onPreExecute() {
        createMultiDocImagesListener.onCreateMultiDocImagesStart();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<File> file) {
        super.onPostExecute(file);
        createMultiDocImagesListener.onCreateMultiDocImagesCompleted(file);
    }

    public interface CreateMultiDocImagesListener {
        void onCreateMultiDocImagesStart();

        void onCreateMultiDocImagesCompleted(List<File> file);

    }
}
