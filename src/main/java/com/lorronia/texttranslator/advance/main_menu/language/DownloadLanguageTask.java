package com.lorronia.texttranslator.advance.main_menu.language;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.logger.CustomLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Downloads the training data of one language (NETWORK_DIR + code + ".traineddata") into the
 * "tessdata" folder of the training-data folder, then sends ACTION_INSTALL_COMPLETED or
 * ACTION_INSTALL_FAILED (local broadcast, extra "extra_language" = the code).
 */
class DownloadLanguageTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = DownloadLanguageTask.class.getSimpleName();
    private static final int TIMEOUT = 60 * 1000;
    /**
     * Code of the language being downloaded, or null. One download runs at a time, and it
     * outlives the screen that started it.
     */
    private static String sRunningCode;

    private final Context mContext;
    private final String mCode;
    private final String mTrainingDataDir;

    /**
     * @param trainingDataDir folder that holds (or will hold) the "tessdata" folder
     */
    DownloadLanguageTask(Context context, String code, String trainingDataDir) {
        mContext = context.getApplicationContext();
        mCode = code;
        mTrainingDataDir = trainingDataDir;
    }

    static String getRunningCode() {
        return sRunningCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        sRunningCode = mCode;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File tessDataDir = new File(mTrainingDataDir, StaticData.OCR_DATA_DIRECTORY);
        File target = new File(tessDataDir, mCode + StaticData.TRAINED_DATA);
        // Written under another name first, so a broken download never looks installed.
        File part = new File(tessDataDir, mCode + StaticData.TRAINED_DATA + ".part");
        HttpsURLConnection connection = null;
        try {
            if (!tessDataDir.isDirectory() && !tessDataDir.mkdirs()) {
                CustomLog.error(TAG, "cannot create " + tessDataDir);
                return false;
            }
            URL url = new URL(StaticData.NETWORK_DIR + mCode + StaticData.TRAINED_DATA);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                CustomLog.error(TAG, "download of " + mCode + " answered " + connection.getResponseCode());
                return false;
            }
            long length = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    length += read;
                }
            }
            return length > 0 && (!target.exists() || target.delete()) && part.renameTo(target);
        } catch (IOException e) {
            CustomLog.error(TAG, "download of " + mCode + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (part.exists()) {
                part.delete();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean installed) {
        super.onPostExecute(installed);
        sRunningCode = null;
        if (installed) {
            // The first language installed this way also fixes where the training data lives.
            AppPref appPref = AppPref.getInstance(mContext);
            if (appPref.getValue(StaticData.PREFERENCES_TRAINING_DATA_DIR, (String) null) == null) {
                AppPref.saveTessDir(mContext, mTrainingDataDir);
            }
        }
        Intent intent = new Intent(installed ? StaticData.ACTION_INSTALL_COMPLETED : StaticData.ACTION_INSTALL_FAILED);
        intent.putExtra(StaticData.EXTRA_LANGUAGE, mCode);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
