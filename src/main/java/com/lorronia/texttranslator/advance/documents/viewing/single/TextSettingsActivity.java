/*
 * Lets the user pick how OCR text is shown and previews the choice on a sample. Each radio group
 * is checked from its stored id, or its default, and writes the new id on every change. The seek
 * bar maps positions 0 to 20 onto sizes 12 to 32 sp. After each change showSample re-reads the
 * preferences and redraws the sample and the size label.
 */
package com.lorronia.texttranslator.advance.documents.viewing.single;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.BaseActivity;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.StaticData;

/**
 * Alignment, line spacing, style and size of OCR text. Alignment, spacing and style are stored as
 * the id of the chosen radio button ("text_alignment", "line_spacing", "text_design"), the size in
 * sp as a float ("text_size"). A sample text shows every change at once.
 */
public class TextSettingsActivity extends BaseActivity {

    /**
     * The seek bar range is MAX minus MIN, so position p means size MIN_TEXT_SIZE + p.
     */
    private static final int MIN_TEXT_SIZE = 12;
    private static final int MAX_TEXT_SIZE = 32;

    private AppCompatTextView tvTextSample;
    private AppCompatTextView tvTextSizeValue;
    private AppPref appPref;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_text_settings;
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
        appPref = AppPref.getInstance(this);
        initViews();
        showSample();
    }

    private void initViews() {
        ((AppCompatTextView) findViewById(R.id.tvToolbarTitle)).setText(R.string.lang_text_settings_title);
        findViewById(R.id.ivBack).setOnClickListener(view -> onBackPressed());
        tvTextSample = findViewById(R.id.tvTextSample);
        tvTextSizeValue = findViewById(R.id.tvTextSizeValue);

        initRadioGroup(R.id.rgAlignment, StaticData.PREFERENCES_ALIGNMENT_KEY, R.id.align_left);
        initRadioGroup(R.id.rgLineSpacing, StaticData.PREFERENCES_SPACING_KEY, R.id.spacing_1_5);
        initRadioGroup(R.id.rgTextDesign, StaticData.PREFERENCES_DESIGN_KEY, R.id.text_design_normal);

        SeekBar sbTextSize = findViewById(R.id.sbTextSize);
        sbTextSize.setMax(MAX_TEXT_SIZE - MIN_TEXT_SIZE);
        // The stored size is rounded and then offset, e.g. 18.0 sp gives position 6.
        sbTextSize.setProgress(Math.round(AppPref.getTextSize()) - MIN_TEXT_SIZE);
        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user are stored, so the setProgress call during setup
                // writes nothing.
                if (fromUser) {
                    // For example, position 6 stores 18.0f.
                    appPref.setValue(StaticData.PREFERENCES_TEXT_SIZE_KEY, (float) (MIN_TEXT_SIZE + progress));
                    showSample();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Checks the stored button (or the default one) and stores the id of each new choice.
     */
    private void initRadioGroup(int groupId, String key, int defaultId) {
        RadioGroup group = findViewById(groupId);
        // check runs before the listener is set, so restoring the stored choice does not write it
        // back.
        group.check(appPref.getValue(key, defaultId));
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // RadioGroup reports -1 when the selection is cleared, and that value is not stored.
            if (checkedId != -1) {
                appPref.setValue(key, checkedId);
                showSample();
            }
        });
    }

    private void showSample() {
        // The stored alignment, spacing and style are applied first; the size is then set from the
        // stored value.
        AppPref.applyTextPreferences(tvTextSample);
        tvTextSample.setTextSize(AppPref.getTextSize());
        // The label shows the rounded size, matching the seek bar position.
        tvTextSizeValue.setText(getString(R.string.lang_text_size_value, Math.round(AppPref.getTextSize())));
    }
}
