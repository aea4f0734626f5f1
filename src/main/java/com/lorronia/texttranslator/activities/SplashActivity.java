/*
 * Shows the launch screen, prepares storage and OpenCV, can load a full-screen AdMob interstitial,
 * and then moves on to MainActivity or StartActivity. onCreate runs init(), which starts
 * manageAnimAndNavigateToNextScreen() at once when offline, or when online with ad consent or ad
 * removal stored. The same method also runs from onComplete(), the Complete callback this activity
 * hands to its base class. After that, a CountDownTimer and the interstitial listener both call
 * sendIntentToHomeActivity(), whose isIntentStart flag lets only the first call navigate. isExit
 * records that navigation began, so onStop can tell the hand-off from leaving the app.
 */
package com.lorronia.texttranslator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.analytics.FireBaseEventUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;

import org.opencv.android.OpenCVLoader;

public class SplashActivity extends BaseActivity implements Complete {

    /**
     * Created only when ad consent is stored; it stays null otherwise, and requestNewInterstitial
     * and sendIntentToHomeActivity both check for that.
     */
    InterstitialAd mInterstitialAd;
    @BindView(R.id.tvSplashName)
    AppCompatTextView tvSplashName;
    @BindView(R.id.tvAppVersion)
    AppCompatTextView tvAppVersion;
    /**
     * Timer length in milliseconds, set by setSplashTime() just before the timer is built.
     */
    int SPLASH_TIME_OUT;
    CountDownTimer waitTimer;
    /**
     * isIntentStart blocks a second navigation; isExit stops onStop from ending the process once
     * navigation has begun.
     */
    boolean isExit = false, isIntentStart = false;
    private Context context;


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColorAndFontColor(R.color.background);

