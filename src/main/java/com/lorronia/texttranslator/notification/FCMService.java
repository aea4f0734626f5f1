/*
 * Receives push messages and turns those carrying a notification payload into a local notification
 * on the app's default channel. The notification id comes from the application object, and the tap
 * intent depends on whether the app is currently in the background.
 */
package com.lorronia.texttranslator.notification;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.application.BaseApplication;
import com.lorronia.texttranslator.utils.StaticUtils;

public class FCMService extends FirebaseMessagingService {


    public FCMService() {

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages have no notification part and are ignored here.
        if (remoteMessage.getNotification() != null) {
            String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);
            Intent resultIntent;
            // The intent from createNotificationIntent is used only while the app is in the
            // background; otherwise an empty Intent is passed.
            if (BaseApplication.isAppWentToBg) {
                resultIntent = StaticUtils.createNotificationIntent(getApplicationContext());
            } else {
                resultIntent = new Intent();
            }
            // Title and body are taken straight from the message's notification payload.
            StaticUtils.showNotification(getApplicationContext(), channelId, ((BaseApplication) getApplicationContext().getApplicationContext()).getUniqueNotificationId(), remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(), resultIntent);
        }
    }
}
