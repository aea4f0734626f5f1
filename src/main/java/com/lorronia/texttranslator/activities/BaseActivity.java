package com.lorronia.texttranslator.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.snackbar.Snackbar;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.datalayers.model.Consent;
import com.lorronia.texttranslator.datalayers.model.ConsentResponse;
import com.lorronia.texttranslator.datalayers.retrofit.ApiInterface;
import com.lorronia.texttranslator.datalayers.retrofit.RetrofitProvider;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.interfaces.Privacy;
import com.lorronia.texttranslator.utils.PermissionUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import butterknife.ButterKnife;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of every screen: sets the layout and binds the views before the subclass runs, asks for
 * permissions, and runs the ads-consent and "remove ads" purchase flows. Both flows end in
 * getCallBack().onComplete() (when the screen gives a callback).
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Product id of the app's one in-app purchase, which removes the ads.
     */
    private static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    public String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] EXTERNAL_STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Set by screens once the system camera prompt has been shown.
     */
    protected boolean askedCameraPermission = false;

    private BillingClient billingClient;

    protected abstract Integer getLayoutId();

    /**
     * Told when the consent or purchase flow has ended; may be null.
     */
    protected abstract Complete getCallBack();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        // The launch screen waits for the consent flow when it is online and neither consent nor
        // the purchase is stored, so it is asked for here; the answer arrives after onCreate.
        if (isLaunchScreen() && StaticUtils.isConnectingToInternet(this)
                && !AppPref.getInstance(this).getValue(StaticData.ADS_CONSENT_SET_KEY, false)
                && !AppPref.getInstance(this).getValue(StaticData.REMOVE_ADS_KEY, false)
                && !AppPref.getInstance(this).getValue(StaticData.IS_PURCHASE_PENDING, false)) {
            fetchConsent(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        super.onDestroy();
    }

    private boolean isLaunchScreen() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        return launchIntent != null && launchIntent.getComponent() != null
                && getClass().getName().equals(launchIntent.getComponent().getClassName());
    }

    private void callOnComplete() {
        Complete complete = getCallBack();
        if (complete != null) {
            complete.onComplete();
        }
    }

    /**
     * Status bar in the given colour, with dark icons (Android M and later).
     */
    public void changeStatusBarColorAndFontColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColor(colorRes));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void navigateToDifferentScreen(Intent intent) {
        startActivity(intent);
    }

    /**
     * With finish, this screen is closed once the next one is started.
     */
    public void navigateToDifferentScreen(Intent intent, boolean finish) {
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    /**
     * True when the storage permissions are granted; asks for nothing.
     */
    public boolean hasSdCardPermission() {
        return PermissionUtils.hasPermissions(this, EXTERNAL_STORAGE_PERMISSIONS);
    }

    /**
     * True when the storage permissions are granted; otherwise asks for them (request code 5).
     */
    public boolean checkSdCardPermission() {
        if (PermissionUtils.hasPermissions(this, EXTERNAL_STORAGE_PERMISSIONS)) {
            return true;
        }
        PermissionUtils.requestPermission(this, EXTERNAL_STORAGE_PERMISSIONS, StaticData.REQUEST_PERMISSION_EXTERNAL_STORAGE);
        return false;
    }

    /**
     * True when camera and storage permissions are granted; otherwise asks for them (request
     * code 1).
     */
    public boolean checkAllPermission() {
        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            return true;
        }
        PermissionUtils.requestPermission(this, PERMISSIONS, StaticData.REQUEST_PERMISSION_ALL);
        return false;
    }

    public void showSnackBarForLongTime(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    // ------------------------------------------------------------------------------------------
    // Ads consent
    // ------------------------------------------------------------------------------------------

    /**
     * Fetches the consent texts from the consent server, keeps them in StaticData.consent and
     * shows the consent dialog. A failed request ends the flow (onComplete) at once.
     */
    public void requestForServerConsent(Activity activity) {
        fetchConsent(activity, true);
    }

    private void fetchConsent(Activity activity, boolean isCancelable) {
        fetchConsentData(() -> ShowAdMobConsentDialog(isCancelable, activity, StaticData.consent),
                () -> consentRequestFailed(isCancelable));
    }

    /**
     * A screen the user asked from is told why nothing opens; the launch screen just goes on.
     */
    private void consentRequestFailed(boolean askedByUser) {
        if (askedByUser) {
            StaticUtils.showToastForLongTime(this, getString(R.string.consent_request_failed));
        }
        callOnComplete();
    }

    /**
     * Fetches the consent data (which holds the privacy policy's address), keeps it in
     * StaticData.consent and then calls privacy.getPrivacy().
     */
    public void requestForServerPrivacy(Privacy privacy) {
        fetchConsentData(privacy::getPrivacy,
                () -> StaticUtils.showToastForLongTime(this, getString(R.string.consent_request_failed)));
    }

    /**
     * Asks the consent server for this package's consent data. A usable answer is kept in
     * StaticData.consent and onLoaded runs, otherwise onFailed; either runs only while this screen
     * lives.
     */
    private void fetchConsentData(Runnable onLoaded, Runnable onFailed) {
        HashMap<String, Object> query = new HashMap<>();
        query.put("packageName", getPackageName());
        RetrofitProvider.createConsentService(ApiInterface.class).getConsent(query).enqueue(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                Consent consent = response.body();
                boolean usable = response.isSuccessful() && isUsable(consent);
                if (!usable) {
                    CustomLog.error(TAG, "consent request failed: " + response.code());
                }
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (usable) {
                    StaticData.consent = consent;
                    onLoaded.run();
                } else {
                    onFailed.run();
                }
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                CustomLog.error(TAG, "consent request failed: " + t);
                if (!isFinishing() && !isDestroyed()) {
                    onFailed.run();
                }
            }
        });
    }

    private static boolean isUsable(Consent consent) {
        return consent != null && Boolean.TRUE.equals(consent.getSuccess()) && consent.getData() != null
                && consent.getData().getAccount() != null;
    }

    /**
     * The consent dialog: the server's title and text, and a choice between personalised and
     * non-personalised ads. The choice is stored (ADS_CONSENT_SET_KEY, SHOW_NON_PERSONALIZE_ADS_KEY),
     * posted to the consent server and ends the flow (onComplete). When cancelable, back closes it
     * without a choice.
     */
    public void ShowAdMobConsentDialog(boolean isCancelable, Activity activity, Consent consent) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_ads_consent);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = StaticData.SCREEN_WIDTH > 0
                    ? StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10 : ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = dialog.findViewById(R.id.tvConsentTitle);
        TextView tvDescription = dialog.findViewById(R.id.tvConsentDescription);
        tvTitle.setText(consent.getData().getTitle());
        tvDescription.setText(consent.getData().getDescription());

        dialog.findViewById(R.id.btnPersonalizedAds).setOnClickListener(v -> {
            dialog.dismiss();
            saveConsentChoice(false, consent);
        });
        dialog.findViewById(R.id.btnNonPersonalizedAds).setOnClickListener(v -> {
            dialog.dismiss();
            saveConsentChoice(true, consent);
        });
        dialog.show();
    }

    private void saveConsentChoice(boolean nonPersonalized, Consent consent) {
        AppPref.getInstance(this).setValue(StaticData.ADS_CONSENT_SET_KEY, true);
        AppPref.getInstance(this).setValue(StaticData.SHOW_NON_PERSONALIZE_ADS_KEY, nonPersonalized);

        HashMap<String, Object> body = new HashMap<>();
        body.put(StaticData.RESPONSE_KEY1, nonPersonalized ? "non_personalized" : "personalized");
        body.put(StaticData.RESPONSE_KEY2, getPackageName());
        body.put(StaticData.RESPONSE_KEY3, consent.getData().getAccount().getName());
        RetrofitProvider.createConsentService(ApiInterface.class).postSelection(body).enqueue(new Callback<ConsentResponse>() {
            @Override
            public void onResponse(Call<ConsentResponse> call, Response<ConsentResponse> response) {
                if (!response.isSuccessful()) {
                    CustomLog.error(TAG, "posting the consent choice failed: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ConsentResponse> call, Throwable t) {
                CustomLog.error(TAG, "posting the consent choice failed: " + t);
            }
        });

        callOnComplete();
    }

    // ------------------------------------------------------------------------------------------
    // "Remove ads" purchase
    // ------------------------------------------------------------------------------------------

    private final PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            refreshPurchaseState();
        } else {
            CustomLog.error(TAG, "purchase not made: " + billingResult.getDebugMessage());
        }
        callOnComplete();
    };

    /**
     * Re-reads the owned purchases and stores REMOVE_ADS_KEY and IS_PURCHASE_PENDING from them,
     * then ends the flow (onComplete).
     */
    public void checkInappPurchasedForConfirm() {
        connectBilling(() -> {
            refreshPurchaseState();
            callOnComplete();
        });
    }

    /**
     * Buys the ad removal. When it is already owned or pending nothing is bought. The outcome is
     * stored as in checkInappPurchasedForConfirm, then the flow ends (onComplete).
     */
    public void inAppProductProcess() {
        connectBilling(() -> {
            refreshPurchaseState();
            if (AppPref.getInstance(this).getValue(StaticData.REMOVE_ADS_KEY, false)
                    || AppPref.getInstance(this).getValue(StaticData.IS_PURCHASE_PENDING, false)) {
                callOnComplete();
                return;
            }
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Collections.singletonList(REMOVE_ADS_PRODUCT_ID))
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
                if (billingClient == null) {
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    BillingResult launchResult = billingClient.launchBillingFlow(this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                    if (launchResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The outcome comes through purchasesUpdatedListener.
                        return;
                    }
                    if (launchResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        refreshPurchaseState();
                    }
                    CustomLog.error(TAG, "purchase not started: " + launchResult.getDebugMessage());
                } else {
                    CustomLog.error(TAG, "product not available: " + billingResult.getDebugMessage());
                }
                callOnComplete();
            });
        });
    }

    private void connectBilling(Runnable onReady) {
        if (billingClient != null && billingClient.isReady()) {
            onReady.run();
            return;
        }
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingClient == null) {
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    onReady.run();
                } else {
                    CustomLog.error(TAG, "billing unavailable: " + billingResult.getDebugMessage());
                    callOnComplete();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next purchase call connects again.
            }
        });
    }

    /**
     * Stores REMOVE_ADS_KEY (ad removal purchased) and IS_PURCHASE_PENDING (its payment pending)
     * from the owned purchases. When the service cannot answer, the stored values stay.
     */
    private void refreshPurchaseState() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            CustomLog.error(TAG, "purchases not read: " + result.getBillingResult().getDebugMessage());
            return;
        }
        boolean purchased = false;
        boolean pending = false;
        List<Purchase> purchases = result.getPurchasesList();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (!REMOVE_ADS_PRODUCT_ID.equals(purchase.getSku())) {
                    continue;
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchased = true;
                    acknowledge(purchase);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    pending = true;
                }
            }
        }
        AppPref.getInstance(this).setValue(StaticData.REMOVE_ADS_KEY, purchased);
        AppPref.getInstance(this).setValue(StaticData.IS_PURCHASE_PENDING, pending && !purchased);
    }

    /**
     * A purchase the store has not been told about is refunded after a few days, so it is
     * acknowledged here.
     */
    private void acknowledge(Purchase purchase) {
        if (purchase.isAcknowledged()) {
            return;
        }
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, billingResult -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                CustomLog.error(TAG, "purchase not acknowledged: " + billingResult.getDebugMessage());
            }
        });
    }
}
