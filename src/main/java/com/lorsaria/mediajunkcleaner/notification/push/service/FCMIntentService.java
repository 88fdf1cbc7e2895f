/*
 * Turns each incoming push message into a local notification. onMessageReceived stores the
 * message's id and a fresh notification id in instance fields, then sendOtherNotification picks
 * the tap intent, and sendNotification passes the body, the data "description" and these fields to
 * NetworkUtils.showNotification. Only messages with a notification payload are shown; data-only
 * messages are read and then dropped.
 */
package com.lorsaria.mediajunkcleaner.notification.push.service;

import android.content.Intent;

import com.lorsaria.mediajunkcleaner.activities.SplashActivity;
import com.lorsaria.mediajunkcleaner.application.BaseApplication;
import com.lorsaria.mediajunkcleaner.utils.NetworkUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {
    public int notificationId = 000;
    String action = "";
    public long id;
    String channelId = null;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (message != null) {
            channelId = getPackageName().concat("PUSH");
            Map<String, String> data = message.getData();
            action = data.get("action");
            try {
                // A missing or non-numeric "id" makes parseLong throw, and id then keeps the value
                // from the previous message.
                id = Long.parseLong(data.get("id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                // Seconds since the epoch: 5,000,123 ms gives 5000. Two messages in the same
                // second share an id.
                notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
            } catch (Exception e) {
                e.printStackTrace();
                notificationId = new Random().nextInt(8999) + 10;

            }
            sendOtherNotification(data, message);
        }
    }


    private void sendOtherNotification(Map<String, String> data, RemoteMessage message) {

        Intent intent = null;
        if (message.getNotification() != null) {
            String body = message.getNotification().getBody();
            boolean isActive = true;
            try {
                isActive = BaseApplication.isActive;
            } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError ex) {
                isActive = true;
                ex.printStackTrace();
            }
            String desc = data.get("description");
            if (isActive) {
                intent = new Intent(getApplicationContext(), SplashActivity.class);
            }
            if (intent == null) {
                // When the app is not active, the notification gets an empty intent.
                intent = new Intent();
            }
            sendNotification(body,desc,intent);

        }
    }

    private void sendNotification(String body,String description, Intent intent) {
        NetworkUtils.showNotification(this, channelId, notificationId, body, description, intent);
    }


}
