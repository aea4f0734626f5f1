/*
 * Copies image storage from the CamScanner folder on external storage to the TextExtractor folder
 * and rewrites stored image paths to point at the copies. The listener's start callback fires
 * first on the UI thread, and moveFiles runs in the background. The completed callback fires
 * afterwards whether or not anything was copied or matched, since copy and update failures are
 * only printed.
 */
package com.lorronia.texttranslator.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MoveAndRenamePathInDB extends AsyncTask<Void,Void,Void> {

    private MoveFileListener moveFileListener;
    private Context context;

    public MoveAndRenamePathInDB(Context context,MoveFileListener moveFileListener) {
        this.moveFileListener = moveFileListener;
        this.context=context;
    }


    @Override
    protected void onPreExecute() {
        moveFileListener.onMoveFileStart();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        moveFiles();
        return null;
    }

    @Override
    protected void onPostExecute(Void o) {
        moveFileListener.onMoveFileCompleted();
    }

    // Copies the old CamScanner folder into TextExtractor and points stored image paths at the copied files
    private void moveFiles() {
        // Without a Context no table helper can be made, so the whole migration is skipped, but
        // the completed callback still runs.
        if(context==null){
            return;
        }
        String mCamscannerDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "CamScanner" + "/";
        String mTextExtractorDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "TextExtractor" + "/";
        File targetLocation = new File(mTextExtractorDir);

        TblDocumentImage tblDocumentImage =new TblDocumentImage(context);
        try {
            // A failed copy is printed, and the path update still runs against whatever already
            // sits in TextExtractor/images.
            FileUtils.copyDirectoryImpl(new File(mCamscannerDir), targetLocation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ArrayList<ImageModel> lstAllDbImagePath = tblDocumentImage.getAllImage();
        File[] allFiles =FileUtils.getAllFileOfDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "TextExtractor" + "/" + "images");
        if (allFiles != null) {
            try {

                // Nothing is updated when the table holds no images or the images folder is empty;
                // a null listing skips this step too.
                if (lstAllDbImagePath.size() > 0 && allFiles.length > 0) {
                    for (ImageModel imageModel : lstAllDbImagePath) {

                        if (TextUtils.isEmpty(imageModel.getImagePath())) {
                            continue;
                        }

                        // Keeps the text after the last slash: "/sdcard/CamScanner/images/a.jpg"
                        // gives "a.jpg". A path with no slash gives lastIndexOf -1, so the whole
                        // path is kept.
                        String imageName = imageModel.getImagePath().substring(imageModel.getImagePath().lastIndexOf("/") + 1, imageModel.getImagePath().length());

                        for (File imgFiles : allFiles) {
                            // This matches the whole file name, so a row named "12.jpg" does not
                            // take "112.jpg".
                            if (imgFiles.getName().equals(imageName)) {
                                // The first file with that name wins; a row whose name matches no
                                // file keeps its old path.
                                tblDocumentImage.updateImagePath(imageModel.getId(), imgFiles.getAbsolutePath());
                                break;
                            }

                        }


                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }


    }

    public interface MoveFileListener {
        void onMoveFileStart();
        void onMoveFileCompleted();
    }
}
