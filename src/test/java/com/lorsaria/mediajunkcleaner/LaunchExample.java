/*
 * Starts the manifest's launcher activity, waits out the splash, answers its permission request as
 * granted, and prints the texts of the main options screen it leads to.
 */
package com.lorsaria.mediajunkcleaner;

import android.app.Activity;
import android.content.Intent;

import com.lorsaria.mediajunkcleaner.activities.MainOptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the device would: the launcher activity of the manifest, the splash's wait,
 * the storage permission granted by the user; prints the screen it reaches.
 */
public class LaunchExample extends AppTestCase {

    @Test
    public void launcherReachesMainOptions() throws Exception {
        // The launcher is resolved from the package's launch intent rather than by naming a class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // The permission request is read only after 3500 of settling, which covers the splash's
        // wait.
        settle(3500);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        grantStorage();
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, giving one
        // grant per permission asked.
        int[] granted = new int[asked.length];
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);

        Activity screen = next(splash, MainOptionActivity.class);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        assertTrue(splash.isFinishing());
    }
}
