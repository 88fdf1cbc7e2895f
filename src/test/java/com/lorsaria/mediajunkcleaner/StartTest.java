/*
 * Robolectric tests of the launch path, using the shared fixtures and helpers (app, settle, next)
 * inherited from AppTestCase. The first test covers the splash screen. It shows the version, then
 * after a delay asks for two permissions. When both are denied, it shows a dialog: Allow opens the
 * app's system details screen, and Skip goes on to the options hub. The second test checks that
 * the hub reveals its source list only after Start Scan, that it remembers that choice in a new
 * instance, and that every row and the settings icon start their own screens.
 */
package com.lorsaria.mediajunkcleaner;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.mediajunkcleaner.activities.MainActivityForGallery;
import com.lorsaria.mediajunkcleaner.activities.MainActivityForINsta;
import com.lorsaria.mediajunkcleaner.activities.MainActivityForMessage;
import com.lorsaria.mediajunkcleaner.activities.MainActivityForWhats;
import com.lorsaria.mediajunkcleaner.activities.MainOptionActivity;
import com.lorsaria.mediajunkcleaner.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash and the main options hub. */
public class StartTest extends AppTestCase {

    @Test
    public void splashShowsVersionAndAsksAgainOrSkipsWhenStorageIsDenied() {
        // setup() runs the activity through create, start and resume, so its layout is inflated
        // before the version text is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Version 1.0.1", ((TextView) splash.findViewById(R.id.tvAppVersion)).getText().toString());
        settle(2500);
        // No request after 2500 but one after another 1000, so the splash asks later than 2500 and
        // no later than 3500 of settled time.
        assertNull("still waiting", shadowOf(splash).getLastRequestedPermission());
        settle(1000);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // One DENIED result per permission, two in all, answering the request the splash actually
        // made with its own request code.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // Allow, when the system won't ask again, opens the app's settings
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.contact_permission_msg),
                ((TextView) dialog.findViewById(R.id.tvPermissionMsg)).getText().toString());
        // Allow is clicked while the system will no longer ask, so it opens settings instead of
        // asking again.
        dialog.findViewById(R.id.tvAllow).performClick();
        // Settings is started for a result, which lets the test hand a result back with
        // receiveResult below.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // back from the settings still denied: the dialog again, and Skip goes on
        shadowOf(splash).receiveResult(settings, 0, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSkip).performClick();
        next(splash, MainOptionActivity.class);
        // Skip also finishes the splash, so it is not left behind the hub.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startScanShowsTheSourcesOnceAndEachRowOpensItsScreen() {
        MainOptionActivity options = Robolectric.buildActivity(MainOptionActivity.class).setup().get();
        View firstTime = options.findViewById(R.id.llFirstTimeView);
        View sources = options.findViewById(R.id.llSecondTime);
        // On a first launch the source list is hidden until Start Scan is pressed.
        assertEquals(View.GONE, sources.getVisibility());
        options.findViewById(R.id.btnStartScan).performClick();
        assertEquals(View.GONE, firstTime.getVisibility());
        assertEquals(View.VISIBLE, sources.getVisibility());

        // A fresh instance starts with the list already showing, so the Start Scan choice outlives
        // the first activity.
        options = Robolectric.buildActivity(MainOptionActivity.class).setup().get();
        assertEquals("remembered", View.VISIBLE, options.findViewById(R.id.llSecondTime).getVisibility());
        // rows and screens are parallel arrays: the row at index i must open the screen at index
        // i.
        int[] rows = {R.id.llWhatsapp, R.id.llInsta, R.id.llGallery, R.id.llMessenger};
        Class<?>[] screens = {MainActivityForWhats.class, MainActivityForINsta.class,
                MainActivityForGallery.class, MainActivityForMessage.class};
        for (int i = 0; i < rows.length; i++) {
            options.findViewById(rows[i]).performClick();
            settle(0);
            // asSubclass narrows the Class<?> entry to an Activity class and throws
            // ClassCastException if an entry is not one.
            next(options, screens[i].asSubclass(android.app.Activity.class));
        }
        // The settings icon opens the same app details screen as the splash's Allow button.
        options.findViewById(R.id.ivSetting).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(options).getNextStartedActivityForResult().intent.getAction());
    }
}
