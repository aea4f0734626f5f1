/*
 * Checks that AppPref.initPreferencesWithDefaultsIfEmpty writes the default OCR language pair,
 * text alignment and line spacing into emptied preferences, and that a second run keeps a value
 * already stored.
 */
package com.lorronia.texttranslator.datalayers.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPrefDefaultsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        FoundationTestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        // Clearing AppPref after the shared reset makes every default key start absent, so the
        // first init call has to write each one.
        AppPref.getInstance(context).clear();
    }

    @Test
    public void defaultsFillOnlyMissingKeys() {
        AppPref.initPreferencesWithDefaultsIfEmpty(context);
        Pair<String, String> language = AppPref.getOCRLanguage();
        assertEquals(context.getString(R.string.default_ocr_language), language.first);
        assertEquals(context.getString(R.string.default_ocr_display_language), language.second);
        assertEquals(R.id.align_left, AppPref.getInstance(context).getValue("text_alignment", -1));
        assertEquals(R.id.spacing_1_5, AppPref.getInstance(context).getValue("line_spacing", -1));

        // A non-default language is stored before the second run, and it must survive, showing
        // that only missing keys get filled.
        AppPref.getInstance(context).setValue("ocr_language", "deu");
        AppPref.initPreferencesWithDefaultsIfEmpty(context);
        assertEquals("deu", AppPref.getOCRLanguage().first);
    }
}
