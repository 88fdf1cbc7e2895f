/*
 * Starts a service for each broadcast received: boot completion starts TrashService, and any other
 * action starts TrashGenerateService.
 */
package com.lorsaria.mediajunkcleaner.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsaria.mediajunkcleaner.service.TrashGenerateService;
import com.lorsaria.mediajunkcleaner.service.TrashService;

public class AlaramReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Alarms do not outlive a reboot: schedule the trash alarm again
            context.startService(new Intent(context, TrashService.class));
        } else {
            // Every action other than boot completion lands here, whatever the intent carries.
            context.startService(new Intent(context, TrashGenerateService.class));
        }
    }
}
