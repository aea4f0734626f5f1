/*
 * Runs a save supplied by the listener off the UI thread. onSaveImageStart fires on the UI thread,
 * and onBackgroundSaveImageStart does the work on the worker thread and returns a path.
 * onSaveImageCompleted then receives that path on the UI thread.
 */
package com.lorronia.texttranslator.asyncTask;

import android.os.AsyncTask;

public class SaveImageToSdCard extends AsyncTask<Void, Void, String> {

    private SaveImageToSdCardListener saveImageToSdCardListener;


    public SaveImageToSdCard(SaveImageToSdCardListener saveImageToSdCardListener) {
        this.saveImageToSdCardListener = saveImageToSdCardListener;
    }


    @Override
    protected String doInBackground(Void... voids) {

        // This callback runs on the background thread, so its code must not touch views.
        return saveImageToSdCardListener.onBackgroundSaveImageStart();
    }

    @Override
    protected void onPostExecute(String filePath) {

        saveImageToSdCardListener.onSaveImageCompleted(filePath);

    }

    @Override
    protected void onPreExecute() {

        saveImageToSdCardListener.onSaveImageStart();

    }

    public interface SaveImageToSdCardListener {
        String onBackgroundSaveImageStart();
        void onSaveImageStart();

        void onSaveImageCompleted(String path);

    }
}
