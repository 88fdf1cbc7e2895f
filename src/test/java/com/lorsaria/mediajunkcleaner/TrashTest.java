/*
 * Robolectric tests of the four trash screens, driven by the SOURCES table, whose rows give each
 * screen class, its image and video trash folders, and the folders under storage that it restores
 * into. Each test fills trash folders through the picture and video fixtures and opens a screen
 * with open, which creates the database first. It then reaches the Image and Video tab views with
 * tab and works their checkboxes, Proceed and Restore buttons and the confirmation dialog.
 * Assertions check both what the tabs show and which files are left on disk. Each click helper
 * settles afterwards, so the results are checked only after that wait.
 */
package com.lorsaria.mediajunkcleaner;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorsaria.mediajunkcleaner.activities.GelTrashActivity;
import com.lorsaria.mediajunkcleaner.activities.InstaTrashActivity;
import com.lorsaria.mediajunkcleaner.activities.MessTrashActivity;
import com.lorsaria.mediajunkcleaner.activities.WhatsTrashActivity;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.fragments.ImageFragment;
import com.lorsaria.mediajunkcleaner.fragments.VideoFragments;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trash screens of the four sources: their Image and Video tabs list, select, delete and restore. */
public class TrashTest extends AppTestCase {

    // Each source's trash screen, its trash folders and the folders its screen restores to
    private static final Object[][] SOURCES = {
            {WhatsTrashActivity.class, AppConstants.whatsImageTrashPath, AppConstants.whatsVideoTrashPath,
                    "WhatsApp/Media/WhatsApp Images", "WhatsApp/Media/WhatsApp Video"},
            {InstaTrashActivity.class, AppConstants.instaImageTrashPath, AppConstants.instaVideoTrashPath,
                    "Pictures/Instagram", "Movies/Instagram"},
            {GelTrashActivity.class, AppConstants.galleryImageTrashPath, AppConstants.galleryVideoTrashPath,
                    "DCIM/Camera", "DCIM/Camera"},
            {MessTrashActivity.class, AppConstants.messageImageTrashPath, AppConstants.messageVideoTrashPath,
                    "Pictures/Messenger", "Movies/Messenger"},
    };

    @Test
    public void eachSourceListsItsOwnTrashInTwoTabs() throws Exception {
        // With nothing in any trash folder, both tabs show only the empty message under the
        // toolbar title and the tab labels.
        AppCompatActivity empty = open(WhatsTrashActivity.class);
        assertEquals(Arrays.asList("Trash", "Image", "Video", "The Trash is empty.", "The Trash is empty."),
                visibleTexts(empty.getWindow().getDecorView()));
        // The tab strip's first child holds one view per tab, so child 1 is the Video tab, and
        // clicking it moves the pager to page 1.
        TabLayout tabs = (TabLayout) empty.findViewById(R.id.tlMain);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        settle(100);
        assertEquals("the Video tab turns the pager", 1, ((ViewPager) empty.findViewById(R.id.vpMAin)).getCurrentItem());

        for (Object[] source : SOURCES) {
            String name = ((Class<?>) source[0]).getSimpleName();
            // Every source's files are named after its own screen class, so a screen listing
            // another source's folder fails the equality checks below.
            picture((String) source[1], name + ".png", JUNK);
            video((String) source[2], name + ".mp4");
        }
        // A text file in the image trash must not appear in the Image tab: the expected texts hold
        // only the picture.
        new File(AppConstants.whatsImageTrashPath, "notes.txt").createNewFile();
        for (Object[] source : SOURCES) {
            // The cast is unchecked because SOURCES is an Object[][]; its first column holds only
            // AppCompatActivity subclasses.
            @SuppressWarnings("unchecked")
            AppCompatActivity screen = open((Class<? extends AppCompatActivity>) source[0]);
            String name = screen.getClass().getSimpleName();
            // Each tab's visible texts are, in order: its heading, Select all, the single file
            // name, then the two buttons.
            assertEquals(Arrays.asList("Image", "Select all", name + ".png", "Restore", "Delete"),
                    visibleTexts(tab(screen, ImageFragment.class)));
            assertEquals(Arrays.asList("Video", "Select all", name + ".mp4", "Restore", "Delete"),
                    visibleTexts(tab(screen, VideoFragments.class)));
        }
    }

