/*
 * Checks two notification paths under Robolectric: a push message handed to FCMService by building
 * the service with an intent and starting it, and the connectivity broadcast that the
 * application's receiver answers. Each test reads what was posted from the shadow of the system
 * NotificationManager captured in setUp, after idling the main looper so posted work has run.
 * setUp resets shared state and marks the app as being in the background before any test runs.
 */
package com.lorronia.texttranslator.shell;

import static com.lorronia.texttranslator.shell.ShellScreens.app;
import static com.lorronia.texttranslator.shell.ShellScreens.idle;
import static com.lorronia.texttranslator.shell.ShellScreens.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.SplashActivity;
import com.lorronia.texttranslator.application.BaseApplication;
import com.lorronia.texttranslator.notification.FCMService;
import com.lorronia.texttranslator.utils.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/**
 * S11: a push message through FCMService, and the "back online" notification of ConnectionReceiver
 * (registered by BaseApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * Shadow of the app's NotificationManager; its list holds the notifications posted so far in
     * the current test.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        FoundationTestSupport.reset();
        // a static that outlives the screens earlier tests left started
        BaseApplication.isAppWentToBg = true;
        notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Delivers one message to a freshly created FCMService through startCommand with flags 0 and
     * start id 1. It then runs the main looper so anything the service posted is there before the
     * assertions.
     */
    private static void push(Intent message) {
        Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);
        idle();
    }

    @Test
    public void notifications_S11_pushMessageWithNotificationPartIsShown() {
        push(new Intent().putExtra("gcm.notification.title", "Offer").putExtra("gcm.notification.body", "New languages"));
        // Only the first message carries notification title and body extras, while this one has a
        // data key alone. The single-notification assertion below therefore also shows that a
        // data-only message posts nothing.
        push(new Intent().putExtra("data_only", "1"));

        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Offer", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New languages", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The channel id is read from the app's default channel resource rather than written out,
        // so renaming the resource keeps the test in step.
        assertEquals(app().getString(R.string.default_notification_channel_id), shown.get(0).getChannelId());
        // no screen is open, so a tap opens the launch screen
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        assertTrue(tapped.getBooleanExtra(StaticData.LAUNCHED_FROM_NOTIF, false));
    }

    @Test
    public void notifications_S11_backOnlineShownOnceThenReceiverGone() {
        // Offline first: a connectivity broadcast with no active network must post nothing.
        setOnline(false);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(0, notifications.size());

        setOnline(true);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // A second online broadcast is sent on purpose; the count still being one shows the
        // back-online notice is not posted again.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(app().getString(R.string.notification_description), shown.extras.getString(Notification.EXTRA_TEXT));
        // This notice's channel is the package name plus a fixed suffix, unlike the push channel
        // checked above.
        assertEquals(app().getPackageName() + "ANDROID", shown.getChannelId());
    }
}
