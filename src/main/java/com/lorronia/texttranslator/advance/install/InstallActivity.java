/*
 * Copies the OCR training data out of the asset zip into the app folder while a spinning image and
 * a percentage show progress. onCreate marks the result as cancelled and starts InstallTask. The
 * task measures and unpacks the zip off the main thread and reports percentages through
 * onProgressUpdate. When it finishes, onPostExecute saves the folder preference on success and
 * hands the outcome to onInstallFinished, which picks the activity result. onDestroy clears the
 * task's activity reference, so a task that ends after the screen has closed still saves the
 * preference but touches no views.
 */
package com.lorronia.texttranslator.advance.install;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.BaseActivity;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs the training data that ships in the assets (tessdata.zip, holding tessdata/*.traineddata)
 * into the app folder on external storage, saves that folder as "training_data_dir" and returns
 * RESULT_OK, or RESULT_CANCELED when it could not.
 */
public class InstallActivity extends BaseActivity {

    private static final String TAG = InstallActivity.class.getSimpleName();
    /**
     * How long the success views stay before the screen closes.
     */
    private static final long SUCCESS_DELAY = 1500L;

    @BindView(R.id.ivImageForAnimation)
    AppCompatImageView ivImageForAnimation;
    @BindView(R.id.tvText1)
    AppCompatTextView tvText1;
    @BindView(R.id.tvText2)
    AppCompatTextView tvText2;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.llText)
    RelativeLayout llText;
    @BindView(R.id.tvSuccess)
    AppCompatTextView tvSuccess;

    private InstallTask mInstallTask;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_install;
    }

    @Override
    protected Complete getCallBack() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColorAndFontColor(R.color.background);
        AppPref.initPreferencesWithDefaultsIfEmpty(this);
        // Set before the task starts, so closing the screen early or failing reports cancellation;
        // only the OK branch of onInstallFinished changes it.
        setResult(RESULT_CANCELED);
        showProgressViews();
        mInstallTask = new InstallTask(this, new File(StaticData.mainDirectory));
        mInstallTask.execute();
    }

    @Override
    protected void onDestroy() {
        // A closed screen takes no result any more; the copy already running finishes on its own.
        if (mInstallTask != null) {
            mInstallTask.mActivity = null;
        }
        super.onDestroy();
    }

    private void showProgressViews() {
        llText.setVisibility(View.VISIBLE);
        tvSuccess.setVisibility(View.GONE);
        tvText1.setText(R.string.lang_install_progress);
        // Starts the label at 0; onInstallProgress replaces it with each value the task publishes.
        tvText2.setText(getString(R.string.lang_install_percent, 0));

        // Pivots of 0.5 relative to the view itself spin the image around its own centre, one turn
        // per 1200 ms, repeating until onInstallFinished clears the animation.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1200);
        rotate.setRepeatCount(Animation.INFINITE);
        ivImageForAnimation.startAnimation(rotate);
    }

    private void onInstallProgress(int percent) {
        tvText2.setText(getString(R.string.lang_install_percent, percent));
    }

    private void onInstallFinished(InstallResult installResult) {
        ivImageForAnimation.clearAnimation();
        switch (installResult.getResult()) {
            case OK:
                llText.setVisibility(View.GONE);
                tvSuccess.setText(R.string.lang_install_success);
                tvSuccess.setVisibility(View.VISIBLE);
                // The finish is posted with SUCCESS_DELAY on the main looper so the success text
                // stays visible before the screen closes with RESULT_OK.
                setResult(RESULT_OK);
                new Handler(Looper.getMainLooper()).postDelayed(this::finish, SUCCESS_DELAY);
                break;
            case NOT_ENOUGH_DISK_SPACE:
                // Only a full disk gets a message; the default branch closes silently with
                // RESULT_CANCELED for UNSPECIFIED_ERROR and any other result.
                StaticUtils.showToastForShortTime(this, getString(R.string.lang_install_not_enough_space), true);
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Unpacks the asset zip below the training-data folder: its "tessdata/…" entries land in
     * <folder>/tessdata. The whole zip is measured first, so a full disk is found before writing.
     */
    static class InstallTask extends AsyncTask<Void, Integer, InstallResult> {

        private final Context mContext;
        private final AssetManager mAssets;
        private final File mTrainingDataDir;
        private InstallActivity mActivity;

        /**
         * The application context and AssetManager are taken here, so the background work and the
         * preference write do not need the activity; mActivity is the only reference cleared
         * later, and it is read only in callbacks AsyncTask runs on the main thread.
         */
        InstallTask(InstallActivity activity, File trainingDataDir) {
            mActivity = activity;
            mContext = activity.getApplicationContext();
            mAssets = activity.getAssets();
            mTrainingDataDir = trainingDataDir;
        }

        @Override
        protected InstallResult doInBackground(Void... voids) {
            // Creating the folder must come before the space check, because File.getUsableSpace
            // returns 0 for a path that does not exist, and every install would then look out of
            // space.
            File tessDataDir = new File(mTrainingDataDir, StaticData.OCR_DATA_DIRECTORY);
            try {
                // Compares the total uncompressed bytes with the free space; for example, 40 MB
                // needed with 30 MB usable returns NOT_ENOUGH_DISK_SPACE with 0 installed and
                // nothing written.
                long languageSize = getUnpackedSize();
                if (!tessDataDir.isDirectory() && !tessDataDir.mkdirs()) {
                    CustomLog.error(TAG, "cannot create " + tessDataDir);
                    return new InstallResult(InstallResult.Result.UNSPECIFIED_ERROR, 0, languageSize);
                }
                if (tessDataDir.getUsableSpace() < languageSize) {
                    return new InstallResult(InstallResult.Result.NOT_ENOUGH_DISK_SPACE, 0, languageSize);
                }
                long installedSize = unpack(languageSize);
                return new InstallResult(InstallResult.Result.OK, installedSize, languageSize);
            } catch (IOException e) {
                CustomLog.error(TAG, "install failed: " + e);
                // This result carries no sizes, unlike the other returns of this method.
                return new InstallResult(InstallResult.Result.UNSPECIFIED_ERROR);
            }
        }

        /**
         * Counts the bytes actually read from each file entry rather than using ZipEntry.getSize,
         * which is -1 when the size is unknown. Directory entries add nothing, and an empty zip
         * gives 0.
         */
        private long getUnpackedSize() throws IOException {
            long size = 0;
            byte[] buffer = new byte[64 * 1024];
            try (ZipInputStream zip = new ZipInputStream(mAssets.open(StaticData.TESSDATA_FILE_NAME))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.isDirectory()) continue;
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        size += read;
                    }
                }
            }
            return size;
        }

        private long unpack(long languageSize) throws IOException {
            long written = 0;
            int lastPercent = 0;
            byte[] buffer = new byte[64 * 1024];
            // The trailing separator makes the prefix test match only paths inside the folder, not
            // a sibling folder whose name merely starts with the same characters.
            String root = mTrainingDataDir.getCanonicalPath() + File.separator;
            try (ZipInputStream zip = new ZipInputStream(mAssets.open(StaticData.TESSDATA_FILE_NAME))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Entry names resolve against the training-data folder, so
                    // "tessdata/eng.traineddata" becomes <folder>/tessdata/eng.traineddata.
                    // Skipped entries add nothing to written, so the percentage can then stop
                    // short of PROGRESS_STEP.
                    File file = new File(mTrainingDataDir, entry.getName());
                    // Only files below the training-data folder are written.
                    if (!file.getCanonicalPath().startsWith(root)) continue;
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            written += read;
                            // Multiplies before dividing so integer division does not truncate to
                            // 0; for example, 5,000,000 of 20,000,000 bytes gives a quarter of
                            // PROGRESS_STEP. A languageSize of 0 reports 0, and publishing only on
                            // change avoids one update per 64 KB buffer.
                            int percent = languageSize > 0 ? (int) (written * StaticData.PROGRESS_STEP / languageSize) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                publishProgress(percent);
                            }
                        }
                    } catch (IOException e) {
                        // A half-written file would count as an installed language.
                        file.delete();
                        throw e;
                    }
                }
            }
            // The total of bytes written, returned as the installed size in the OK result.
            return written;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (mActivity != null) {
                mActivity.onInstallProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(InstallResult installResult) {
            super.onPostExecute(installResult);
            // The folder preference is saved only on success, whether or not the activity still
            // exists.
            if (installResult.getResult() == InstallResult.Result.OK) {
                AppPref.saveTessDir(mContext, mTrainingDataDir.getAbsolutePath());
            }
            if (mActivity != null) {
                mActivity.onInstallFinished(installResult);
            }
        }
    }
}
