/*
 * Home screen with a navigation drawer that sends taps to the OCR, advanced OCR, document, ID
 * card, QR code and translator flows and to settings, privacy, license, rating, sharing and
 * purchase actions. On each resume it rebuilds the ad and ad-free layout from stored preferences
 * and shows the pending purchase dialog when needed. Navigation shares static state in StaticData:
 * isNewDocument and existDocId are reset before new-document routes, and isShowAd decides whether
 * an interstitial follows a navigation. The isIntentFired flag, reset in onResume, blocks repeat
 * navigation from several buttons. Results from the language install screen and the app update
 * request come back through onActivityResult.
 */
package com.lorronia.texttranslator.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.advance.install.InstallActivity;
import com.lorronia.texttranslator.advance.main_menu.language.OcrLanguage;
import com.lorronia.texttranslator.advance.main_menu.language.OcrLanguageDataStore;
import com.lorronia.texttranslator.checkupdate.UpdateChecker;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.interfaces.OnOCRFeatureSelected;
import com.lorronia.texttranslator.interfaces.Privacy;
import com.lorronia.texttranslator.utils.AdUtils;
import com.lorronia.texttranslator.utils.PopUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.analytics.FireBaseEventUtils;

import java.util.List;

public class MainActivity extends BaseDocumentActivity implements Complete, Privacy, OnOCRFeatureSelected {

