/*
 * Turns a list of image paths into File objects for the files that exist on disk, off the UI
 * thread, for sharing one document's images. Start and completed callbacks run on the UI thread
 * before and after the work.
 */
package com.lorronia.texttranslator.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareSingleDocImage extends AsyncTask<Void, Void, List<File>> {
    private CreateSingleDocImageListListener createSingleDocImageListListener;
    private Context context;
    private List<String> lstImagePath;

    public ShareSingleDocImage(Context context, CreateSingleDocImageListListener createSingleDocImageListListener, List<String> lstImagePath) {
        this.context = context;
        this.createSingleDocImageListListener = createSingleDocImageListListener;
        this.lstImagePath = lstImagePath;
    }

    @Override
    protected List<File> doInBackground(Void... voids) {
        List<File> lstFiles = new ArrayList<>();
        try {
            // A null or empty path list returns null rather than an empty list, so the completion
            // callback must handle null. A non-empty list whose files are all missing returns an
            // empty list.
            if (lstImagePath != null && lstImagePath.size() > 0) {
                for (String path : lstImagePath) {
                    File file = new File(path);
                    if (file.exists()) {

                        lstFiles.add(file);
                    }

                }
                return lstFiles;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPreExecute() {
        createSingleDocImageListListener.onCreateSingleDocImageListStart();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<File> file) {
        createSingleDocImageListListener.onCreateSingleDocImageListCompleted(file);
        super.onPostExecute(file);
    }

    public interface CreateSingleDocImageListListener {
        void onCreateSingleDocImageListStart();

        void onCreateSingleDocImageListCompleted(List<File> file);

    }
}
