/*
 * Tests the image review of four media sources against one table of Source records, running each
 * scenario once per source inside a loop. Each scenario puts test pictures in the source's folder,
 * opens the review screen with an intent, runs the scan service that the screen started, and then
 * clicks through dialogs and check boxes. It checks the results in the database table, the stored
 * junk count, the trash folder and the laid-out list. The helpers open, scan, proceed, table,
 * sections and box carry that path, and sections must run before box so that the list has bound
 * rows to search.
 */
package com.lorsaria.mediajunkcleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorsaria.mediajunkcleaner.activities.GelImageActivity;
import com.lorsaria.mediajunkcleaner.activities.InstaImageActivity;
import com.lorsaria.mediajunkcleaner.activities.MessImageActivity;
import com.lorsaria.mediajunkcleaner.activities.WhatsImageActivity;
import com.lorsaria.mediajunkcleaner.datalayers.model.ImageModel;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.service.GalleryImageFileProcessService;
import com.lorsaria.mediajunkcleaner.service.InstaImageFileProcessService;
import com.lorsaria.mediajunkcleaner.service.MessageImageFileProcessService;
import com.lorsaria.mediajunkcleaner.service.WhatsImageFileProcessService;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image review of the four sources: scan service, review screen, check boxes, move to trash. */
public class ImageReviewTest extends AppTestCase {

    /**
     * Pictures filled with this color are expected to come back tagged buildings, a third tag
     * beside the logos and zzzPeople tags of JUNK and PEOPLE, so a scan can produce more than two
     * sections.
     */
    private static final int BUILDINGS = Color.HSVToColor(new float[]{262, 1, 1}); // class 17

    /**
     * Holds what one source needs here: its review screen, the scan service that screen starts,
     * the folder scanned, the trash folder, the preference key of its junk count, the reader of
     * its database table, and a name that appears in the finished notification and labels
     * assertion failures.
     */
    private static final class Source {
        final Class<? extends Activity> screen;
        final Class<? extends Service> service;
        final String folder, trash, countKey, name;
        /**
         * A DBHelper getter returning every row of this source's image table, so table() reads any
         * source the same way.
         */
        final Function<DBHelper, ArrayList<ImageModel>> table;

        Source(Class<? extends Activity> screen, Class<? extends Service> service, String folder, String trash,
               String countKey, Function<DBHelper, ArrayList<ImageModel>> table, String name) {
            this.screen = screen;
            this.service = service;
            this.folder = folder;
            this.trash = trash;
            this.countKey = countKey;
            this.table = table;
            this.name = name;
        }
    }

    /**
     * WhatsApp scans the WhatsApp Images subfolder of its media path, while the other three
     * sources use their folder constants as they stand.
     */
    private static final Source WHATS = new Source(WhatsImageActivity.class, WhatsImageFileProcessService.class,
            AppConstants.whatsAppMediaPath + "WhatsApp Images/", AppConstants.whatsImageTrashPath,
            AppPref.JUNKEDCOUNTwhats, DBHelper::getAllImageDetailForWhatsapp, "Whatsapp");
    private static final Source INSTA = new Source(InstaImageActivity.class, InstaImageFileProcessService.class,
            AppConstants.instagramPicturesPath, AppConstants.instaImageTrashPath,
            AppPref.JUNKEDCOUNTInsta, DBHelper::getAllImageDetailForInsta, "Instagram");
    private static final Source GALLERY = new Source(GelImageActivity.class, GalleryImageFileProcessService.class,
            AppConstants.cameraPath, AppConstants.galleryImageTrashPath,
            AppPref.JUNKEDCOUNTGel, DBHelper::getAllImageDetailForGel, "Gallery");
    private static final Source MESS = new Source(MessImageActivity.class, MessageImageFileProcessService.class,
            AppConstants.messengerPicturesPath, AppConstants.messageImageTrashPath,
            AppPref.JUNKEDCOUNTMessage, DBHelper::getAllImageDetailForMess, "Messenger");
    private static final Source[] SOURCES = {WHATS, INSTA, GALLERY, MESS};

