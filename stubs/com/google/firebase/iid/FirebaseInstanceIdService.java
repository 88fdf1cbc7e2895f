/*
 * Stand-in for Firebase's instance id service (a push service; not served by any registry).
 * Written from the app's caller (FCMInstanceIDListenerService): a plain Android service that the
 * push host starts with the INSTANCE_ID_EVENT action when the device's token changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
