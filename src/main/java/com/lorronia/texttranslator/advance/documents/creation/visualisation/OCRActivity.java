/*
 * Runs OCR on an image handed over as a native pointer. onCreate checks that the pointer and the
 * language's training file exist, then starts an OcrTask. The task converts the image to a bitmap
 * for display, recognises text and hOCR, saves the bitmap to external storage and inserts a
 * document row. The task survives a recreation through the retained non-configuration instance:
 * onDestroy detaches it, the next onCreate attaches it, and results are delivered only to an
 * attached activity that is not finishing. onOcrFinished then either shows an error or opens the
 * result screen with the saved image path, accuracy and language.
 */
package com.lorronia.texttranslator.advance.documents.creation.visualisation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.WriteFile;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.BaseActivity;
import com.lorronia.texttranslator.activities.OcrResultViewActivity;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;

import java.io.File;

/**
 * Reads the text of a pre-processed image ("pix_pointer") with Tesseract in the OCR language of
 * the preferences, stores image, text (HTML), hOCR and language as a type-4 document, and opens
 * the result page on it. Without an image or language data it shows a message and closes.
 */
public class OCRActivity extends BaseActivity {

    /**
     * Log tag used when the engine cannot start.
     */
    private static final String TAG = OCRActivity.class.getSimpleName();