    @Test
    public void selectAllAndSingleChecksKeepTheCount() throws Exception {
        for (int i = 0; i < 3; i++) {
            picture(AppConstants.whatsImageTrashPath, i + ".png", JUNK);
            video(AppConstants.whatsVideoTrashPath, i + ".mp4");
        }
        AppCompatActivity screen = open(WhatsTrashActivity.class);
        // The same sequence runs on both tabs, each holding three items, so the counts below go
        // from 1 up to 3 and back down.
        for (View tab : Arrays.asList(tab(screen, ImageFragment.class), tab(screen, VideoFragments.class))) {
            CheckBox selectAll = tab.findViewById(R.id.cbSelectAll);
            List<CheckBox> checks = itemChecks(tab);
            checks.get(0).performClick();
            settle(100);
            // The counter shows the number of checked items as "( n )"; count() reads "" when the
            // counter is hidden.
            assertEquals("( 1 )", count(tab));
            checks.get(1).performClick();
            checks.get(2).performClick();
            settle(100);
            assertEquals("( 3 )", count(tab));
            // Checking the last unchecked item by hand also ticks Select all.
            assertTrue("every item checked selects all", selectAll.isChecked());

            // Unchecking one of three items drops the count to 2 and clears Select all.
            itemChecks(tab).get(1).performClick();
            settle(100);
            assertEquals("( 2 )", count(tab));
            assertFalse(selectAll.isChecked());

            // With two of three checked, Select all checks the remaining one, so every row reads
            // true.
            selectAll.performClick();
            settle(100);
            assertEquals("( 3 )", count(tab));
            assertEquals(Arrays.asList(true, true, true), checked(tab));
            // Unchecking one item after Select all lowers the count by one, from 3 to 2.
            itemChecks(tab).get(0).performClick();
            settle(100);
            assertEquals("( 2 )", count(tab));

            selectAll.performClick();   // checks all again
            settle(100);
            // The second click on Select all unchecks everything and hides the counter, so count()
            // returns "".
            selectAll.performClick();
            settle(100);
            assertEquals("", count(tab));
            assertEquals(Arrays.asList(false, false, false), checked(tab));
        }
    }

    @Test
    public void deleteRemovesTheCheckedFilesAfterConfirming() throws Exception {
        // Two files per folder, so one can be deleted while the other is seen to remain.
        picture(AppConstants.whatsImageTrashPath, "a.png", JUNK);
        picture(AppConstants.whatsImageTrashPath, "b.png", PEOPLE);
        video(AppConstants.whatsVideoTrashPath, "a.mp4");
        video(AppConstants.whatsVideoTrashPath, "b.mp4");
        AppCompatActivity screen = open(WhatsTrashActivity.class);
        for (Object[] tabAndFolder : new Object[][]{{ImageFragment.class, AppConstants.whatsImageTrashPath},
                {VideoFragments.class, AppConstants.whatsVideoTrashPath}}) {
            @SuppressWarnings("unchecked")
            View tab = tab(screen, (Class<? extends Fragment>) tabAndFolder[0]);
            File folder = new File((String) tabAndFolder[1]);

            itemChecks(tab).get(0).performClick();
            click(tab, R.id.btnProceed);
            // Proceed with an item checked asks for confirmation with the delete_text message.
            assertEquals(app.getString(R.string.delete_text), dialogText());
            confirm(R.id.btnDialogCancel);
            // After Cancel both files are still in the folder, and every row is unchecked again.
            assertEquals("cancel deletes nothing and unchecks", 2, folder.list().length);
            assertEquals(Arrays.asList(false, false), checked(tab));

            // Both tabs use the same list id, so this lookup works for image rows and video rows.
            RecyclerView list = tab.findViewById(R.id.rvImgFrgBlurred);
            // The first visible text of each row is its file name; the names are read before
            // deleting because the test does not assume which file is listed first.
            String gone = visibleTexts(list.getChildAt(0)).get(0);
            String kept = visibleTexts(list.getChildAt(1)).get(0);
            itemChecks(tab).get(0).performClick();
            click(tab, R.id.btnProceed);
            confirm(R.id.btnDialogOk);
            // Only the unchecked file is left on disk, and the list drops the deleted row while
            // keeping the other.
            assertArrayEquals(new String[]{kept}, folder.list());
            assertTrue(visibleTexts(tab).contains(kept));
            assertFalse(visibleTexts(tab).contains(gone));

            ((CheckBox) tab.findViewById(R.id.cbSelectAll)).performClick();
            // Select all followed by Proceed and OK deletes the rest; the tab then shows only the
            // empty message, without the Select all or button texts.
            click(tab, R.id.btnProceed);
            confirm(R.id.btnDialogOk);
            assertEquals(0, folder.list().length);
            assertEquals(Arrays.asList("The Trash is empty."), visibleTexts(tab));
        }
    }

