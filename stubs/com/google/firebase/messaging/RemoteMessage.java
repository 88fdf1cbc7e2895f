/*
 * Stand-in for Firebase Cloud Messaging's push message (a push service; not served by any
 * registry). Made from the Bundle the push host delivers: its string entries are the push's data,
 * and a nested Bundle under "notification" holds the notification's "body" (a push without it has
 * no notification).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        Bundle notificationBundle = bundle.getBundle("notification");
        notification = notificationBundle == null ? null : new Notification(notificationBundle.getString("body"));
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
