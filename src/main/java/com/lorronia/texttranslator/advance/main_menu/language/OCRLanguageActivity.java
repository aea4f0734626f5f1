/*
 * Lists every known OCR language in a searchable list, marks the installed ones and the one
 * downloading, and lets the user select a language or download one. loadLanguages rebuilds the
 * adapter from OcrLanguageDataStore and flags the download named by DownloadLanguageTask's static
 * code. Choosing a language that is not installed starts DownloadLanguageTask. Its local broadcast
 * on success or failure reaches mInstallReceiver, which shows a toast and calls loadLanguages
 * again. The receiver lives from onCreate to onDestroy, so a result that arrives while the screen
 * is stopped still refreshes the list.
 */
package com.lorronia.texttranslator.advance.main_menu.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.BaseActivity;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.util.List;

/**
 * Lists the OCR languages with a search field. Tapping an installed language makes it the OCR
 * language; tapping another one downloads its training data in the background.
 */
public class OCRLanguageActivity extends BaseActivity implements OCRNewLanguageAdapter.OCRNewLanguageAdapterListener {

    private AppCompatEditText edtSearchOcrLanguage;
    private AppCompatTextView tvSelectedOcrLanguage;
    private OCRNewLanguageAdapter mAdapter;
    /**
     * Replaced on every loadLanguages and used by getDisplayText to turn a code into its name.
     */
    private List<OcrLanguage> mLanguages;

    private final BroadcastReceiver mInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = getDisplayText(intent.getStringExtra(StaticData.EXTRA_LANGUAGE));
            if (StaticData.ACTION_INSTALL_COMPLETED.equals(intent.getAction())) {
                StaticUtils.showToastForShortTime(OCRLanguageActivity.this, getString(R.string.lang_download_completed, name), true);
            } else {
                StaticUtils.showToastForShortTime(OCRLanguageActivity.this, getString(R.string.lang_download_failed, name), true);
            }
            // Reloads after either outcome: on success the installed flag is read again from disk.
            // DownloadLanguageTask clears the running code before broadcasting, so this reload
            // also removes the downloading flag.
            loadLanguages();
        }
    };

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_ocr_language;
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
        initViews();
        // Must follow initViews, because loadLanguages uses mAdapter and the search field.
        loadLanguages();

        IntentFilter filter = new IntentFilter(StaticData.ACTION_INSTALL_COMPLETED);
        filter.addAction(StaticData.ACTION_INSTALL_FAILED);
        // A download that ends while this screen is closed sends nothing here; the next
        // loadLanguages picks it up from disk.
        LocalBroadcastManager.getInstance(this).registerReceiver(mInstallReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mInstallReceiver);
        super.onDestroy();
    }

    private void initViews() {
        ((AppCompatTextView) findViewById(R.id.tvToolbarTitle)).setText(R.string.lang_ocr_language_title);
        findViewById(R.id.ivBack).setOnClickListener(view -> onBackPressed());
        tvSelectedOcrLanguage = findViewById(R.id.tvSelectedOcrLanguage);
        edtSearchOcrLanguage = findViewById(R.id.edtSearchOcrLanguage);

        RecyclerView rvOcrLanguage = findViewById(R.id.rvOcrLanguage);
        rvOcrLanguage.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OCRNewLanguageAdapter(false, this);
        rvOcrLanguage.setAdapter(mAdapter);

        edtSearchOcrLanguage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters by the whole current text on every change.
                mAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showSelectedLanguage();
    }

    /**
     * Reads the languages again from the training-data folder and keeps the running download
     * flagged.
     */
    private void loadLanguages() {
        mLanguages = OcrLanguageDataStore.getAvailableOCRLanguages(this);
        mAdapter.addAll(mLanguages);
        // The code is static in DownloadLanguageTask, so a screen reopened during a download still
        // shows it as downloading.
        String runningCode = DownloadLanguageTask.getRunningCode();
        if (runningCode != null) {
            markDownloading(runningCode);
        } else {
            mAdapter.clearAllDownloading();
        }
        applySearch();
    }

    private void markDownloading(String code) {
        // The adapter matches this argument against the display text, so the name is passed.
        mAdapter.setDownloading(getDisplayText(code));
        mAdapter.sortLanguages();
    }

    /**
     * sortLanguages shows the whole list again, so the search text is applied anew.
     */
    private void applySearch() {
        if (!TextUtils.isEmpty(edtSearchOcrLanguage.getText())) {
            mAdapter.getFilter().filter(edtSearchOcrLanguage.getText().toString());
        }
    }

    private String getDisplayText(String code) {
        for (OcrLanguage language : mLanguages) {
            if (language.getValue().equals(code)) {
                return language.getDisplayText();
            }
        }
        // An unknown code is shown as the code itself.
        return code;
    }

    private void showSelectedLanguage() {
        tvSelectedOcrLanguage.setText(getString(R.string.lang_selected_ocr_language, AppPref.getOCRLanguage().second));
    }

    @Override
    public void onOcrLanguageSelected(OcrLanguage ocrLanguage) {
        // Installed languages can be selected even during a download; a new download needs no
        // other download running and a connection.
        if (ocrLanguage.isInstalled()) {
            AppPref.saveOCRLanguage(ocrLanguage);
            showSelectedLanguage();
            StaticUtils.showToastForShortTime(this, getString(R.string.lang_ocr_language_selected, ocrLanguage.getDisplayText()), true);
        } else if (DownloadLanguageTask.getRunningCode() != null) {
            StaticUtils.showToastForShortTime(this, getString(R.string.lang_download_running), true);
        } else if (!StaticUtils.isConnectingToInternet(this)) {
            StaticUtils.showToastForShortTime(this, getString(R.string.no_connection), true);
        } else {
            // Without an earlier install the data goes to the app folder, where InstallActivity
            // puts it too.
            String trainingDataDir = OcrLanguageDataStore.getTrainingDataDir(this);
            // On success DownloadLanguageTask saves this folder as the training-data preference if
            // none is saved yet.
            if (trainingDataDir == null) {
                trainingDataDir = StaticData.mainDirectory;
            }
            // A download may take long, so it does not hold up the serial AsyncTask queue.
            new DownloadLanguageTask(this, ocrLanguage.getValue(), trainingDataDir)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // executeOnExecutor runs onPreExecute before returning, so the running code is already
            // set when this flag is applied.
            markDownloading(ocrLanguage.getValue());
            // Needed because markDownloading re-sorts and so shows the whole list again.
            applySearch();
            StaticUtils.showToastForShortTime(this, getString(R.string.lang_download_started, ocrLanguage.getDisplayText()), true);
        }
    }
}
