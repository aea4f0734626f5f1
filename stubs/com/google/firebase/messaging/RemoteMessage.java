// Stand-in for Firebase Cloud Messaging (not usable on this host: no Firebase project or Play
// services): a message made from the extras of the intent delivered to FirebaseMessagingService.
// The notification part is read from the extras "gcm.notification.title" and
// "gcm.notification.body", or else from plain "title" and "body"; a message with none of these
// has no notification part (getNotification() returns null).
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        String title = extras.getString("gcm.notification.title", extras.getString("title"));
        String body = extras.getString("gcm.notification.body", extras.getString("body"));
        notification = (title == null && body == null) ? null : new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {
        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
