/*
 * Keeps app settings in two private preference files: one for general user data and one for hint
 * flags. A single instance is built on first use, and its constructor also fills static fields.
 * The static helpers read those static fields for the OCR language, text styling and the
 * training-data folder. So getInstance or initPreferencesWithDefaultsIfEmpty must run before any
 * static helper, or those helpers throw NullPointerException. Instance setters commit
 * synchronously, while the static helpers write through apply.
 */
package com.lorronia.texttranslator.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.Gravity;
import android.widget.TextView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.advance.main_menu.language.OcrLanguage;

import java.util.Set;

public final class  AppPref {

    /**
     * Built once by getInstance; the Context passed on any later call is ignored.
     */
    private static AppPref instance;
    public static final String LANGUAGES="LANGUAGES";
    public static final String LANG_RESPONSE_DATE="LANG_RESPONSE_DATE";
    public static final String MAX_LENGTH="MAX_LENGTH";
    public static final String PREF_NAME = "user_data";
    public static final String PREF_HINT_NAME = "app_hint_data";
    /**
     * One editor is reused by every instance setter, and each setter commits its own change at
     * once.
     */
    private SharedPreferences.Editor edit;
    /**
     * Static and assigned only by the constructor, so it stays null until the first getInstance
     * call.
     */
    private static SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editHint;
    /**
     * Kept in its own file, so clear() leaves the hint flags in place.
     */
    private static SharedPreferences sharedPreferencesHint;


    private AppPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();
        sharedPreferencesHint = context.getSharedPreferences(PREF_HINT_NAME, Context.MODE_PRIVATE);
        editHint = sharedPreferencesHint.edit();

    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances.
     */
    synchronized public static AppPref getInstance(Context context) {
        if (instance == null)
            instance = new AppPref(context);
        return instance;
    }

