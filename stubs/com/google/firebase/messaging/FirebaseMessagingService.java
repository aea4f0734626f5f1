// Stand-in for Firebase Cloud Messaging (not usable on this host: no Firebase project or Play
// services): a plain android.app.Service. Start it with an intent to deliver something:
// - action "com.google.firebase.messaging.NEW_TOKEN" with the extra "token": onNewToken(token);
// - any other intent with extras: onMessageReceived(new RemoteMessage(extras)) (RemoteMessage
//   says which extras make the notification part).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if (intent.getExtras() != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
