/*
 * Exercises the app's background work inside Robolectric. It covers the trash alarm and its
 * rescheduling after boot, the daily notification that waits for a network, push messages and
 * token logging, the alarm's hour of day, and the video and image scan services. Services are
 * built and started directly or found among the starts the app recorded, and settle runs the
 * queued background tasks. Results are read from the shadow alarm and notification managers, the
 * logs, the database tables and the stored preference counts.
 */
package com.lorsaria.mediajunkcleaner;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorsaria.mediajunkcleaner.activities.MainOptionActivity;
import com.lorsaria.mediajunkcleaner.activities.SplashActivity;
import com.lorsaria.mediajunkcleaner.datalayers.model.VideoModel;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.notification.push.service.FCMInstanceIDListenerService;
import com.lorsaria.mediajunkcleaner.notification.push.service.FCMIntentService;
import com.lorsaria.mediajunkcleaner.notification.receiver.NotificationReceiver;
import com.lorsaria.mediajunkcleaner.service.GalleryImageFileProcessService;
import com.lorsaria.mediajunkcleaner.service.GalleryVedioFileProcessService;
import com.lorsaria.mediajunkcleaner.service.InstaVedioFileProcessService;
import com.lorsaria.mediajunkcleaner.service.MessageVedioFileProcessService;
import com.lorsaria.mediajunkcleaner.service.TrashGenerateService;
import com.lorsaria.mediajunkcleaner.service.TrashService;
import com.lorsaria.mediajunkcleaner.service.WhatsImageFileProcessService;
import com.lorsaria.mediajunkcleaner.service.WhatsVedioFileProcessService;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the trash alarm, the app's notification and the pushes; issue 17: the scan services. */
public class BackgroundWorkTest extends AppTestCase {

    /**
     * A new shadow is fetched on each call, so counts always reflect the notifications currently
     * posted.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Runs the service the app last started, checking it is the expected one. */
    private void runStartedService(Class<? extends android.app.Service> expected) {
        // Takes the oldest recorded service start and fails if it is not the expected class, then
        // runs that start on a freshly created service.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(expected, intent).create().startCommand(0, 1);
    }

