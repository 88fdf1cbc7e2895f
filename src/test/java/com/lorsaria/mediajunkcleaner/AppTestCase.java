package com.lorsaria.mediajunkcleaner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.utils.AdManager;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;
import com.lorsaria.mediajunkcleaner.utils.PermissionUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh device: the app keeps singletons and storage paths in static fields,
 * which outlive one test inside Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    // AsyncTasks' background work, run by settle() on the test's thread
    private static final ArrayDeque<Runnable> background = new ArrayDeque<>();

    protected Application app;
    protected File storage;

    @Before
    public void freshDevice() throws Exception {
        // Each pair names a class and its private static field holding a shared object; nulling
        // them makes the app build them again for this test's application.
        for (Object[] holder : new Object[][]{{AppPref.class, "instance"}, {DBHelper.class, "sInstance"},
                {AdManager.class, "interstitialAd"}, {PermissionUtils.class, "permissionDialog"}}) {
            Field field = ((Class<?>) holder[0]).getDeclaredField((String) holder[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // ButterKnife drops clicks until the main looper runs once after a click: a click that ends
        // one test must not swallow the next test's first click
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
        // Drops tasks queued but never run by the previous test.
        background.clear();
        // AsyncTasks queue their background work here instead of running it, so only settle()
        // decides when it runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        app = RuntimeEnvironment.getApplication();
        // AppConstants fixed its paths on the first test's storage: keep every test on that folder
        storage = new File(AppConstants.cameraPath).getParentFile().getParentFile();
        // Points the platform's external storage at the same folder AppConstants uses, so both
        // agree.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // deleteTree removes the folder itself, so it is recreated empty for each test.
        deleteTree(storage);
        storage.mkdirs();
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Lets the main thread and background tasks run until both are quiet, moving the clock on. */
    protected static void settle(long millis) {
        // 21 rounds: the first 20 each move the clock by millis/20 (settle(3500) moves 175 ms a
        // round); the last runs only what is already due. Integer division drops the remainder,
        // and below 20 ms the clock does not move.
        for (int i = 0; i <= 20; i++) {
            // Background work runs first, so the results it posts to the main looper run in the
            // same round.
            while (!background.isEmpty()) {
                background.poll().run();
            }
            ShadowLooper.idleMainLooper(i < 20 ? millis / 20 : 0, TimeUnit.MILLISECONDS);
        }
    }

    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when no activity was started or another one was; the message shows the intent that
        // did start.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // Built from the started intent, so its extras reach the new activity.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Writes a picture of one colour (the classifier stand-in classes a picture by its hue). */
    protected static File picture(String folder, String name, int color) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect; the decoded pixels keep the
            // exact colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    protected static final int PEOPLE = Color.CYAN;   // hue 180: class 12, "people"
    protected static final int JUNK = Color.GREEN;    // hue 120: class 8, "logos"

    /** Writes a small non-empty file where a video is expected: the scans and lists go by its extension. */
    protected static File video(String folder, String name) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        return file;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last. */
    protected static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText)).getText().toString();
    }

    /** The texts the user sees on a view tree, in order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out, so the list holds only text the user can see.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void deleteTree(File file) {
        // listFiles() returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // The result is ignored; freshDevice() recreates the folder with mkdirs() in any case.
        file.delete();
    }
}
