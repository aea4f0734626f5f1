/*
 * Settings screen that shows the saved default enhance filter and the password status, both read
 * from AppPref. It opens the text-setting and OCR-language screens directly, and opens the
 * enhance-mode screen for a result. On RESULT_OK from that screen the filter label is read again.
 * The password options go through PopUtils dialogs. A valid new password writes both
 * "doc_pwd_status" and "doc_pwd_value", then refreshes the labels.
 */
package com.lorronia.texttranslator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.advance.documents.viewing.single.TextSettingsActivity;
import com.lorronia.texttranslator.advance.main_menu.language.OCRLanguageActivity;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.AdUtils;
import com.lorronia.texttranslator.utils.PopUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;

public class SettingsActivity extends BaseDocumentActivity implements Complete {

    @BindView(R.id.flNativeSmallAd)
    FrameLayout flNativeSmallAd;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.tvPasswordProtection)
    AppCompatTextView tvPasswordProtection;
    @BindView(R.id.tvPasswordProtectionTitle)
    AppCompatTextView tvPasswordProtectionTitle;
    @BindView(R.id.tvEnhanceMode)
    AppCompatTextView tvEnhanceMode;
    /**
     * Assigned in init. Every click handler and label update reads through it, so init must run
     * before any of them.
     */
    private AppPref appPref;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAds();
        init();
        changeStatusBarColorAndFontColor(R.color.background);
    }

    /**
     * <p>
     * Init data and show the saved preferences
     */
    private void init() {
        tvToolbarTitle.setText(R.string.settings);
        appPref = AppPref.getInstance(getApplicationContext());
        setDefaultPreferences();
    }

    /**
     * OnClick event for Back, Text Setting, OCR Language, Enhance Mode and Password options
     *
     * @param view View
     */
    @OnClick({R.id.iBack, R.id.llTextSetting, R.id.llTurnOnOffPassword, R.id.tvPasswordProtection,
            R.id.llOcrLanguage, R.id.llEnhanceMode, R.id.tvEnhanceMode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iBack:
                onBackPressed();
                break;
            case R.id.llTextSetting:
                navigateToDifferentScreen(new Intent(this, TextSettingsActivity.class));
                break;
            case R.id.llOcrLanguage:
                navigateToDifferentScreen(new Intent(this, OCRLanguageActivity.class));
                break;
            // The row and its value label both open the same screen.
            case R.id.llEnhanceMode:
            case R.id.tvEnhanceMode:
                // The request code is what lets onActivityResult recognise this screen's result
                // and refresh the label.
                startActivityForResult(new Intent(this, EnhanceModeSettingActivity.class), StaticData.REQUEST_CODE_ENHANCE);
                break;
            // The row and its status text share the same handler.
            case R.id.llTurnOnOffPassword:
            case R.id.tvPasswordProtection:
                managePasswordProtectionDialog();
                break;
            default:
        }
    }

    /**
     * <p>
     * Manage Password Dialog
     */
    private void managePasswordProtectionDialog() {
        // A "protected" status with a null or empty stored password is treated like no protection
        // and goes to the set dialog.
        boolean isProtected = appPref.getValue("doc_pwd_status", false);
        if (isProtected) {
            String pwd = appPref.getValue("doc_pwd_value", null);
            if (!TextUtils.isEmpty(pwd)) showChangePasswordDialog(pwd);
            else showPasswordDialog();
        } else showPasswordDialog();
    }

    /**
     * <p>
     * Show Ask Or Clear Password dialog for the saved password
     *
     * @param pdfPassword String
     */
    private void showChangePasswordDialog(String pdfPassword) {
        // The two false flags are passed through unchanged. The view listener opens the set
        // dialog, so any new password replaces the stored one. The second callback does nothing.
        PopUtils.showAskOrClearPasswordDialog(this, pdfPassword, false, false,
                view -> showPasswordDialog(), dialog -> {
                });
    }

    /**
     * <p>
     * Show set Password Dialog
     */
    private void showPasswordDialog() {
        PopUtils.showSetPasswordDialog(this, true, pdfPassword -> {
            // A password that fails isValidPassword leaves the preferences and labels unchanged,
            // and no message is shown here.
            if (StaticUtils.isValidPassword(pdfPassword)) {
                appPref.setValue("doc_pwd_status", true);
                appPref.setValue("doc_pwd_value", pdfPassword);
                StaticUtils.showCustomToastInCenter(this, getString(R.string.password_set_success_msg), Toast.LENGTH_SHORT);
                setPasswordProtectionStatus();
            }
        }, dialog -> {
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the label as it was.
        if (requestCode == StaticData.REQUEST_CODE_ENHANCE && resultCode == RESULT_OK) {
            setEnhanceMode();
        }
    }

    /**
     * <p>
     * Show the saved Enhance Mode and Password Protection Status
     */
    private void setDefaultPreferences() {
        setEnhanceMode();
        setPasswordProtectionStatus();
    }

    /**
     * <p>
     * Show the name of the saved default Enhance Mode (image filter)
     */
    private void setEnhanceMode() {
        // The stored value is an index into filters_string_arr and defaults to 0. A value of 2
        // shows the third entry. An index outside the array is caught, and the label keeps its
        // previous text.
        int selectedEnhanceMode = appPref.getValue("def_filter", 0);
        String[] enhanceModeArr = getResources().getStringArray(R.array.filters_string_arr);
        try {
            tvEnhanceMode.setText(enhanceModeArr[selectedEnhanceMode]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * set Password Protection Status
     */
    private void setPasswordProtectionStatus() {
        boolean isProtected = appPref.getValue("doc_pwd_status", false);
        // Protected shows the change-password title. Unprotected shows the set-password title.
        // Each case has its own status message.
        if (isProtected) {
            tvPasswordProtectionTitle.setText(R.string.change_password);
            tvPasswordProtection.setText(R.string.turn_pwd_on_msg);
        } else {
            tvPasswordProtectionTitle.setText(R.string.set_password);
            tvPasswordProtection.setText(R.string.turn_pwd_off_msg);
        }
    }

    @Override
    protected Complete getCallBack() {
        return this;
    }

    @Override
    public void onComplete() {
        loadAds();
    }

    /**
     * Shows a rectangle banner in flNativeSmallAd. It runs on create and again from onComplete.
     */
    private void loadAds() {
        AdUtils.displayRectangleBanner(flNativeSmallAd, SettingsActivity.this, "SettingActivity");
    }
}
