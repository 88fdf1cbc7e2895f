/*
 * Logs the Firebase instance-ID token each time Firebase reports a refresh, and does nothing else
 * with it.
 */
package com.lorsaria.mediajunkcleaner.notification.push.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {



    @Override
    public void onTokenRefresh() {
        // Get updated FCM token
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.e("FCM Token", token);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