    @Test
    public void restoreWritesEachSourcesFilesBackToItsFolders() throws Exception {
        for (Object[] source : SOURCES) {
            // Restore writes into existing folders, so each source's image and video targets are
            // created first.
            new File(storage, (String) source[3]).mkdirs();   // the folders the trashed files came from
            new File(storage, (String) source[4]).mkdirs();
            picture((String) source[1], "photo.png", PEOPLE);
            video((String) source[2], "clip.mp4");
            @SuppressWarnings("unchecked")
            AppCompatActivity screen = open((Class<? extends AppCompatActivity>) source[0]);

            View images = tab(screen, ImageFragment.class);
            ((CheckBox) images.findViewById(R.id.cbSelectAll)).performClick();
            click(images, R.id.btnRestore);
            // The Image tab confirms with restore_text_image and the Video tab with
            // restore_text_video.
            assertEquals(app.getString(R.string.restore_text_image), dialogText());
            confirm(R.id.btnDialogOk);
            File photo = new File(storage, source[3] + "/photo.png");
            // The restored file must decode as a bitmap 8 pixels wide, so what is written back is
            // a working picture, not an empty file.
            assertEquals(8, BitmapFactory.decodeFile(photo.getPath()).getWidth());
            // Restore moves the file: the copy in the trash is gone afterwards.
            assertFalse(new File((String) source[1], "photo.png").exists());
            assertEquals(Arrays.asList("The Trash is empty."), visibleTexts(images));

            View videos = tab(screen, VideoFragments.class);
            ((CheckBox) videos.findViewById(R.id.cbSelectAll)).performClick();
            click(videos, R.id.btnRestore);
            assertEquals(app.getString(R.string.restore_text_video), dialogText());
            confirm(R.id.btnDialogOk);
            // The restored clip must hold exactly the four bytes the test expects, so its content
            // is written back unchanged.
            assertArrayEquals(new byte[]{0, 0, 0, 24}, Files.readAllBytes(new File(storage, source[4] + "/clip.mp4").toPath()));
            assertFalse(new File((String) source[2], "clip.mp4").exists());
            assertEquals(Arrays.asList("The Trash is empty."), visibleTexts(videos));
        }
    }