    private static String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into "null", so an absent text fails as a mismatch
        // instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    /** The activity a notification opens when tapped. */
    private static String opens(Notification notification) {
        // Reads the component from the intent saved in the notification's pending intent.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void trashAlarmEmptiesTheWhatsAppImageTrashAndComesBackAfterReboot() throws Exception {
        // A junk picture is placed in the trash folder so the alarm's effect can be seen when the
        // file disappears.
        File junk = picture(AppConstants.whatsImageTrashPath, "junk.png", JUNK);
        // Opening the main screen must start TrashService, which the next line checks and then
        // runs.
        Robolectric.buildActivity(MainOptionActivity.class).setup();
        runStartedService(TrashService.class);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The repeat interval is 240 hours, expressed in milliseconds.
        assertEquals(240 * 60 * 60 * 1000L, alarm.interval);
        assertTrue(alarm.triggerAtTime >= System.currentTimeMillis());

        // Firing the alarm's pending intent and settling lets its receiver start
        // TrashGenerateService, which is then run directly.
        alarm.operation.send();
        settle(0);
        runStartedService(TrashGenerateService.class);
        assertFalse(junk.exists());
        // The trash notification is posted under id 0 and opens the splash.
        Notification cleared = notifications().getNotification(0);
        assertEquals("Your Trash folder is clear", text(cleared, Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), opens(cleared));

        // alarms do not outlive a reboot: the boot broadcast schedules the alarm again (Robolectric
        // also hands the alarm to the receiver TrashService registered: drop that second start)
        shadowOf(app).clearStartedServices();
        // Clearing both recorded starts and scheduled alarms makes sure the check after the boot
        // broadcast can pass only on a new start and a new alarm.
        alarms.getScheduledAlarms().clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(0);
        runStartedService(TrashService.class);
        assertNotNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void offlineNotificationWaitsForTheNetworkThenPostsOnce() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default network info is kept so it can be restored after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent daily = new Intent(app, NotificationReceiver.class);
        app.sendBroadcast(daily);
        settle(0);
        // With no active network the daily broadcast posts nothing yet.
        assertEquals(0, notifications().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the network and sending a connectivity broadcast is what makes the waiting
        // notification post.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(0);
        assertEquals(1, notifications().size());
        Notification posted = notifications().getAllNotifications().get(0);
        // In this notification the app name is the text and the description is the title.
        assertEquals(app.getString(R.string.app_name), text(posted, Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.notification_description), text(posted, Notification.EXTRA_TITLE));
        assertEquals(SplashActivity.class.getName(), opens(posted));

        // the connection receiver has gone: a later network change posts nothing more
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(0);
        // After cancelAll, a count still at zero shows that a second connectivity change posted no
        // further notification.
        assertEquals(0, notifications().size());
    }

    @Test
    public void onlineNotificationPostsAtOnce() {
        // The default active network is left in place, so the broadcast posts at once.
        app.sendBroadcast(new Intent(app, NotificationReceiver.class));
        settle(0);
        assertEquals(1, notifications().size());
    }

    @Test
    public void pushWithNotificationIsShownAndTokenIsLogged() {
        Bundle body = new Bundle();
        body.putString("body", "Your junk is piling up");
        // The shown text comes from the "body" entry in the nested notification bundle, and the
        // title from the "description" extra.
        Intent push = new Intent().putExtra("id", "7").putExtra("notification", body).putExtra("description", "Clean it now");
        Robolectric.buildService(FCMIntentService.class, push).create().startCommand(0, 1);
        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals("Your junk is piling up", text(posted, Notification.EXTRA_TEXT));
        assertEquals("Clean it now", text(posted, Notification.EXTRA_TITLE));
        assertEquals(SplashActivity.class.getName(), opens(posted));

        // a data-only push shows nothing
        Robolectric.buildService(FCMIntentService.class, new Intent().putExtra("id", "8").putExtra("description", "silent"))
                .create().startCommand(0, 1);
        // The count stays at one, so the data-only push added nothing.
        assertEquals(1, notifications().size());

        Robolectric.buildService(FCMInstanceIDListenerService.class, new Intent()).create().startCommand(0, 1);
        // The instance-id service must log the current token under the "FCM Token" tag.
        assertTrue(ShadowLog.getLogsForTag("FCM Token").stream()
                .anyMatch(log -> log.msg.equals(FirebaseInstanceId.getInstance().getToken())));
    }

    @Test
    public void trashAlarmStartedInTheAfternoonIsForElevenInTheMorning() {
        // The default zone is saved so the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is two in the afternoon now (by the clock the service's calendar reads)
        long now = Calendar.getInstance().getTimeInMillis();
        // The offset is two in the afternoon minus the UTC time of day. For example, at 09:00 UTC
        // the offset is plus five hours, so local time reads 14:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (14 * 3600000L - now % 86400000L), "PM"));
        try {
            Robolectric.buildService(TrashService.class).create().startCommand(0, 1);
            Calendar alarm = Calendar.getInstance();
            alarm.setTimeInMillis(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .getNextScheduledAlarm().triggerAtTime);
            // Started at two in the afternoon, the scheduled trigger must fall at 11 by the hour
            // of day.
            assertEquals(11, alarm.get(Calendar.HOUR_OF_DAY));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void videoScansTagTheFramesTheyCanReadAndKeepAnUnreadableVideo() throws Exception {
        // Each row holds a scan service, its folder under storage, and two frame times registered
        // for the short clip.
        Object[][] scans = {{WhatsVedioFileProcessService.class, "WhatsApp/Media/WhatsApp Video", 5000L, 1000L},
                {InstaVedioFileProcessService.class, "Movies/Instagram", 7000000L, 1000000L},
                {GalleryVedioFileProcessService.class, "DCIM/Camera", 7000000L, 1000000L},
                {MessageVedioFileProcessService.class, "Movies/Messenger", 7000000L, 1000000L}};
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The solid JUNK colour makes every frame the classifier reads come out as "logos".
        frame.eraseColor(JUNK);
        for (Object[] scan : scans) {
            // too short for the service's last frame time; the gif gives the retriever no frame at all
            String clip = video(storage + "/" + scan[1], "short.mp4").getAbsolutePath();
            // Registers the frame for this file path at the given time, so the retriever returns
            // it only at the two listed times.
            ShadowMediaMetadataRetriever.addFrame(clip, (Long) scan[2], frame);
            ShadowMediaMetadataRetriever.addFrame(clip, (Long) scan[3], frame);
            video(storage + "/" + scan[1], "anim.gif");
            Robolectric.buildService((Class<? extends Service>) scan[0]).create().startCommand(0, 1);
            // Settling runs the scan's queued background work before the next service starts.
            settle(0);
        }
        DBHelper db = DBHelper.getInstance(app);
        // Each video service writes its own table, and every table must end up with the same two
        // rows.
        for (List<VideoModel> table : Arrays.asList(db.getAllVideoDetailForWhats(), db.getAllVideoDetailForInsta(),
                db.getAllVideoDetailForGel(), db.getAllVideoDetailForMess())) {
            List<String> rows = new ArrayList<>();
            for (VideoModel video : table) {
                rows.add(video.getName() + " " + video.getTag() + " " + video.getTagValue());
            }
            // Sorted because the test does not rely on the order the database returns rows in.
            Collections.sort(rows);
            // The gif row has an empty tag, which leaves two spaces before "ignored". The clip
            // carries "#logos" twice, once for each frame registered for it, and is marked
            // "junkList".
            assertEquals("[anim.gif  ignored, short.mp4 #logos #logos junkList]", rows.toString());
        }
    }

    @Test
    public void aStartWhileTheImageScanRunsScansNothingTwice() throws Exception {
        // One junk picture goes into each scanned folder, so a double scan would show up as a
        // count of 2.
        picture(AppConstants.whatsAppMediaPath + "WhatsApp Images", "logo.png", JUNK);
        picture(AppConstants.cameraPath, "logo.png", JUNK);
        // Both starts reach the service before settle runs any background work, so the second
        // start arrives while the first scan is still queued.
        Robolectric.buildService(WhatsImageFileProcessService.class).create().startCommand(0, 1).startCommand(0, 2);
        Robolectric.buildService(GalleryImageFileProcessService.class).create().startCommand(0, 1).startCommand(0, 2);
        settle(0);
        // A count of one per preference key shows the second start scanned nothing again.
        assertEquals(1, AppPref.getInstance(app).getValue("junkedCountWhats", 0));
        assertEquals(1, AppPref.getInstance(app).getValue("junkedCountGel", 0));
    }
}