    /**
     * public getter for value
     */
    public String getValue(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    /**  Public getter for value */
    public int getValue(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * public getter for value
     */
    public long getValue(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }




    /**
     * public getter for value
     */
    public boolean getValue(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * public getter for value
     */
    public boolean getHintValue(String key, boolean defValue) {
        return sharedPreferencesHint.getBoolean(key, defValue);
    }

    /**
     * public getter for value
     */
    public float getValue(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * public getter for value
     */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        return sharedPreferences.getStringSet(key, defValue);
    }

    //..........................
    // setter methods
    //..........................

    /**
     * public setter to String
     */
    public void setValue(String key, String value) {
        // commit writes to disk before returning, so a getValue right after it sees the new value.
        edit.putString(key, value).commit();
    }

    /**
     * public setter to int
     */
    public void setValue(String key, int value) {
        edit.putInt(key, value).commit();
    }

    /**
     * public setter to long
     */
    public void setValue(String key, long value) {
        edit.putLong(key, value).commit();
    }

    /**
     * public setter to boolean
     */
    public void setValue(String key, boolean value) {
        edit.putBoolean(key, value).commit();
    }


    /**
     * public setter to boolean
     */
    public void setHintValue(String key, boolean value) {
        editHint.putBoolean(key, value).commit();
    }

    /**
     * public setter to float
     */
    public void setValue(String key, float value) {
        edit.putFloat(key, value).commit();
    }

    /**
     * public setter to StringSet
     */
    public void setStringSet(String key, Set<String> value) {
        edit.putStringSet(key, value).commit();
    }



    /**
     * public method to clear sharedpreferences
     */
    public void clear() {
        // Wipes only the user_data file; hint flags set through setHintValue survive.
        edit.clear().commit();
    }


    /**
     * Writes a default only for keys that are absent, so values the user already chose are kept.
     * All defaults go through one local editor and are saved together by a single apply at the
     * end. The null check forces the singleton to exist so that the static field can be read.
     */
    public static void initPreferencesWithDefaultsIfEmpty(Context context) {
        if (AppPref.sharedPreferences == null) {
            AppPref.getInstance(context);
        }

        // Local editing capabilities
        final SharedPreferences.Editor edit = sharedPreferences.edit();

        // Stores layout resource ids as plain ints; applyTextPreferences later passes the same ids
        // to applyById, which compares them against those ids.
        setIfEmpty(edit, sharedPreferences, "text_alignment", R.id.align_left);
        setIfEmpty(edit, sharedPreferences, "line_spacing", R.id.spacing_1_5);


        final String defaultLanguage = context.getString(R.string.default_ocr_language);
        final String defaultDisplay = context.getString(R.string.default_ocr_display_language);

        // The code and its display text are both taken from string resources, so each can be
        // changed without touching this code.
        setIfEmpty(edit, sharedPreferences, "ocr_language", defaultLanguage);
        setIfEmpty(edit, sharedPreferences, "ocr_language_display", defaultDisplay);

        // Commit any changes
        edit.apply();
    }

    private static void setIfEmpty(SharedPreferences.Editor edit, SharedPreferences sharedPreferences,
                                   String key, int defaultValue) {
        // contains checks presence only, so an existing value of any type under this key is left
        // untouched.
        if (!sharedPreferences.contains(key)) edit.putInt(key, defaultValue);
    }

    private static void setIfEmpty(SharedPreferences.Editor edit, SharedPreferences sharedPreferences,
                                   String key, String defaultValue) {
        if (!sharedPreferences.contains(key)) edit.putString(key, defaultValue);
    }

    /**
     * Code and display text are written in one editor batch so they stay paired.
     */
    public static void saveOCRLanguage(OcrLanguage language) {
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("ocr_language", language.getValue());
        edit.putString("ocr_language_display", language.getDisplayText());
        edit.apply();
    }

    /**
     * Either element of the pair is null when nothing was saved and the defaults were never
     * initialised.
     */
    public static Pair<String, String> getOCRLanguage() {
        final String value = sharedPreferences.getString("ocr_language", null);
        final String displayText = sharedPreferences.getString("ocr_language_display", null);
        return new Pair<>(value, displayText);
    }

    /**
     * Each style key falls back to -1, which matches no branch in applyById, so an unset aspect
     * leaves the TextView unchanged. For example, with only the defaults written, the view gets
     * START gravity and 1.25x line spacing, while its typeface and size stay as they were.
     */
    public static void applyTextPreferences(TextView textView) {
        // Text alignment
        applyById(textView, sharedPreferences.getInt("text_alignment", -1));

        // Text style
        applyById(textView, sharedPreferences.getInt("text_design", -1));

        // Line Spacing
        applyById(textView, sharedPreferences.getInt("line_spacing", -1));

        float textSize = sharedPreferences.getFloat("text_size", -1);
        // A text_size of -1 means no size was stored. getTextSize instead returns 18 for a missing
        // size.
        if (textSize != -1) textView.setTextSize(textSize);
    }

    public static void saveTessDir(Context context, String tessDirPath) {
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("training_data_dir", tessDirPath);
        edit.apply();
    }

    public static float getTextSize() {
        return sharedPreferences.getFloat("text_size", 18f);
    }

    /**
     * Apply the text alignment, line spacing or style to the textView, based on the layout Id.
     */
    private static void applyById(TextView textView, int id) {
        // Returns early on a null view, so callers may pass one that is not yet bound.
        if (textView == null) return;

        // Text alignment
        if (id == R.id.align_block) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (id == R.id.align_left) {
            textView.setGravity(Gravity.START);
        } else if (id == R.id.spacing_1) { // Line Spacing
            // The first argument is extra spacing and the second is a multiplier; the three
            // spacing ids give 1x, 1.25x and 1.5x.
            textView.setLineSpacing(0, 1f);
        } else if (id == R.id.spacing_1_5) {
            textView.setLineSpacing(0, 1.25f);
        } else if (id == R.id.spacing_2) {
            textView.setLineSpacing(0, 1.5f);

        } else if (id == R.id.text_design_normal) { // Text style
            // Each style id keeps the default font family and changes only the style flag.
            textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        } else if (id == R.id.text_design_bold) {
            textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else if (id == R.id.text_design_italic) {
            textView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
        }
    }

}