    @Test
    public void restoreLeavesInTheTrashWhatItCannotWriteBack() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);   // as on a device, a broken picture decodes to nothing
        File images = new File(storage, "WhatsApp/Media/WhatsApp Images");   // WhatsApp's video folder is gone
        images.mkdirs();
        picture(AppConstants.whatsImageTrashPath, "photo.png", PEOPLE);
        // Three bytes that are not an image; with invalid data refused, decoding this file yields
        // nothing, so it cannot be written back.
        Files.write(new File(AppConstants.whatsImageTrashPath, "broken.jpg").toPath(), new byte[]{1, 2, 3});
        video(AppConstants.whatsVideoTrashPath, "clip.mp4");
        AppCompatActivity screen = open(WhatsTrashActivity.class);
        // Select all and Restore run on both tabs, so every file in each trash folder is tried.
        for (View tab : Arrays.asList(tab(screen, ImageFragment.class), tab(screen, VideoFragments.class))) {
            ((CheckBox) tab.findViewById(R.id.cbSelectAll)).performClick();
            click(tab, R.id.btnRestore);
            confirm(R.id.btnDialogOk);
        }
        assertArrayEquals("no empty copy of the broken picture", new String[]{"photo.png"}, images.list());
        // The broken picture stays in the image trash, while the good one has left it.
        assertArrayEquals(new String[]{"broken.jpg"}, new File(AppConstants.whatsImageTrashPath).list());
        // The clip stays because its target video folder was never created.
        assertArrayEquals(new String[]{"clip.mp4"}, new File(AppConstants.whatsVideoTrashPath).list());
        // Files that could not be restored remain listed in their tabs.
        assertEquals(Arrays.asList("Image", "Select all", "broken.jpg", "Restore", "Delete"),
                visibleTexts(tab(screen, ImageFragment.class)));
        assertEquals(Arrays.asList("Video", "Select all", "clip.mp4", "Restore", "Delete"),
                visibleTexts(tab(screen, VideoFragments.class)));
        // The last broadcast the app sent carries the restored picture's file URI.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("the restored picture is scanned", Uri.fromFile(new File(images, "photo.png")),
                sent.get(sent.size() - 1).getData());
    }

    @Test
    public void imagesInSubfoldersOfTheTrashAreListedToo() throws Exception {
        picture(AppConstants.whatsImageTrashPath, "top.png", JUNK);
        // Appending to the trash path gives two further folders, each holding one picture next to
        // the top-level one.
        picture(AppConstants.whatsImageTrashPath + "a", "a.png", JUNK);
        picture(AppConstants.whatsImageTrashPath + "b", "b.png", JUNK);
        List<String> listed = visibleTexts(tab(open(WhatsTrashActivity.class), ImageFragment.class));
        // containsAll is used because the tab also lists its heading and button texts; the message
        // prints the whole list if it fails.
        assertTrue(listed.toString(), listed.containsAll(Arrays.asList("top.png", "a.png", "b.png")));
    }

    @Test
    public void aRecreatedTrashScreenStillServesItsSource() throws Exception {
        new File(storage, "Pictures/Instagram").mkdirs();
        new File(storage, "Movies/Instagram").mkdirs();
        picture(AppConstants.instaImageTrashPath, "photo.png", PEOPLE);
        video(AppConstants.instaVideoTrashPath, "clip.mp4");
        DBHelper.getInstance(app);
        // recreate() destroys and rebuilds the activity, so the restore below proves the rebuilt
        // tabs still use Instagram's folders.
        AppCompatActivity screen = Robolectric.buildActivity(InstaTrashActivity.class).setup().recreate().get();
        settle(100);
        for (View tab : Arrays.asList(tab(screen, ImageFragment.class), tab(screen, VideoFragments.class))) {
            ((CheckBox) tab.findViewById(R.id.cbSelectAll)).performClick();
            click(tab, R.id.btnRestore);
            confirm(R.id.btnDialogOk);
            assertEquals(Arrays.asList("The Trash is empty."), visibleTexts(tab));
        }
        assertTrue(new File(storage, "Pictures/Instagram/photo.png").exists());
        assertTrue(new File(storage, "Movies/Instagram/clip.mp4").exists());
    }

    private AppCompatActivity open(Class<? extends AppCompatActivity> screen) {
        DBHelper.getInstance(app);   // the main screen creates the database before it opens the trash
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        // Callers read the tab lists right after this returns, so this settle is the only wait
        // before the first check.
        settle(100);
        return activity;
    }

    /**
     * Returns the view of the first attached fragment of the given type, or fails the test if
     * there is none.
     */
    private static View tab(AppCompatActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + screen);
    }

    /**
     * Image rows and video rows use different checkbox ids, so each row is looked up under the
     * image id first and the video id second. Only rows currently attached to the list are
     * covered.
     */
    private static List<CheckBox> itemChecks(View tab) {
        RecyclerView list = tab.findViewById(R.id.rvImgFrgBlurred);
        List<CheckBox> checks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox check = list.getChildAt(i).findViewById(R.id.cbImageCheck);
            checks.add(check != null ? check : (CheckBox) list.getChildAt(i).findViewById(R.id.cbCheckedVideo));
        }
        return checks;
    }

    /**
     * The checked state of every attached row, in the list's child order.
     */
    private static List<Boolean> checked(View tab) {
        List<Boolean> checked = new ArrayList<>();
        for (CheckBox check : itemChecks(tab)) {
            checked.add(check.isChecked());
        }
        return checked;
    }

    /**
     * A hidden counter reads as "", so "no selection" is checked without depending on any leftover
     * text.
     */
    private static String count(View tab) {
        TextView count = tab.findViewById(R.id.tvSelectCount);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private static void click(View tab, int id) {
        tab.findViewById(id).performClick();
        settle(100);
    }

    private static void confirm(int button) {
        // The latest dialog is the confirmation opened by the click before it; the settle lets
        // that choice take effect before the caller asserts.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle(100);
    }
}
