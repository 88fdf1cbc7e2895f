/*
 * Posts the app notification when its broadcast arrives if the network is available. Otherwise it
 * registers a ConnectionReceiver for connectivity and Wi-Fi state broadcasts, which posts the
 * notification once the connection returns. The connectionReceiver field links the two paths: it
 * holds the pending listener, or null if none is registered.
 */
package com.lorsaria.mediajunkcleaner.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.application.BaseApplication;
import com.lorsaria.mediajunkcleaner.utils.NetworkUtils;

public class NotificationReceiver extends BroadcastReceiver {
    String channelId = null;
    /**
     * Non-null only while a ConnectionReceiver registered by this instance is still pending.
     */
    public ConnectionReceiver connectionReceiver;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(((BaseApplication)context.getApplicationContext()).isNetworkAvailable()){
            channelId = context.getPackageName().concat("ANDROID");
            Intent notificationIntent = NetworkUtils.getNotificationIntent(context);
            String body = context.getResources().getString(R.string.app_name);
            String title = context.getResources().getString(R.string.notification_description);
            NetworkUtils.showNotification(context, channelId, ((BaseApplication)context.getApplicationContext()).generateUniqueId(), body, title, notificationIntent);
            // The notification has already been posted, so any pending listener is dropped and the
            // field cleared, which would let a later offline broadcast register a new one.
            if (connectionReceiver != null){
                context.unregisterReceiver(connectionReceiver);
                connectionReceiver =null;
            }
        }else {
            // The null check prevents a second listener while one is still waiting.
            if (connectionReceiver == null) {
                connectionReceiver = new ConnectionReceiver();
                IntentFilter intentFilter = new IntentFilter();
                // Either a connectivity change or a Wi-Fi state change can wake the listener.
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                context.getApplicationContext().registerReceiver(connectionReceiver, intentFilter);
            }
        }

    }
}
