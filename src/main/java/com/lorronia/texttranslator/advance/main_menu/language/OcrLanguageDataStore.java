package com.lorronia.texttranslator.advance.main_menu.language;

import android.content.Context;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.advance.util.ResourceUtils;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.utils.StaticData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The OCR languages known to the app (res/xml/ocr_languages.xml, code to name) and which of them
 * have their training data in the "tessdata" folder under the "training_data_dir" preference.
 */
public class OcrLanguageDataStore {

    /**
     * Languages whose training data is installed, in the order of the language map. Never null;
     * empty while no training-data folder has been saved.
     */
    public static List<OcrLanguage> getInstalledOCRLanguages(Context context) {
        List<OcrLanguage> installed = new ArrayList<>();
        for (OcrLanguage language : getAvailableOCRLanguages(context)) {
            if (language.isInstalled()) {
                installed.add(language);
            }
        }
        return installed;
    }

    /**
     * Every language of the map, installed or not. A new mutable list on each call, because the
     * language adapter sorts and keeps the list it is given.
     */
    public static ArrayList<OcrLanguage> getAvailableOCRLanguages(Context context) {
        ArrayList<OcrLanguage> languages = new ArrayList<>();
        Map<String, String> names = ResourceUtils.getHashMapResource(context, R.xml.ocr_languages);
        if (names == null) {
            return languages;
        }
        File tessDataDir = getTessDataDir(context);
        for (Map.Entry<String, String> entry : names.entrySet()) {
            boolean installed = tessDataDir != null && isInstalled(tessDataDir, entry.getKey());
            languages.add(new OcrLanguage(entry.getKey(), entry.getValue(), installed));
        }
        return languages;
    }

    /**
     * The saved training-data folder ("training_data_dir"), or null before the first install.
     */
    static String getTrainingDataDir(Context context) {
        return AppPref.getInstance(context).getValue(StaticData.PREFERENCES_TRAINING_DATA_DIR, (String) null);
    }

    private static File getTessDataDir(Context context) {
        String trainingDataDir = getTrainingDataDir(context);
        return trainingDataDir == null ? null : new File(trainingDataDir, StaticData.OCR_DATA_DIRECTORY);
    }

    private static boolean isInstalled(File tessDataDir, String code) {
        File trainedData = new File(tessDataDir, code + StaticData.TRAINED_DATA);
        return trainedData.isFile() && trainedData.length() > 0;
    }
}
