/*
 * Schedules a repeating RTC alarm that fires AlaramReceiver at 11:00, today if that time is still
 * ahead, otherwise tomorrow. The same receiver is registered for boot broadcasts from onCreate
 * until onDestroy. The service is sticky, so the system restarts it after it is killed.
 */
package com.lorsaria.mediajunkcleaner.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.lorsaria.mediajunkcleaner.recever.AlaramReceiver;

import java.util.Calendar;

public class TrashService extends Service {
    AlarmManager alarmManager;

    private BroadcastReceiver alarmReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        alarmReceiver = new AlaramReceiver();
        // register BroadcastReceiver to receive
        // intents with ACTION_BOOT_COMPLETED in
        // the IntentFilter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        registerReceiver(alarmReceiver, intentFilter);
    }
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("start service","service started");
        Intent alarmIntent = new Intent(TrashService.this, AlaramReceiver.class);
        // The same intent, request code 0 and flags 0 yield the same PendingIntent, so each start
        // replaces the earlier alarm instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(TrashService.this, 0, alarmIntent, 0);
        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Calendar alarmTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, 11);
        alarmTime.set(Calendar.MINUTE, 0);
        alarmTime.set(Calendar.SECOND, 0);
        long startTime = alarmTime.getTimeInMillis();
        /** Check If It's Passed which means Set Schedule For Next Day **/
        if(startTime>=now.getTimeInMillis())
        {
            // The interval 240*60*60*1000L is 864,000,000 ms, which is ten days. RTC does not wake
            // the device, so a firing due during sleep waits until it wakes.
            alarmManager.setRepeating(AlarmManager.RTC, startTime, (240*60*60*1000L), sender);
        } else {
            //Add one day to current day
            alarmTime.add(Calendar.DATE, 1);
            long startTime2 = alarmTime.getTimeInMillis();
            //Set Continues execution of Reminder
            alarmManager.setRepeating(AlarmManager.RTC, startTime2, (240*60*60*1000L), sender);
        }
        // START_STICKY: if killed, the service is recreated and onStartCommand runs again, which
        // reschedules the alarm.
        return START_STICKY;
}

    @Override
        public void onDestroy() {
            super.onDestroy();
        // Balances the registration in onCreate.
        unregisterReceiver(alarmReceiver);

    }
}
