package com.lorronia.texttranslator.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.notification.receiver.ConnectionReceiver;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.analytics.FireBaseEventUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The application object (manifest android:name). It sets up what every screen relies on and
 * tracks whether any activity is visible.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static BaseApplication instance;

    /**
     * True while no activity of the app is started (before the first one and after the last one
     * stops).
     */
    public static boolean isAppWentToBg = true;

    private int startedActivities = 0;

    /**
     * Seeded from the clock, so ids of one run do not replace the notifications of an earlier one.
     */
    private final AtomicInteger notificationId = new AtomicInteger((int) (System.currentTimeMillis() / 1000L));

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);

        // ConnectionReceiver unregisters itself from the application context, so it is registered
        // here, on that context.
        getApplicationContext().registerReceiver(new ConnectionReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        StaticData.SCREEN_WIDTH = displayMetrics.widthPixels;
        StaticData.SCREEN_HEIGHT = displayMetrics.heightPixels;

        FireBaseEventUtils.initializeFirebase(this);
        AppPref.initPreferencesWithDefaultsIfEmpty(this);
    }

    /**
     * A new id for each notification, so none replaces another.
     */
    public int getUniqueNotificationId() {
        return notificationId.incrementAndGet();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        isAppWentToBg = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        isAppWentToBg = startedActivities == 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
