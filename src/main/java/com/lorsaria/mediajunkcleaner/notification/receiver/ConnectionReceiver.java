/*
 * Waits for network connectivity and then posts one app notification. NotificationReceiver
 * registers it on the application context when the network is down, and it unregisters itself
 * after its first successful post.
 */
package com.lorsaria.mediajunkcleaner.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.application.BaseApplication;
import com.lorsaria.mediajunkcleaner.utils.NetworkUtils;

public class ConnectionReceiver extends BroadcastReceiver {
    /**
     * Overwritten on every broadcast with the context that delivered it.
     */
    Context context;
    String channelId = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Broadcasts that arrive while still offline do nothing, and the receiver stays registered
        // for the next change.
        if (((BaseApplication) context.getApplicationContext()).isNetworkAvailable()) {
            // Built with the same formula as in NotificationReceiver, so both post to one channel.
            channelId = context.getPackageName().concat("ANDROID");
            Intent notificationIntent = NetworkUtils.getNotificationIntent(context);
            String body = context.getResources().getString(R.string.app_name);
            String title = context.getResources().getString(R.string.notification_description);
            NetworkUtils.showNotification(context, channelId, ((BaseApplication) context.getApplicationContext()).generateUniqueId(), body, title, notificationIntent);
            // Unregisters from the application context because that is where it was registered, so
            // it posts one notification per registration.
            context.getApplicationContext().unregisterReceiver(this);
        }
    }

}
