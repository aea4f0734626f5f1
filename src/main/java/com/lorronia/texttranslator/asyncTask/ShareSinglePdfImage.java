/*
 * Creates one PDF from a given list of image paths in the background and hands it, or null, to the
 * listener. The PDF directory must be available first. At least one path must also name an
 * existing file before StaticUtils.createPdfFromImage is called with the "Image" label.
 */
package com.lorronia.texttranslator.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.File;
import java.util.List;

public class ShareSinglePdfImage extends AsyncTask<Void, Void, File> {
    private CreatePdfForSelectedListener createPdfForSelectedListener;
    private Context context;

    private List<String> lstImagePath;

    public ShareSinglePdfImage(Context context, CreatePdfForSelectedListener createPdfForSelectedListener, List<String> lstImagePath) {
        this.context = context;
        this.createPdfForSelectedListener = createPdfForSelectedListener;
        this.lstImagePath = lstImagePath;

    }

    @Override
    protected File doInBackground(Void... voids) {
        List<String> imagesPathList = lstImagePath;
        boolean isImageAvailable=false;
        File pdfDir = FileUtils.createPdfDirectoryIfRequired(context);
        if (pdfDir != null) {
            if (imagesPathList.size() > 0) {
                // The scan only sets a flag and does not filter, so once any image exists the
                // whole list is passed on. For example, ["", "/gone.jpg", "/a.jpg"] with only
                // a.jpg present still sends all three paths.
                for(String str:imagesPathList){
                    if (!TextUtils.isEmpty(str)){
                        File imgFile=new File(str);
                        if(imgFile.exists()){
                            isImageAvailable=true;
                        }
                    }
                }
                if (isImageAvailable&&imagesPathList.size() > 0) {
                    return StaticUtils.createPdfFromImage(imagesPathList, "Image");
                }
            }
        }
        // Reached when the directory is unavailable, the list is empty or no listed file exists.
        return null;
    }


    @Override
    protected void onPreExecute() {
        createPdfForSelectedListener.onCreatePdfForSelectedStart();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(File file) {
        createPdfForSelectedListener.onCreatePdfForSelectedCompleted(file);
        super.onPostExecute(file);
    }


    public interface CreatePdfForSelectedListener {
        void onCreatePdfForSelectedStart();

        void onCreatePdfForSelectedCompleted(File file);

    }
}