    private AppCompatImageView ivOcrImage;
    private ProgressBar pbOcrProgress;
    private AppCompatTextView tvOcrStatus;
    /**
     * Status changes are also spoken (the "ACCESSIBILTY_MODE" extra).
     */
    private boolean accessibilityMode;
    /**
     * Kept across a recreation, so one image is read once.
     */
    private OcrTask mOcrTask;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_ocr;
    }

    @Override
    protected Complete getCallBack() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ivOcrImage = findViewById(R.id.ivOcrImage);
        pbOcrProgress = findViewById(R.id.pbOcrProgress);
        tvOcrStatus = findViewById(R.id.tvOcrStatus);
        accessibilityMode = getIntent().getBooleanExtra(StaticData.EXTRA_USE_ACCESSIBILITY_MODE, false);

        // A retained task means a scan is already running, so nothing is started again, and attach
        // replays any bitmap already shown.
        mOcrTask = (OcrTask) getLastCustomNonConfigurationInstance();
        if (mOcrTask != null) {
            mOcrTask.attach(this);
            return;
        }

        // A pointer of 0 means the caller passed no image.
        long pointer = getIntent().getLongExtra(StaticData.EXTRA_NATIVE_PIX, 0);
        if (pointer == 0) {
            showErrorAndFinish(R.string.ocr_no_image);
            return;
        }
        Pix pix = new Pix(pointer);
        // Defaults are written first, so reading the OCR language does not meet an empty
        // preference store.
        AppPref.initPreferencesWithDefaultsIfEmpty(this);
        String language = AppPref.getOCRLanguage().first;
        String trainingDataDir = AppPref.getInstance(this)
                .getValue(StaticData.PREFERENCES_TRAINING_DATA_DIR, (String) null);
        // The check requires a file named language plus the trained-data suffix inside the OCR
        // data folder under the stored directory. This catches missing data before the image is
        // handed to the task.
        if (language == null || trainingDataDir == null || !new File(new File(trainingDataDir,
                StaticData.OCR_DATA_DIRECTORY), language + StaticData.TRAINED_DATA).isFile()) {
            // This screen owns the image, and nothing else will read it.
            pix.recycle();
            showErrorAndFinish(R.string.ocr_no_language_data);
            return;
        }
        // The status is set before execute, so the first text the user sees says the scan is being
        // prepared.
        setStatus(R.string.ocr_status_preparing);
        mOcrTask = new OcrTask(this, pix, language, trainingDataDir);
        mOcrTask.execute();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returns the running task, or null once it has finished, and the next instance reads it
        // back in onCreate.
        return mOcrTask;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOcrTask != null) {
            // Detaching stops the task from calling into a destroyed activity. Progress or a
            // result that arrives while it is detached is not shown here.
            mOcrTask.attach(null);
            // Leaving the screen drops the scan; a recreation picks the task up again.
            if (isFinishing()) {
                // cancel(false) does not interrupt the recognition. doInBackground checks
                // isCancelled only after reading the text, and then returns before any file or row
                // is written. AsyncTask does not call onPostExecute for a cancelled task.
                mOcrTask.cancel(false);
            }
        }
    }

    private void setStatus(int messageRes) {
        tvOcrStatus.setText(messageRes);
        if (accessibilityMode) {
            // In accessibility mode each status is also announced, not only displayed.
            tvOcrStatus.announceForAccessibility(getString(messageRes));
        }
    }

    private void showImage(Bitmap bitmap) {
        ivOcrImage.setImageBitmap(bitmap);
        setStatus(R.string.ocr_status_recognizing);
    }

    private void showErrorAndFinish(int messageRes) {
        StaticUtils.showCustomToastInCenter(this, getString(messageRes), Toast.LENGTH_LONG);
        finish();
    }

    private void onOcrFinished(OcrResult result) {
        // Cleared so onRetainCustomNonConfigurationInstance no longer hands a finished task to a
        // later instance.
        mOcrTask = null;
        pbOcrProgress.setVisibility(View.GONE);
        // A non-zero message id means the scan failed, and the activity closes with that message.
        if (result.mErrorRes != 0) {
            showErrorAndFinish(result.mErrorRes);
            return;
        }
        // The result screen gets the saved image path, the advanced-OCR type, the mean confidence
        // and the language.
        Intent intent = new Intent(this, OcrResultViewActivity.class);
        intent.putExtra(StaticData.EXTRA_IMAGEPATH, result.mImagePath);
        intent.putExtra("type", StaticData.TYPE_ADVANCE_OCR);
        intent.putExtra(StaticData.EXTRA_ACCURACY, result.mAccuracy);
        intent.putExtra(StaticData.EXTRA_LANGUAGE, result.mLanguage);
        navigateToDifferentScreen(intent);
        finish();
    }

    /**
     * The recognised text as HTML: each line escaped, lines joined with &lt;br&gt;. Never empty: a
     * page without text gets the "no result" message, so the document is kept with the OCR
     * documents.
     */
    static String toHtml(Context context, String text) {
        // A null text is treated like blank text.
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.isEmpty()) {
            return Html.escapeHtml(context.getString(R.string.no_scan_result_found));
        }
        // The -1 limit keeps empty strings, so blank lines inside the text survive, e.g. "a\n\nb"
        // becomes "a<br><br>b". Each line is escaped before joining, so "<" in the text becomes
        // "&lt;" while the inserted <br> tags stay markup.
        String[] lines = trimmed.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            lines[i] = Html.escapeHtml(lines[i]);
        }
        return TextUtils.join("<br>", lines);
    }

    /**
     * What a scan ends with: the stored image path, accuracy and language, or an error message.
     */
    private static class OcrResult {
        /**
         * 0 on success, otherwise the string id of the error message; the other fields are set
         * only on success.
         */
        private final int mErrorRes;
        private final String mImagePath;
        private final int mAccuracy;
        private final String mLanguage;

        OcrResult(int errorRes) {
            this(errorRes, null, 0, null);
        }

        OcrResult(int errorRes, String imagePath, int accuracy, String language) {
            mErrorRes = errorRes;
            mImagePath = imagePath;
            mAccuracy = accuracy;
            mLanguage = language;
        }
    }

    /**
     * Shows the image, runs Tesseract on it and stores the document. The Pix is freed once read.
     */
    private static class OcrTask extends AsyncTask<Void, Bitmap, OcrResult> {
        /**
         * The application context is used for strings and the database, so the task holds no
         * reference to a destroyed activity through it.
         */
        private final Context mContext;
        private final Pix mPix;
        private final String mLanguage;
        private final String mTrainingDataDir;
        /**
         * The current screen, or null while detached; it is changed only by attach.
         */
        private OCRActivity mActivity;
        /**
         * The last published bitmap, kept so attach can show it again on a new screen.
         */
        private Bitmap mShown;

        OcrTask(OCRActivity activity, Pix pix, String language, String trainingDataDir) {
            mActivity = activity;
            mContext = activity.getApplicationContext();
            mPix = pix;
            mLanguage = language;
            mTrainingDataDir = trainingDataDir;
        }

        void attach(OCRActivity activity) {
            mActivity = activity;
            if (mActivity != null && mShown != null) {
                mActivity.showImage(mShown);
            }
        }

        @Override
        protected OcrResult doInBackground(Void... voids) {
            String text;
            String hocr;
            int accuracy;
            TessBaseAPI tessBaseAPI = new TessBaseAPI();
            try {
                // The bitmap is published before the engine starts, so the image appears while the
                // language data loads. The same bitmap is saved to storage later.
                Bitmap shown = WriteFile.writeBitmap(mPix);
                publishProgress(shown);
                // init returning false is treated the same as missing language data.
                if (!tessBaseAPI.init(mTrainingDataDir, mLanguage)) {
                    return new OcrResult(R.string.ocr_no_language_data);
                }
                tessBaseAPI.setPageSegMode(TessBaseAPI.PageSegMode.PSM_AUTO);
                tessBaseAPI.setImage(mPix);
                text = tessBaseAPI.getUTF8Text();
                hocr = tessBaseAPI.getHOCRText(0);
                accuracy = tessBaseAPI.meanConfidence();
                // The cancel check comes after recognition but before any writes, so a left screen
                // leaves no file or document behind.
                if (isCancelled()) {
                    return null;
                }
                File dir = new File(Environment.getExternalStorageDirectory(), StaticData.IMAGES_DIR);
                // The current time in milliseconds is used as the file name.
                File file = StaticUtils.saveImageToSDCard(shown, String.valueOf(System.currentTimeMillis()),
                        dir.getAbsolutePath());
                if (file == null) {
                    return new OcrResult(R.string.ocr_save_failed);
                }
                ImageModel imageModel = new ImageModel(file.getAbsolutePath(), file.getName(),
                        toHtml(mContext, text), mLanguage);
                imageModel.setHocrText(hocr);
                // createNewData returns -1 when the document row could not be stored.
                long docId = new TblDocument(mContext).createNewData(StaticUtils.getNewDocFormat(), StaticData.TYPE_ADVANCE_OCR, imageModel);
                if (docId == -1) {
                    return new OcrResult(R.string.ocr_save_failed);
                }
                return new OcrResult(0, file.getAbsolutePath(), accuracy, mLanguage);
            } catch (IllegalArgumentException e) {
                // The data folder or the language's file is missing.
                CustomLog.error(TAG, "OCR could not start: " + e);
                return new OcrResult(R.string.ocr_no_language_data);
            } catch (OutOfMemoryError e) {
                // An out-of-memory error from the bitmap or the engine is reported as a save
                // failure.
                return new OcrResult(R.string.ocr_save_failed);
            } finally {
                // finally runs on every return, including early errors and the cancelled path, so
                // the engine is ended and the Pix freed exactly once.
                tessBaseAPI.end();
                mPix.recycle();
            }
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            super.onProgressUpdate(values);
            // The bitmap is stored even while detached, so attach can show it later.
            mShown = values[0];
            if (mActivity != null) {
                mActivity.showImage(mShown);
            }
        }

        @Override
        protected void onPostExecute(OcrResult result) {
            super.onPostExecute(result);
            // A finishing screen gets no result, so it neither navigates nor shows a toast.
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.onOcrFinished(result);
            }
        }
    }
}