        // A stored purchase, or one still pending, triggers a re-check of the in-app purchase
        // state before init runs.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false) ||
                AppPref.getInstance(this).getValue("IS_PURCHASE_PENDING", false))
            checkInappPurchasedForConfirm();


        init();
    }

    private void init() {
        context = this;
        AppPref.getInstance(this).setValue("IS_FROM_PLAY_STORE", StaticUtils.verifyInstallerId(this));

        // Resets the shared ad display counter at each launch.
        StaticData.countAdMobAdDisplay = 0;

        // Loads OpenCV's native libraries at start-up.
        OpenCVLoader.initDebug(true);

        // Offline, the screen always proceeds. Online, init proceeds only when consent is stored
        // or ads are removed; otherwise it starts nothing and progress comes only through
        // onComplete().
        if (!StaticUtils.isConnectingToInternet(this)) {
            manageAnimAndNavigateToNextScreen();
        } else {
            if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)
                    || AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false))
                manageAnimAndNavigateToNextScreen();
        }


    }

    private void manageAnimAndNavigateToNextScreen() {
        // The interstitial must exist before requestNewInterstitial, which does nothing while
        // mInterstitialAd is null.
        initFireBaseAd();

        requestNewInterstitial();


        // When the bound view is null, no animation, timer or folder creation happens, and only an
        // ad callback can navigate.
        if (tvAppVersion != null) {
            Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);
            tvSplashName.clearAnimation();
            tvSplashName.startAnimation(topAnim);
            showAppVersion();
            setSplashTime();

            // The timer is the fallback path: it navigates after SPLASH_TIME_OUT even if the ad
            // never loads. The ad callbacks cancel it first, and onTick is left empty.
            waitTimer = new CountDownTimer(SPLASH_TIME_OUT, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    sendIntentToHomeActivity();
                }
            }.start();

            // The app folder is created only when storage permission is already held.
            if (hasSdCardPermission())
                FileUtils.createRootFolderIfNotExist();
        }

        if (tvAppVersion != null) {
            Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.enter_from_right);
            // setAnimation replaces the animation started on tvSplashName above, so the name ends
            // up with the enter-from-right animation.
            tvSplashName.setAnimation(topAnim);
            topAnim = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);
            tvAppVersion.setAnimation(topAnim);
        }
    }

    /**
     * Example: ads not removed, online and installed from the Play Store gives 15 000 ms. Removed
     * ads, no connection or a non-Play-Store install each give 3 000 ms, and the later checks
     * override the first.
     */
    private void setSplashTime() {
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false))
            SPLASH_TIME_OUT = 3 * 1000;
        else
            SPLASH_TIME_OUT = 15 * 1000;

        if (!StaticUtils.isConnectingToInternet(this))
            SPLASH_TIME_OUT = 3 * 1000;

        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false))
            SPLASH_TIME_OUT = 3 * 1000;
    }

    /**
     * The listener logs each ad event to Firebase and also drives navigation: a loaded ad
     * navigates at once, and a failure navigates after 3 seconds.
     */
    private void initFireBaseAd() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.setAdListener(new AdListener() {
                String screenName = "SplashActivity";

                @Override
                public void onAdClosed() {

                    FireBaseEventUtils.adMobInterstitialStatus(true, "onAdClosed", "-", screenName);

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    FireBaseEventUtils.adMobInterstitialStatus(false, "onAdFailedToLoad", String.valueOf(loadAdError.getCode()), screenName);

                    // Cancelled at once and again inside the delayed task, so the timer cannot
                    // navigate during the 3-second wait.
                    cancelTimer();

                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        cancelTimer();
                        sendIntentToHomeActivity();
                    }, 3000);

                }

                @Override
                public void onAdLoaded() {
                    // Navigating right after the load means sendIntentToHomeActivity finds
                    // isLoaded() true and shows the ad while it finishes this activity.
                    cancelTimer();
                    sendIntentToHomeActivity();
                    FireBaseEventUtils.adMobInterstitialStatus(true, "onAdLoaded", "-", screenName);
                }

                @Override
                public void onAdClicked() {
                    FireBaseEventUtils.adMobInterstitialClickedStatus("SplashActivity");
                    FireBaseEventUtils.adMobInterstitialStatus(true, "onAdClicked", "-", screenName);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    FireBaseEventUtils.adMobInterstitialStatus(true, "onAdImpression", "-", screenName);
                }


            });
        }

    }

    private void sendIntentToHomeActivity() {
        StaticData.isShowAd = false;

        if (!isIntentStart) {
            isIntentStart = true;

            // dataMigration is set by StartActivity once its data move is done or not needed, so a
            // returning user goes straight to MainActivity.
            Intent intent = AppPref.getInstance(this).getValue("dataMigration", false) ?
                    new Intent(this, MainActivity.class) : new Intent(this, StartActivity.class);

            navigateToDifferentScreen(intent);
            // Set before finish() so that the onStop that follows does not end the process.
            isExit = true;
            if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
                // The interstitial is shown only for Play Store installs, and only once an ad has
                // loaded.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            }
            finish();
        }
    }

    /**
     * Cancelling and then nulling lets the ad callbacks call this repeatedly without error.
     */
    private void cancelTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }

    }

    private void showAppVersion() {
        // Appends a fixed version text to the localized label.
        tvAppVersion.setText(getString(R.string.app_version).concat("2.6.5"));
    }

    private void requestNewInterstitial() {
        // Ads are requested only for Play Store installs that have a created interstitial.
        if (AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false) &&
                mInterstitialAd != null) {

            AdRequest adRequest;
            Bundle extras = new Bundle();
            // The npa extra is attached only when the stored preference asks for non-personalized
            // ads. This reads context, which init() sets first.
            extras.putString("npa", "1");
            if (AppPref.getInstance(context).getValue("SHOW_NON_PERSONALIZE_ADS_KEY", false)) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                CustomLog.error("Non personalize", "Non personalize");
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity result, whatever its code, leads on to the next screen.
        sendIntentToHomeActivity();
    }


    @Override
    protected Complete getCallBack() {
        return this;
    }

    @Override
    public void onComplete() {
        manageAnimAndNavigateToNextScreen();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ExitApp();
    }

    @Override
    protected void onStop() {
        // Leaving the splash before navigation starts, for example with the Home button, ends the
        // whole app instead of letting it resume later.
        if (!isExit) {
            ExitApp();
        }
        super.onStop();
    }

    /**
     * Sends the task to the back, finishes, then kills this process and exits the VM, so no code
     * after a call to this runs.
     */
    private void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
