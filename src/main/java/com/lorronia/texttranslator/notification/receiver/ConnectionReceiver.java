/*
 * Reacts to a broadcast: once the application reports a network connection, it posts one
 * notification with the app name and a fixed description. It then unregisters itself from the
 * application context so later broadcasts post nothing more.
 */
package com.lorronia.texttranslator.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.application.BaseApplication;
import com.lorronia.texttranslator.utils.StaticUtils;

public class ConnectionReceiver extends BroadcastReceiver {
    Context context;
    String channelId = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (((BaseApplication) context.getApplicationContext()).isNetworkAvailable()) {
            // The channel id is the package name with ANDROID appended, so a package named a.b
            // gives a.bANDROID.
            channelId = context.getPackageName().concat("ANDROID");

            Intent resultIntent = StaticUtils.createNotificationIntent(context);

            String title = context.getResources().getString(R.string.app_name);
            String content = context.getResources().getString(R.string.notification_description);

            StaticUtils.showNotification(context, channelId, ((BaseApplication) context.getApplicationContext()).getUniqueNotificationId(), title,
                    content, resultIntent);
            // Unregistering happens only after a notification is posted; while offline the
            // receiver stays registered and waits for the next broadcast.
            context.getApplicationContext().unregisterReceiver(this);
        }
    }
}
