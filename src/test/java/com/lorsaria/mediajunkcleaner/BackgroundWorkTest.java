package com.lorsaria.mediajunkcleaner;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorsaria.mediajunkcleaner.activities.MainOptionActivity;
import com.lorsaria.mediajunkcleaner.activities.SplashActivity;
import com.lorsaria.mediajunkcleaner.notification.push.service.FCMInstanceIDListenerService;
import com.lorsaria.mediajunkcleaner.notification.push.service.FCMIntentService;
import com.lorsaria.mediajunkcleaner.notification.receiver.NotificationReceiver;
import com.lorsaria.mediajunkcleaner.service.TrashGenerateService;
import com.lorsaria.mediajunkcleaner.service.TrashService;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the trash alarm, the app's notification and the pushes. */
public class BackgroundWorkTest extends AppTestCase {

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Runs the service the app last started, checking it is the expected one. */
    private void runStartedService(Class<? extends android.app.Service> expected) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(expected, intent).create().startCommand(0, 1);
    }

    private static String text(Notification notification, String key) {
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    /** The activity a notification opens when tapped. */
    private static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void trashAlarmEmptiesTheWhatsAppImageTrashAndComesBackAfterReboot() throws Exception {
        File junk = picture(AppConstants.whatsImageTrashPath, "junk.png", JUNK);
        Robolectric.buildActivity(MainOptionActivity.class).setup();
        runStartedService(TrashService.class);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(240 * 60 * 60 * 1000L, alarm.interval);
        assertTrue(alarm.triggerAtTime >= System.currentTimeMillis());

        alarm.operation.send();
        settle(0);
        runStartedService(TrashGenerateService.class);
        assertFalse(junk.exists());
        Notification cleared = notifications().getNotification(0);
        assertEquals("Your Trash folder is clear", text(cleared, Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), opens(cleared));

        // alarms do not outlive a reboot: the boot broadcast schedules the alarm again (Robolectric
        // also hands the alarm to the receiver TrashService registered: drop that second start)
        shadowOf(app).clearStartedServices();
        alarms.getScheduledAlarms().clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(0);
        runStartedService(TrashService.class);
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void offlineNotificationWaitsForTheNetworkThenPostsOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent daily = new Intent(app, NotificationReceiver.class);
        app.sendBroadcast(daily);
        settle(0);
        assertEquals(0, notifications().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(0);
        assertEquals(1, notifications().size());
        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), text(posted, Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.notification_description), text(posted, Notification.EXTRA_TITLE));
        assertEquals(SplashActivity.class.getName(), opens(posted));

        // the connection receiver has gone: a later network change posts nothing more
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(0);
        assertEquals(0, notifications().size());
    }

    @Test
    public void onlineNotificationPostsAtOnce() {
        app.sendBroadcast(new Intent(app, NotificationReceiver.class));
        settle(0);
        assertEquals(1, notifications().size());
    }

    @Test
    public void pushWithNotificationIsShownAndTokenIsLogged() {
        Bundle body = new Bundle();
        body.putString("body", "Your junk is piling up");
        Intent push = new Intent().putExtra("id", "7").putExtra("notification", body).putExtra("description", "Clean it now");
        Robolectric.buildService(FCMIntentService.class, push).create().startCommand(0, 1);
        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals("Your junk is piling up", text(posted, Notification.EXTRA_TEXT));
        assertEquals("Clean it now", text(posted, Notification.EXTRA_TITLE));
        assertEquals(SplashActivity.class.getName(), opens(posted));

        // a data-only push shows nothing
        Robolectric.buildService(FCMIntentService.class, new Intent().putExtra("id", "8").putExtra("description", "silent"))
                .create().startCommand(0, 1);
        assertEquals(1, notifications().size());

        Robolectric.buildService(FCMInstanceIDListenerService.class, new Intent()).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("FCM Token").stream()
                .anyMatch(log -> log.msg.equals(FirebaseInstanceId.getInstance().getToken())));
    }
}