    @Test
    public void openingTheScreenScansTheFolderBehindTheLoadingDialog() throws Exception {
        for (Source s : SOURCES) {
            // The picture goes into a subfolder, and the table below still lists friend.png, so
            // the scan descends into subfolders.
            picture(s.folder + "sub", "friend.png", PEOPLE);
            picture(s.folder, "logo.jpg", JUNK);
            // The empty image extra asks for a fresh scan, and 2 is the number of pictures the
            // screen is told to expect; the loading dialog must already be showing before the
            // service has run.
            Activity screen = open(s, "", 2);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(visibleTexts(loading.getWindow().getDecorView()).contains(app.getString(R.string.label_scanning)));
            assertTrue(loading.isShowing());

            scan(s);

            // Only the logos row counts as junk, so the stored count and the header both read 1.
            // With both expected pictures done, the progress bar hides and the image view shows.
            assertFalse(loading.isShowing());
            assertEquals(s.name, "friend.png=zzzPeople logo.jpg=logos", table(s));
            assertEquals(1, AppPref.getInstance(app).getValue(s.countKey, -1));
            assertEquals("1 JUNK ITEMS SELECTED", text(screen, R.id.tvSelectedItem));
            assertEquals(View.GONE, screen.findViewById(R.id.pbImage).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ivImage).getVisibility());
            // The finished notification is read by id 0 and names the source.
            Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
            assertEquals("We have successfully processed all your " + s.name + " Image files! Tap to CLEAN.",
                    done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
    }

    @Test
    public void eachBroadcastShowsProgressAndTheSectionsJunkFirstIgnoredLast() throws Exception {
        for (Source s : SOURCES) {
            picture(s.folder, "c.png", PEOPLE);
            picture(s.folder, "b.png", JUNK);
            picture(s.folder, "a.png", BUILDINGS);
            // Five pictures are expected but only three exist, so the counter reads 3 / 5 and the
            // progress bar stays visible.
            Activity screen = open(s, "", 5);
            scan(s);

            assertEquals("3 / 5", text(screen, R.id.tvStaticstic));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.pbImage).getVisibility());
            // The sections run buildings, then logos, then the Ignored list holding the zzzPeople
            // rows, which is the order in which the tags buildings, logos and zzzPeople sort.
            assertEquals(s.name, "buildings[a.png] logos[b.png] Ignored list[c.png]", sections(screen));
        }
    }

    @Test
    public void checkBoxesAndSelectAllMoveItemsAndTheConfirmDialogsGuardThem() throws Exception {
        for (Source s : SOURCES) {
            picture(s.folder, "j1.png", JUNK);
            picture(s.folder, "j2.png", JUNK);
            picture(s.folder, "p1.png", PEOPLE);
            Activity screen = open(s, "", 3);
            scan(s);
            // Lays the list out so that box() below finds bound rows.
            sections(screen);

            // the first unchecked item asks first; cancelled, nothing moves
            box(screen, "j1.png").performClick();
            // The click opens the delete confirmation, identified by its text.
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.delete_text_dialog), text(ask, R.id.tvDialogText));
            ask.findViewById(R.id.btnDialogCancel).performClick();
            // Lets the work posted by the click run before the table is read.
            settle(100);
            assertEquals(s.name, "j1.png=logos j2.png=logos p1.png=zzzPeople", table(s));

            // later ones move to the ignored list at once
            box(screen, "j2.png").performClick();
            settle(100);
            // The latest dialog is still the one from before, so this uncheck opened no new
            // confirmation.
            assertSame(ask, ShadowDialog.getLatestDialog());
            assertEquals(s.name, "j1.png=logos j2.png=zzzPeople p1.png=zzzPeople", table(s));
            assertEquals("logos[j1.png] Ignored list[j2.png, p1.png]", sections(screen));

            // checking every ignored item checks the ignored list's select-all
            box(screen, "j2.png").performClick();
            // Each click changes check state, so sections() lays the list out again before the
            // next box lookup.
            sections(screen);
            // Ignored items start unchecked, so with only j2 checked the header's select-all is
            // still off.
            assertFalse(box(screen, "Ignored list").isChecked());
            box(screen, "p1.png").performClick();
            sections(screen);
            assertTrue(box(screen, "Ignored list").isChecked());

            // unchecking select-all asks, then unchecks the whole ignored list
            box(screen, "Ignored list").performClick();
            Dialog ignore = ShadowDialog.getLatestDialog();
            // Unchecking a header opens the ignore confirmation rather than the delete one.
            assertEquals(app.getString(R.string.ignore_dialog_text), text(ignore, R.id.tvDialogText));
            ignore.findViewById(R.id.btnDialogOk).performClick();
            settle(100);
            sections(screen);
            // After OK, both ignored items are unchecked.
            assertFalse(box(screen, "j2.png").isChecked() || box(screen, "p1.png").isChecked());

            // checking it checks them all
            box(screen, "Ignored list").performClick();
            sections(screen);
            assertTrue(box(screen, "j2.png").isChecked() && box(screen, "p1.png").isChecked());
        }
    }

    @Test
    public void proceedMovesTheCheckedFilesToTheTrashAndStoresTheNewCount() throws Exception {
        for (Source s : SOURCES) {
            File junk = picture(s.folder, "junk.png", JUNK);
            File person = picture(s.folder, "person.png", PEOPLE);
            Activity screen = open(s, "", 2);
            scan(s);
            sections(screen);

            // Junk rows come out of the scan checked, so proceed trashes junk.png. A trash copy
            // with non-zero length shows the copy received the picture's bytes.
            proceed(screen);
            assertFalse(junk.exists());
            assertTrue(new File(s.trash, "junk.png").length() > 0);
            assertTrue(person.exists());
            assertEquals(s.name, "person.png=zzzPeople", table(s));
            // The stored count follows the junk that remains, and only the zzzPeople row is left,
            // so it reads 0.
            assertEquals(0, AppPref.getInstance(app).getValue(s.countKey, -1));
            assertEquals("Ignored list[person.png]", sections(screen));

            // nothing checked: the user is asked to select something
            ShadowToast.reset();
            // The toast was reset just before, so the toast read next comes from this proceed,
            // where nothing is checked and no confirmation appears.
            proceed(screen);
            assertTrue(s.name, ShadowToast.getTextOfLatestToast().toLowerCase().contains("select"));
            assertTrue(person.exists());

            // a checked ignored item goes too, and the emptied screen says so
            AppPref.getInstance(app).setValue(s.countKey, 5);
            // Ignored items start unchecked, so this click checks person.png.
            box(screen, "person.png").performClick();
            proceed(screen);
            assertTrue(new File(s.trash, "person.png").exists() && !person.exists());
            assertEquals("", table(s));
            assertEquals(s.name, 0, AppPref.getInstance(app).getValue(s.countKey, -1));
            assertEquals("0 JUNK ITEMS SELECTED", text(screen, R.id.tvSelectedItem));
            // With every row gone, the header reads 0 and the empty-state message view is shown.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ivMessage).getVisibility());
        }
    }

    @Test
    public void confirmingASectionsUncheckMovesEachOfItsPicturesThoughTheScanAddedOneAbove() throws Exception {
        for (Source s : SOURCES) {
            picture(s.folder, "j1.png", JUNK);
            picture(s.folder, "j2.png", JUNK);
            Activity screen = open(s, "", 3);
            scan(s);
            sections(screen);
            // Clicking the checked logos header unchecks it and opens the ignore confirmation,
            // which stays open while the scan runs below.
            box(screen, "logos").performClick();
            Dialog ignore = ShadowDialog.getLatestDialog();

            // while the dialog is open the scan lists a picture in a section above
            picture(s.folder, "a.png", BUILDINGS);
            // The service is run directly because the screen started no new one. a.png, tagged
            // buildings, lands in a section above logos and shifts the rows below it.
            Robolectric.buildService(s.service).create().startCommand(0, 1);
            settle(100);
            ignore.findViewById(R.id.btnDialogOk).performClick();
            settle(100);
            // After OK, both logos pictures are zzzPeople and a.png is still buildings, even
            // though the list shifted while the dialog was open.
            assertEquals(s.name, "a.png=buildings j1.png=zzzPeople j2.png=zzzPeople", table(s));
        }
    }

    @Test
    public void aPictureWhoseTrashCopyFailsIsKept() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no bitmap from bytes that are no picture
        for (Source s : SOURCES) {
            File broken = picture(s.folder, "broken.png", JUNK);
            File blocked = picture(s.folder, "blocked.png", JUNK);
            Activity screen = open(s, "", 2);
            scan(s);
            sections(screen);
            // The file is overwritten after the scan, so it keeps its logos row but holds bytes
            // that no bitmap decodes from, and its trash copy never appears.
            try (FileOutputStream out = new FileOutputStream(broken)) {
                out.write("no longer a picture".getBytes());
            }
            new File(s.trash, "blocked.png").mkdirs(); // its copy can't be written

            proceed(screen);
            // Neither original is deleted and both rows stay logos, so a failed copy leaves the
            // file and its row as they were.
            assertTrue(s.name, broken.exists() && blocked.exists());
            assertFalse(new File(s.trash, "broken.png").exists());
            assertEquals("blocked.png=logos broken.png=logos", table(s));
        }
    }

    @Test
    public void leavingWhileTheMoveToTrashRunsNeitherCrashesNorLeavesTheScanListenerRegistered() throws Exception {
        for (Source s : SOURCES) {
            picture(s.folder, "junk.png", JUNK);
            // Built through a controller rather than open() so that the test can pause, stop and
            // destroy the screen.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(s.screen,
                    new Intent(app, s.screen).putExtra("image", "").putExtra("imageCount", 1)).setup();
            scan(s);
            screen.get().findViewById(R.id.btnImageProceed).performClick();
            // OK on the confirmation starts the move to trash.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk).performClick();

            // Pausing and settling before stop and destroy lets the move's work run while the
            // screen is leaving.
            screen.pause();
            settle(100);
            screen.stop().destroy();
            // Inner and anonymous classes of an activity have names beginning with the activity's
            // name, so any receiver the screen registered and left behind would match here.
            for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
                assertFalse(s.name, registered.broadcastReceiver.getClass().getName().startsWith(s.screen.getName()));
            }
        }
    }

    @Test
    public void openedForStoredResultsOrWhileItsScanRunsTheScreenStartsNoScan() throws Exception {
        for (Source s : SOURCES) {
            picture(s.folder, "p.png", PEOPLE);
            picture(s.folder, "j.png", JUNK);
            // Running the service directly first means the table already holds results before the
            // screen opens.
            Robolectric.buildService(s.service).create().startCommand(0, 1);
            settle(100);
            // Kept so the test can show that opening the screen adds no loading dialog.
            Dialog before = ShadowDialog.getLatestDialog();

            // The image extra asks for stored results, with a count of 0.
            Activity screen = open(s, "image", 0);
            // Null here means the screen started no scan service.
            assertNull(shadowOf(app).getNextStartedService());
            assertSame(before, ShadowDialog.getLatestDialog());
            assertEquals(s.name, "logos[j.png] Ignored list[p.png]", sections(screen));
            assertEquals("1 JUNK ITEMS SELECTED", text(screen, R.id.tvSelectedItem));

            // Makes the activity manager report the scan service as running, so a screen opened
            // for a fresh scan must still start none.
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(app, s.service);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(Collections.singletonList(running));
            open(s, "", 2);
            assertNull(shadowOf(app).getNextStartedService());
            assertSame(before, ShadowDialog.getLatestDialog());
            // Cleared so the next source's iteration starts with no running service.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(Collections.emptyList());
        }
    }

    @Test
    public void scanTakesNonEmptyPicturesAnywhereUnderItsFolderOnce() throws Exception {
        picture(WHATS.folder + "a/b", "deep.jpeg", JUNK);
        // A zero-length jpg and a text file sit beside a picture nested two folders deep, and only
        // the nested picture should be taken.
        new File(WHATS.folder, "empty.jpg").createNewFile();
        try (FileOutputStream out = new FileOutputStream(new File(WHATS.folder, "notes.txt"))) {
            out.write("not a picture".getBytes());
        }
        // Two full runs that leave a single row and a count of 1 show that a picture is not added
        // twice.
        for (int run = 0; run < 2; run++) {
            Robolectric.buildService(WHATS.service).create().startCommand(0, 1);
            settle(100);
        }
        assertEquals("deep.jpeg=logos", table(WHATS));
        assertEquals(1, AppPref.getInstance(app).getValue(WHATS.countKey, -1));
    }

    @Test
    public void theDelayMessageComesOnlyWhenFiftyOrMorePicturesAreStillToScan() throws Exception {
        for (Source s : SOURCES) {
            picture(s.folder, "p.png", PEOPLE);
            picture(s.folder, "j.png", JUNK);
            // With 51 expected and 2 present, 49 are still to scan, which is under fifty, so after
            // 6000 of settling no delay text shows.
            open(s, "", 51);
            scan(s);
            settle(6000);
            assertFalse(s.name, visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(app.getString(R.string.processing_delayed)));
        }
        // Against the gallery's two pictures, 52 expected leaves 50 still to scan, so the delayed
        // message is shown.
        open(GALLERY, "", 52);
        scan(GALLERY);
        settle(6000);
        assertEquals(app.getString(R.string.processing_delayed), text(ShadowDialog.getLatestDialog(), R.id.tvDialogText));
    }

    /**
     * setup() takes the screen to resumed and visible. An empty image extra requests a scan,
     * "image" requests stored results, and count is the number of pictures the screen expects.
     */
    private Activity open(Source s, String image, int count) {
        Intent intent = new Intent(app, s.screen).putExtra("image", image).putExtra("imageCount", count);
        return Robolectric.buildActivity(s.screen, intent).setup().get();
    }

    /** Runs the scan service the screen started, as the device would. */
    private void scan(Source s) {
        // getNextStartedService takes the intent off Robolectric's list, so each call reads the
        // next service the screen started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(s.service.getName(), started.getComponent().getClassName());
        // Runs the service with the started intent so that its extras reach the service.
        Robolectric.buildService(s.service, started).create().startCommand(0, 1);
        settle(100);
    }

    /** Clicks "Move to Trash" and OK in the dialog that asks, if one does. */
    private static void proceed(Activity screen) {
        // The dialog from before the click tells a new confirmation apart from an older one still
        // returned as latest.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnImageProceed).performClick();
        settle(100);
        Dialog ask = ShadowDialog.getLatestDialog();
        // No new showing dialog, as when nothing is checked and a toast appears instead, means
        // there is nothing to confirm.
        if (ask != before && ask.isShowing()) {
            ask.findViewById(R.id.btnDialogOk).performClick();
            settle(100);
        }
    }

    /** The table's rows as name=tag, sorted. */
    private String table(Source s) {
        List<String> rows = new ArrayList<>();
        for (ImageModel image : s.table.apply(DBHelper.getInstance(app))) {
            rows.add(image.getName() + "=" + image.getTag());
        }
        // Sorting makes the string independent of the table's row order, and an empty table gives
        // "".
        Collections.sort(rows);
        return String.join(" ", rows);
    }

    /** Lays the list out and reads it as "header[items...]": headers span the grid, items take a third. */
    private static String sections(Activity screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvImage);
        // An exact measure and layout of 1080 by 4000 makes the RecyclerView create and bind its
        // rows without a real screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> sections = new ArrayList<>();
        List<String> items = new ArrayList<>();
        // Walks backwards so items collect until their header is met. For example, rows header A,
        // x, y, header B, z give B[z] first, then A[x, y] is put in front, returning "A[x, y]
        // B[z]".
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            View row = list.getChildAt(i);
            // Full-width rows are headers, and every other row must be one grid cell, a third of
            // 1080.
            if (row.getWidth() == 1080) {
                Collections.sort(items);
                // List.toString supplies the bracketed, comma-separated items after the header
                // text.
                sections.add(0, visibleTexts(row).get(0) + items);
                items.clear();
            } else {
                assertEquals(360, row.getWidth());
                items.add(visibleTexts(row).get(0));
            }
        }
        return String.join(" ", sections);
    }

    @Test
    public void checkedAndDeletedFlagsReadBackAsStored() {
        DBHelper db = DBHelper.getInstance(app);
        // Listed in the same order as the inserts below, and matched to them by index.
        Source[] sources = {INSTA, GALLERY, MESS, WHATS};
        List<Consumer<ImageModel>> inserts = Arrays.asList(db::insertImageInsta, db::insertImageGel,
                db::insertImageMess, db::insertImageWhats);
        for (int i = 0; i < sources.length; i++) {
            ImageModel image = new ImageModel();
            image.setPath(sources[i].folder + "a.png");
            // WhatsApp's row starts unchecked, so only the later update can make it read as
            // checked.
            image.setChecked(sources[i] != WHATS);
            image.setDeleted(true);
            inserts.get(i).accept(image);
        }
        // WhatsApp's table keeps no deleted flag; its checked flag is also set on its own
        db.updateImageWhatsChecked(WHATS.table.apply(db).get(0).getId(), true);
        for (Source s : sources) {
            ImageModel stored = s.table.apply(db).get(0);
            assertTrue(s.name, stored.isChecked());
            // The deleted flag reads true for every source except WhatsApp.
            assertEquals(s.name, s != WHATS, stored.isDeleted());
        }
    }

    /** The check box of the item or section header showing this text (after sections()). */
    private static CheckBox box(Activity screen, String text) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rvImage);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row's first visible text is either the item's name or the header's title.
            if (visibleTexts(row).get(0).equals(text)) {
                View box = row.findViewById(R.id.cbImageCheck);
                // Item rows carry cbImageCheck; a header row has none, so its cbSelectAll is
                // returned.
                return (CheckBox) (box != null ? box : row.findViewById(R.id.cbSelectAll));
            }
        }
        // If no row shows the text, the test fails with that text in the message.
        throw new AssertionError("no row " + text);
    }

    /**
     * Reads a TextView's text from a dialog, such as the confirmation message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
