package com.lorronia.texttranslator.advance.main_menu.language;

/**
 * One Tesseract language: its code (the training-data file name without ".traineddata", saved as
 * the "ocr_language" preference) and the name shown to the user.
 */
public class OcrLanguage {

    private final String mValue;
    private final String mDisplayText;
    private final boolean mInstalled;
    private boolean mDownloading;

    public OcrLanguage(String value, String displayText, boolean installed) {
        mValue = value;
        mDisplayText = displayText;
        mInstalled = installed;
    }

    public String getValue() {
        return mValue;
    }

    public String getDisplayText() {
        return mDisplayText;
    }

    public boolean isInstalled() {
        return mInstalled;
    }

    public boolean isDownloading() {
        return mDownloading;
    }

    public void setDownloading(boolean downloading) {
        mDownloading = downloading;
    }
}