    /**
     * Binding components Starting
     */

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.ivAdFree)
    AppCompatImageButton ivAdFree;
    @BindView(R.id.flNativeSmallAd)
    FrameLayout flNativeSmallAd;
    @BindView(R.id.tvAdFree)
    AppCompatTextView tvAdFree;
    @BindView(R.id.tvUserConsent)
    AppCompatTextView tvUserConsent;
    @BindView(R.id.ivTop)
    AppCompatImageView ivTop;
    @BindView(R.id.llMainAds)
    LinearLayout llMainAds;
    @BindView(R.id.rlAddFree)
    RelativeLayout rlAddFree;
    @BindView(R.id.toolbar)
    LinearLayout toolbar;


    /**
     * Set by the guarded navigation helpers and cleared in onResume; the translator, license and
     * privacy routes do not check it.
     */
    boolean isIntentFired = false;// For Prevent Multiple Clicking
    /**
     * Binding components Ending
     */

    private Context context;
    /**
     * Log tag used when the update result is not OK.
     */
    private final String TAG = MainActivity.class.getName();

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before init because the preference and connectivity helpers below read this
        // field.
        context = this;
        init();
        changeStatusBarColorAndFontColor(R.color.new_gray_bg);
    }

    private void init() {
        // The update check runs once per creation, not on every resume.
        checkAppUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the guard here lets the guarded buttons work again once the user returns to
        // this screen.
        isIntentFired = false;
        setVisibilityOfView();
        showDialogForPending();
    }

    private void showDialogForPending() {
        // The pending-purchase dialog reappears on every resume and onComplete for as long as this
        // stored flag stays true.
        if (AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false)) {
            PopUtils.showDialogBuyAdFreePending(this);
        }
    }

    /**
     * code to update UI
     */
    private void setVisibilityOfView() {
        // loadAd runs first and sets tvUserConsent; the ad-free branch below hides it again, while
        // the other branch leaves loadAd's choice in place.
        loadAd();
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            ivAdFree.setVisibility(View.GONE);
            tvAdFree.setVisibility(View.GONE);
            ivTop.setVisibility(View.VISIBLE);
            llMainAds.setVisibility(View.GONE);
            rlAddFree.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            tvUserConsent.setVisibility(View.GONE);
        } else {
            ivAdFree.setVisibility(View.VISIBLE);
            tvAdFree.setVisibility(View.VISIBLE);
            llMainAds.setVisibility(View.VISIBLE);
            rlAddFree.setVisibility(View.GONE);
            ivTop.setVisibility(View.GONE);
        }

        // Checked after the ad-free branch, so installs not flagged as from the store never show
        // the purchase button or text; for example REMOVE_ADS_KEY false and IS_FROM_PLAY_STORE
        // false leaves llMainAds visible but both buttons hidden.
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE",false)){
            ivAdFree.setVisibility(View.GONE);
            tvAdFree.setVisibility(View.GONE);
        }
    }

    /**
     * For check app update then if available then update app
     */
    private void checkAppUpdate() {
        UpdateChecker checker = new UpdateChecker(this);
        // Stays null if the package lookup fails, and that null is what the checker receives.
        PackageInfo pinfo =null;
        try {
             pinfo= getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The callback shows the update dialog only when an update exists and the activity is
        // neither finishing nor destroyed, so no dialog is attached to a closing window.
        checker.start(pinfo, (packageInfo, version, updatedDate, isUpdateAvailable) -> {
                    if (isUpdateAvailable) {
                        if (!isFinishing() && !isDestroyed()) {
                            // Confirming the update opens the store through rateApp and closes
                            // this screen.
                            PopUtils.showDialogForUpdateApplication(this, version, view -> {
                                StaticUtils.rateApp(this);
                                finish();
                            });
                        }
                    }
                });
    }

    @OnClick({R.id.ivDrawer, R.id.ivCamera, R.id.llOcr, R.id.llAdvanceOcr, R.id.llDocument, R.id.llIdCard, R.id.llQrCode
            , R.id.llTranslator, R.id.ivAdFree, R.id.tvAdFree, R.id.tvUserConsent, R.id.tvRateApp, R.id.tvShareApp
            , R.id.tvSettings, R.id.tvPrivacyPolicy, R.id.tvLicense, R.id.llOcrAdsFree, R.id.llAdvanceOcrAdsFree, R.id.llDocumentAdsFree
            , R.id.llIdCardAdsFree, R.id.llQrCodeAdsFree, R.id.llTranslatorAdsfree})
    public void onClick(View view) {
        // Ad and ad-free layouts have separate ids for the same feature, so each pair shares one
        // case.
        switch (view.getId()) {
            case R.id.ivDrawer:
                toggleDrawer();
                break;
            case R.id.ivCamera:
                openCamera();
                break;
            case R.id.ivAdFree:
            case R.id.tvAdFree:
                showPurchaseView();
                break;
            case R.id.tvUserConsent:
                showUserConsentView();
                break;
            case R.id.tvRateApp:
                PopUtils.showRateAppDialog(this, view1 -> StaticUtils.rateApp(MainActivity.this));
                break;
            case R.id.tvShareApp:
                StaticUtils.shareApp(MainActivity.this, getString(R.string.share_app_text));
                break;
            case R.id.tvSettings:
                navigateToSettingScreen();
                break;
            case R.id.tvPrivacyPolicy:
                openPrivacyPolicyScreen();
                break;
            case R.id.tvLicense:
                navigateToLicenseActivity();
                break;
            case R.id.llOcr:
            case R.id.llOcrAdsFree:
                manageOnClickOfOCR();
                break;
            case R.id.llAdvanceOcr:
            case R.id.llAdvanceOcrAdsFree:
                manageAdvanceOCRClick();
                break;
            case R.id.llDocument:
            case R.id.llDocumentAdsFree:
                // The analytics event is logged before the guarded navigation, so it is recorded
                // even when isIntentFired blocks the screen change.
                FireBaseEventUtils.advanceOCRClicked(FireBaseEventUtils.ClickEvent.Document.toString());
                openMainDocumentScreen(StaticData.TYPE_DOC);
                break;
            case R.id.llIdCard:
            case R.id.llIdCardAdsFree:
                FireBaseEventUtils.advanceOCRClicked(FireBaseEventUtils.ClickEvent.IDCard.toString());
                openMainDocumentScreen(StaticData.TYPE_ID);
                break;
            case R.id.llQrCode:
            case R.id.llQrCodeAdsFree:
                FireBaseEventUtils.advanceOCRClicked(FireBaseEventUtils.ClickEvent.QRCode.toString());
                openMainDocumentScreen(StaticData.TYPE_QR);
                break;
            case R.id.llTranslator:
            case R.id.llTranslatorAdsfree:
                FireBaseEventUtils.advanceOCRClicked(FireBaseEventUtils.ClickEvent.Translator.toString());
                navigateToTranslatorActivity();
                break;
        }// Binding Component method ending
        // Runs after every handled click so a drawer item closes the drawer once its action
        // starts.
        closeDrawer();// Close Drawer
    }

    /**
     * To Manage OCR Feature
     */
    private void manageOnClickOfOCR() {      // To Manage onClick of ocr Button
        // Until this preference is true the OCR tap opens a language dialog, which reports the
        // user's choice back through onOcrClicked or onAdvanceOcrClicked; nothing in this file
        // sets the preference.
        if (!AppPref.getInstance(context).getValue("is_show_language_dialog", false)) {
            PopUtils.showOCRLanguageDialog(this, this);
        } else {
            FireBaseEventUtils.advanceOCRClicked(FireBaseEventUtils.ClickEvent.OCR.toString());
            openOCRScreen();
        }
    }

    /**
     * To Manage Advance OCR Feature
     */
    private void manageAdvanceOCRClick() {  // To Manage onClick of advance_ocr Button
        FireBaseEventUtils.advanceOCRClicked(FireBaseEventUtils.ClickEvent.AdvanceOCR.toString());
        // When hasSdCardPermission is true, OCR language data is checked first. Otherwise the
        // document screen opens directly with type 4.
        if(hasSdCardPermission()){
            startInstallActivityIfNeeded();
        }else {
            openMainDocumentScreen(StaticData.TYPE_ADVANCE_OCR);
        }
    }

    /**
     * to open Privacy Policy Screen
     */
    private void openPrivacyPolicyScreen() {
        if (StaticUtils.isConnectingToInternet(this)) {
            // When no consent data is cached it is requested from the server; the getPrivacy
            // callback opens the same screen using StaticData.consent.
            if (StaticData.consent == null) {
                requestForServerPrivacy(this);
            } else {
                Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                // Reads the privacy URL through data and account, so the cached consent must have
                // both.
                intent.putExtra("url", StaticData.consent.getData().getAccount().getUrlPp());
                navigateToDifferentScreen(intent);
            }
        } else {
            PopUtils.showDialogNoConnection(this);
        }
    }

    /**
     * to navigate Setting Screen
     */
    private void navigateToSettingScreen() {
        // Guarded so a double tap opens settings and its interstitial only once per resume.
        if (!isIntentFired) {
            isIntentFired = true;
            navigateToSettingsActivity();
        }
    }

    /**
     * to open Document Screen
     */
    private void openMainDocumentScreen(int type) {
        if (!isIntentFired) {
            isIntentFired = true;
            // Every new-document route sets these two shared values first, isNewDocument to true
            // and existDocId to -1, before the next screen starts.
            StaticData.isNewDocument = true;
            StaticData.existDocId = -1;
            navigateToDocActivity(false, type);
        }
    }

    /**
     * After starting the document screen, isShowAd chooses the ad: when true an interstitial is
     * shown, when false this navigation skips the ad and sets the flag, so the next one shows it.
     * isFinish is false in all calls made in this file.
     */
    public void navigateToDocActivity(boolean isFinish, int type) {
        Intent intent = new Intent(this, DocumentMainActivity.class);
        intent.putExtra("type", type);
        navigateToDifferentScreen(intent);
        if (StaticData.isShowAd) {
            AdUtils.displayInterstitial(this, this.getClass().getSimpleName());
        } else {
            StaticData.isShowAd = true;
        }
        if (isFinish) {
            finish();
        }
    }

    /**
     * open Camera Screen
     */
    private void openCamera() {
        if (!isIntentFired) {
            isIntentFired = true;
            StaticData.isNewDocument = true;
            StaticData.existDocId = -1;
            // The camera route passes this class's name and TYPE_DOC, unlike the OCR route, which
            // passes the document screen's name and TYPE_OCR.
            startCameraActivity(MainActivity.class.getSimpleName(), StaticData.TYPE_DOC);// navigate to camera preview and perform action for camera
        }
    }

    /**
     * open Ocr Screen
     */
    private void openOCRScreen() {
        if (!isIntentFired) {
            isIntentFired = true;
            StaticData.isNewDocument = true;
            StaticData.existDocId = -1;
            navigateCameraActivity(DocumentMainActivity.class.getSimpleName(), StaticData.TYPE_OCR);// navigate to camera preview and perform action for ocr
            if (StaticData.isShowAd) {
                AdUtils.displayInterstitial(this, this.getClass().getSimpleName());
            } else {
                StaticData.isShowAd = true;
            }
        }
    }

    private void navigateToSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);
        // The extra's value is the same string as its key.
        intent.putExtra("Is_From_main", "Is_From_main");
        navigateToDifferentScreen(intent);
        if (StaticData.isShowAd) {
            AdUtils.displayInterstitial(this, this.getClass().getSimpleName());
        } else {
            StaticData.isShowAd = true;
        }
    }

    /**
     * Dialog show to get the ad-free purchase
     */
    public void showPurchaseView() {
        // The purchase dialog is only offered online; its buy action starts inAppProductProcess.
        if (StaticUtils.isConnectingToInternet(this)) {
            PopUtils.showDialogBuyAdFree(this, view -> inAppProductProcess());// For buy product process
        } else {
            PopUtils.showDialogNoConnection(this);
        }
    }

    /**
     * Show ConsentView
     */
    void showUserConsentView() {
        if (StaticUtils.isConnectingToInternet(context)) {
            // For ad-free users the consent tap does nothing, even when online.
            if (!AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false)) {
                if (StaticData.consent == null) {
                    requestForServerConsent(this);// For get Server Data
                } else {
                    ShowAdMobConsentDialog(true, this, StaticData.consent);// For show Consent dialog
                }
            }
        } else
            PopUtils.showDialogNoConnection(context);

    }

    /**
     * Navigate to License Activity
     */
    public void navigateToLicenseActivity() {
        navigateToDifferentScreen(new Intent(this, LicenseActivity.class));
    }

    /**
     * Navigate to Translator activity
     * if languages are not stored yet and there is no internet then show alert
     */
    public void navigateToTranslatorActivity() {
        // Blocked only when no language list is stored and there is no connection; with a stored
        // list the translator opens offline too.
        if (TextUtils.isEmpty(AppPref.getInstance(MainActivity.this).getValue("LANGUAGES", "")) &&
                !StaticUtils.isConnectingToInternet(MainActivity.this)) {
            PopUtils.showDialogNoConnection(MainActivity.this);
        } else {
            navigateToDifferentScreen(new Intent(this, TranslatorActivity.class));
            if (StaticData.isShowAd) {
                AdUtils.displayInterstitial(this, this.getClass().getSimpleName());
            } else {
                StaticData.isShowAd = true;
            }
        }
    }

    /**
     * Manage back press
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it show the exit
        // dialog, whose actions rate the app or finish.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            PopUtils.exitAppDialog(this, view -> StaticUtils.rateApp(MainActivity.this), view -> finish());

        }
    }

    /**
     * to close drawer
     */
    private void closeDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * to toggle drawer
     */
    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Load Ad and setting Interstitial
     * if consent Set then show else not show
     */
    private void loadAd() {

        // With consent recorded, a banner loads into flNativeSmallAd and an interstitial is
        // preloaded; without it the ad container is hidden and the consent link is shown.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdUtils.displayRectangleBanner(flNativeSmallAd, this, "MainActivity");
            AdUtils.loadInterstitial(this);
            tvUserConsent.setVisibility(View.GONE);
        } else {
            if (flNativeSmallAd != null && tvUserConsent != null) {
                flNativeSmallAd.setVisibility(View.GONE);
                tvUserConsent.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onComplete() {
        // Runs the same refresh as onResume once the base activity reports completion through the
        // callback returned by getCallBack.
        setVisibilityOfView();
        showDialogForPending();
    }

    /**
     * Opens the privacy policy screen
     */
    @Override
    public void getPrivacy() {
        // Relies on StaticData.consent already being filled, since this callback does not check
        // for null.
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("url", StaticData.consent.getData().getAccount().getUrlPp());
        navigateToDifferentScreen(intent);
    }

    private void startInstallActivityIfNeeded(){

        // Installed languages are read before the storage check, even though the list is only used
        // when storage is mounted.
        List<OcrLanguage> installedOCRLanguages = OcrLanguageDataStore.getInstalledOCRLanguages(MainActivity.this);
        // Without mounted external storage the user sees a message whose OK button closes this
        // screen.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (installedOCRLanguages.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(this, InstallActivity.class.getName());
                // Started for a result; onActivityResult handles REQUEST_CODE_INSTALL.
                this.startActivityForResult(intent, StaticData.REQUEST_CODE_INSTALL);
            } else {
                openMainDocumentScreen(StaticData.TYPE_ADVANCE_OCR);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.no_sd_card));
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> finish());
            builder.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == StaticData.REQUEST_CODE_INSTALL) {
            // A cancelled install only adds a toast; the advanced OCR document screen is still
            // opened afterwards.
            if (resultCode == RESULT_CANCELED){
                StaticUtils.showToastForLongTime(this, getString(R.string.error_config_setup));
            }
            openMainDocumentScreen(StaticData.TYPE_ADVANCE_OCR);
        }else if (requestCode == StaticData.RC_APP_UPDATE) {
            // A failed update result is only logged; nothing else changes.
            if (resultCode != RESULT_OK) {
                Log.e(TAG, "onActivityResult: app download failed");
            }
        }
        else {
            // Other request codes go to the base activity.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onOcrClicked() {
        FireBaseEventUtils.advanceOCRClicked(FireBaseEventUtils.ClickEvent.OCR.toString());
        openOCRScreen();
    }

    @Override
    public void onAdvanceOcrClicked() {
        // This dialog path logs a language event instead of the AdvanceOCR click event, then
        // follows the same permission branch as manageAdvanceOCRClick.
        FireBaseEventUtils.advanceOCRLanguageClicked(getString(R.string.ocr_language_info));
        if(hasSdCardPermission()){
            startInstallActivityIfNeeded();
        }else {
            openMainDocumentScreen(StaticData.TYPE_ADVANCE_OCR);
        }
    }

    @Override
    protected Complete getCallBack() {
        // Returning this lets the base activity call onComplete here, which refreshes the ad
        // layout.
        return this;
    }
}
