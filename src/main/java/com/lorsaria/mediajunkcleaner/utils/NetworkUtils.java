/*
 * Gathers static helpers that reach outside the app or out to the user. They cover a network check
 * delegated to the application object, intents for this app's settings page and a store listing,
 * and posting a notification that reopens the app at SplashActivity. init stores the application
 * context rather than the given one, so holding it statically does not keep an activity alive.
 */
package com.lorsaria.mediajunkcleaner.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.activities.SplashActivity;
import com.lorsaria.mediajunkcleaner.application.BaseApplication;

public class NetworkUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Casts the application context, so this works only when the app's Application class is
        // BaseApplication. Otherwise it throws ClassCastException.
        return ((BaseApplication) context.getApplicationContext()).isNetworkAvailable();
    }

    /**
     * Opens the system settings page of this app, where the user can grant the permissions
     */
    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPlayStore(Context context) {
        // With no package given, it opens this app's own listing.
        openPlayStore(context, context.getPackageName());
    }

    public static void openPlayStore(Context context, String packageName) {
        // The https address can be opened by a browser or by any app that handles those links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // NEW_TASK lets callers pass a non-activity context, such as a service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The intent a notification opens: the app, from its start
     */
    public static Intent getNotificationIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK discards the existing task, so tapping restarts at the
        // splash screen instead of returning to the last screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static void showNotification(Context context, String channelId, int id, String body, String title, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id doubles as the request code. With FLAG_UPDATE_CURRENT, reusing an id
        // updates the earlier intent's extras, while different ids keep separate intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder;
        // From Android 8 a notification must name a channel. Creating one that already exists does
        // not reset its user settings, so it is created on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        // Auto-cancel removes the notification once the user taps it.
        Notification notification = builder.setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Posting with an id already shown replaces that notification instead of adding another.
        notificationManager.notify(id, notification);
    }
}
