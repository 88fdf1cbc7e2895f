/*
 * On each start, posts a "Trash folder is clear" notification, deletes the entries directly inside
 * the WhatsApp image trash folder, and stops itself. All of this runs synchronously on the main
 * thread, and each deleted path is handed to the media scanner. Binding is refused.
 */
package com.lorsaria.mediajunkcleaner.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.activities.SplashActivity;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import java.io.File;

public class TrashGenerateService extends Service {
    /**
     * This class never assigns it; it is unregistered only when non-null.
     */
    public BroadcastReceiver receiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification();
        File dir=new File(AppConstants.whatsImageTrashPath);
        clearDirectory(dir);
        // Safe to call here because the deletion above has already finished synchronously.
        stopSelf();
        if(receiver!=null)
            unregisterReceiver(receiver);
        // START_NOT_STICKY: the system does not recreate the service if it is killed.
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Works one level deep only. Subfolders are handed to File.delete, which does not remove a
     * non-empty directory. A missing folder gives null from listFiles and nothing happens.
     */
    public void clearDirectory(File directory) {


        File[] listFiles = directory.listFiles();


            Log.d("Directory: ", directory.getAbsolutePath() + "\n");

        if (listFiles != null) {

            for (File file : listFiles) {

                if (file != null && file.exists()) {

                    Log.d("directory: ", String.valueOf(file));
                        file.delete();
                    // With a null callback, the scan runs without reporting back; it lets the
                    // media store notice the file is gone.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, null, null);

                }
            }
        }
    }

    /**
     * The second setContentTitle replaces the first, so the title shown is the app name. Id 0
     * replaces any earlier notification with that id.
     */
    public void showNotification() {
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        int notificationCode = (int) System.currentTimeMillis();

        PendingIntent pi = PendingIntent.getActivity(
                this,
                notificationCode,
                notificationIntent,
                0);

        Uri someSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = new Notification.Builder(this)
                    .setContentTitle("Your Trash folder is clear")
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText("Your Trash folder is clear")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pi)
                    .setSound(someSound)
                    .build();

        }

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(0, notification);
    }
}
