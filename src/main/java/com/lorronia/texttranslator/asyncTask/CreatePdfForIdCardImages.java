/*
 * Builds one PDF, labelled "IDCard", from a list of image files in the background. The PDF
 * directory is prepared first. The files are then turned into absolute paths in their given order.
 * StaticUtils.createPdfFromImage produces the result, which is handed to the listener on the UI
 * thread.
 */
package com.lorronia.texttranslator.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreatePdfForIdCardImages extends AsyncTask<Void, Void, File> {
    private PdfForIdCardImagesListener pdfForIdCardImagesListener;
    private Context context;
    private List<File> lstImageFiles;

    public CreatePdfForIdCardImages(Context context, PdfForIdCardImagesListener pdfForIdCardImagesListener, List<File> lstImageFiles) {
        this.context = context;
        this.pdfForIdCardImagesListener = pdfForIdCardImagesListener;
        this.lstImageFiles = lstImageFiles;

    }

    @Override
    protected File doInBackground(Void... voids) {
        FileUtils.createPdfDirectoryIfRequired(context);
        List<String> arrayList = new ArrayList<>();

        // Existence is not checked here; every file's path is passed on, in the list's order.
        for (File file : lstImageFiles) {
            arrayList.add(file.getAbsolutePath());
        }
        // An empty input list skips PDF creation, and the listener receives null.
        if (arrayList.size() > 0) {
            return StaticUtils.createPdfFromImage(arrayList, "IDCard");
        }
        return null;
    }


    @Override
    protected void onPreExecute() {
        pdfForIdCardImagesListener.onCreatePdfForMultiDocStart();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        pdfForIdCardImagesListener.onCreatePdfForMultiDocCompleted(file);
    }

    public interface PdfForIdCardImagesListener {
        void onCreatePdfForMultiDocCompleted(File file);

        void onCreatePdfForMultiDocStart();

    }
}
