/*
 * Robolectric tests of the video junk review for four sources, each described by one Source in
 * SOURCES. Fake video files get one-colour frames registered with ShadowMediaMetadataRetriever at
 * the times the source's service samples. The scan service is run, either as started by the screen
 * or directly through scan. Results are read from the source's DBHelper table and from the review
 * list, which sections renders as a compact string. A screen opened with an empty "video" extra
 * starts the scan itself, while "video" makes it show what the table already holds. Every click
 * helper settles 200 afterwards.
 */
package com.lorsaria.mediajunkcleaner;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorsaria.mediajunkcleaner.activities.GelVideoActivity;
import com.lorsaria.mediajunkcleaner.activities.InstaVideoActivity;
import com.lorsaria.mediajunkcleaner.activities.MessVideoActivity;
import com.lorsaria.mediajunkcleaner.activities.WhatsVideoActivity;
import com.lorsaria.mediajunkcleaner.datalayers.model.VideoModel;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.service.GalleryVedioFileProcessService;
import com.lorsaria.mediajunkcleaner.service.InstaVedioFileProcessService;
import com.lorsaria.mediajunkcleaner.service.MessageVedioFileProcessService;
import com.lorsaria.mediajunkcleaner.service.WhatsVedioFileProcessService;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Function;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video junk review of the four sources: scan service, review screen, move to trash. */
public class VideoReviewTest extends AppTestCase {

    private static final int MAGENTA = Color.MAGENTA;   // hue 300: class 20, "comicstrip"
    private static final int RED = Color.RED;           // hue 0: class 0, "religious"
    private static final String LOGOS = "#logos #logos #logos", COMIC = "#comicstrip #comicstrip #comicstrip",
            RELIGIOUS = "#religious #religious #religious", PEOPLE3 = "#people #people #people";

    /** One source: its screen, scan service, folder, frame times (µs, in the order asked), table... */
    private static class Source {
        final Class<? extends Activity> screen;
        final Class<? extends Service> service;
        /**
         * folder is relative to storage, name appears in the finished-scan notification, trash is
         * the folder videos are moved to, and prefKey is the AppPref key for the junk count.
         */
        final String folder, name, trash, prefKey;
        /**
         * The WhatsApp service samples at different times from the other three; the colour at
         * index i is registered at times[i].
         */
        final long[] times;
        /**
         * Reads every stored row of this source's video table.
         */
        final Function<DBHelper, ArrayList<VideoModel>> table;

        Source(Class<? extends Activity> screen, Class<? extends Service> service, String folder, String name,
               String trash, String prefKey, long[] times, Function<DBHelper, ArrayList<VideoModel>> table) {
            this.screen = screen;
            this.service = service;
            this.folder = folder;
            this.name = name;
            this.trash = trash;
            this.prefKey = prefKey;
            this.times = times;
            this.table = table;
        }
    }

    /**
     * Source order matters: the inserts list in checkedAndDeletedFlagsReadBackAsStored pairs with
     * it by index.
     */
    private static final Source[] SOURCES = {
            new Source(WhatsVideoActivity.class, WhatsVedioFileProcessService.class, "WhatsApp/Media/WhatsApp Video",
                    "Whatsapp", AppConstants.whatsVideoTrashPath, "junkedCountVideoWhats",
                    new long[]{5000, 1000, 7000}, DBHelper::getAllVideoDetailForWhats),
            new Source(InstaVideoActivity.class, InstaVedioFileProcessService.class, "Movies/Instagram",
                    "Instagram", AppConstants.instaVideoTrashPath, "junkedCountVideoInsta",
                    new long[]{7000000, 1000000, 15000000}, DBHelper::getAllVideoDetailForInsta),
            new Source(GelVideoActivity.class, GalleryVedioFileProcessService.class, "DCIM/Camera",
                    "Gallery", AppConstants.galleryVideoTrashPath, "junkedCountVideoGel",
                    new long[]{7000000, 1000000, 15000000}, DBHelper::getAllVideoDetailForGel),
            new Source(MessVideoActivity.class, MessageVedioFileProcessService.class, "Movies/Messenger",
                    "Messenger", AppConstants.messageVideoTrashPath, "junkedCountVideoMessage",
                    new long[]{7000000, 1000000, 15000000}, DBHelper::getAllVideoDetailForMess),
    };

    @Test
    public void scanTagsStoresBroadcastsAndNotifies() throws Exception {
        for (Source s : SOURCES) {
            // A file in a subfolder is still scanned, since junk.mp4 appears in the table below.
            video(s, "sub/junk.mp4", JUNK, JUNK, JUNK);
            video(s, "mixed.3gp", JUNK, PEOPLE, JUNK);          // one "#people" frame keeps it
            // Neither the text file nor the zero-length video appears in the stored rows.
            write(new File(storage, s.folder + "/notes.txt"), "text");
            new File(storage, s.folder + "/empty.mp4").createNewFile();

            // videoCount 2 matches the two real videos, so the scan is not seen as behind.
            Activity screen = open(s, "", 2);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());   // loading
            runStartedService(s);

            // Rows are collected into a TreeSet so the comparison does not depend on table order.
            List<String> rows = new ArrayList<>();
            for (VideoModel v : s.table.apply(DBHelper.getInstance(app))) {
                rows.add(v.getName() + " " + v.getTag() + " " + v.getTagValue() + " " + v.getTrashPath());
            }
            // A video with only junk frames is stored as junkList with three #logos tags; the
            // mixed one keeps its tags in frame order and is marked ignored. Both rows record the
            // source's trash folder.
            assertEquals(s.name, "[junk.mp4 " + LOGOS + " junkList " + s.trash
                    + ", mixed.3gp #logos #people #logos ignored " + s.trash + "]", new TreeSet<>(rows).toString());
            // The finished-scan notification is posted under id 0 and names the source.
            Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(0);
            assertEquals("We have successfully processed all your " + s.name + " Video files! Tap to CLEAN.",
                    done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            // the screen heard the broadcasts: list in sections, scan done, junk counted
            assertFalse(s.name, ShadowDialog.getLatestDialog().isShowing());
            // The list has a ticked junkList section holding the junk video and an unticked
            // ignored section holding the mixed one.
            assertEquals(s.name, "junkList+[+" + LOGOS + "] ignored-[-#logos #people #logos]", sections(screen));
            assertEquals(View.GONE, screen.findViewById(R.id.pbImage).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.ivMessage).getVisibility());
            assertEquals("1 JUNK ITEMS SELECTED", text(screen, R.id.tvSelectedItemVideo));
            // The junk count of 1 is also saved under the source's preference key.
            assertEquals(1, AppPref.getInstance(app).getValue(s.prefKey, 0));
        }
    }

    @Test
    public void progressShowsWhileScanIsBehindAndSaysSoLater() throws Exception {
        for (Source s : SOURCES) {
            video(s, "a.mp4", JUNK, JUNK, JUNK);
            video(s, "b.mp4", PEOPLE, PEOPLE, PEOPLE);
            // The screen is told to expect five videos but only two exist, so the scan stays
            // behind at "2 / 5".
            Activity screen = open(s, "", 5);
            runStartedService(s);

            assertEquals(s.name, "2 / 5", text(screen, R.id.tvStaticstic));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.pbImage).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ivVideoAnimated).getVisibility());
            settle(5000);   // five seconds after loading closed, three or more still missing
            assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(app.getString(R.string.processing_delayed)));
        }
    }

    @Test
    public void checkingUncheckingAndSelectAllUpdateTableAndList() throws Exception {
        for (Source s : SOURCES) {
            video(s, "logos.mp4", JUNK, JUNK, JUNK);
            video(s, "comic.mp4", MAGENTA, MAGENTA, MAGENTA);
            video(s, "religious.mp4", RED, RED, RED);
            video(s, "people.mp4", PEOPLE, PEOPLE, PEOPLE);
            // The table is filled before the screen opens, so the "video" screen lists it without
            // scanning.
            scan(s);
            Activity screen = open(s, "video", 0);
            assertEquals(s.name, "junkList+[+" + COMIC + ", +" + LOGOS + ", +" + RELIGIOUS + "] ignored-[-"
                    + PEOPLE3 + "]", sections(screen));

            click(row(screen, LOGOS), R.id.cbCheckedVideo);        // first uncheck asks
            assertEquals(app.getString(R.string.ignore_dialog_text_video), dialogText());
            // Confirming moves the unticked logos row from junkList into ignored.
            clickOk();
            assertEquals(s.name, "junkList+[+" + COMIC + ", +" + RELIGIOUS + "] ignored-[-" + LOGOS + ", -"
                    + PEOPLE3 + "]", sections(screen));
            int dialogs = ShadowDialog.getShownDialogs().size();
            click(row(screen, COMIC), R.id.cbCheckedVideo);         // later ones don't
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            assertEquals(s.name, "junkList+[+" + RELIGIOUS + "] ignored-[-" + COMIC + ", -" + LOGOS + ", -"
                    + PEOPLE3 + "]", sections(screen));
            // Ticking an ignored row only ticks it; the row stays in the ignored section.
            click(row(screen, PEOPLE3), R.id.cbCheckedVideo);
            assertEquals(s.name, "junkList+[+" + RELIGIOUS + "] ignored-[-" + COMIC + ", -" + LOGOS + ", +"
                    + PEOPLE3 + "]", sections(screen));

            // Select all on the ignored header ticks all three of its rows and the header itself.
            click(row(screen, "ignored"), R.id.cbSelectAll);
            assertEquals(s.name, "junkList+[+" + RELIGIOUS + "] ignored+[+" + COMIC + ", +" + LOGOS + ", +"
                    + PEOPLE3 + "]", sections(screen));
            // A second Select all unticks the section, and this time a confirmation is shown.
            click(row(screen, "ignored"), R.id.cbSelectAll);
            clickOk();
            assertEquals(s.name, "junkList+[+" + RELIGIOUS + "] ignored-[-" + COMIC + ", -" + LOGOS + ", -"
                    + PEOPLE3 + "]", sections(screen));
            click(row(screen, "junkList"), R.id.cbSelectAll);      // the whole junk section kept
            clickOk();
            // An emptied section loses its header, so only ignored remains, sorted by name.
            assertEquals(s.name, "ignored-[-" + COMIC + ", -" + LOGOS + ", -" + PEOPLE3 + ", -" + RELIGIOUS + "]",
                    sections(screen));
            // The moves are saved: every stored row now has the tag value ignored.
            for (VideoModel v : s.table.apply(DBHelper.getInstance(app))) {
                assertEquals(v.getName(), "ignored", v.getTagValue());
            }
        }
    }

    @Test
    public void proceedMovesCheckedVideosToTrashThenSaysNothingIsSelected() throws Exception {
        for (Source s : SOURCES) {
            File junk = video(s, "junk.mp4", JUNK, JUNK, JUNK);
            File people = video(s, "people.webm", PEOPLE, PEOPLE, PEOPLE);
            scan(s);
            Activity screen = open(s, "video", 0);
            // Ticking the people row as well means both videos are selected for the trash.
            click(row(screen, PEOPLE3), R.id.cbCheckedVideo);
            click(screen.findViewById(R.id.btnVideoProceed));
            assertEquals(app.getString(R.string.delete_text_dialog_video), dialogText());
            clickOk();

            assertFalse(s.name, junk.exists() || people.exists());
            // The moved file keeps its content, which the write helper set to its own name.
            assertEquals("junk.mp4", new String(Files.readAllBytes(new File(s.trash, "junk.mp4").toPath())));
            assertTrue(new File(s.trash, "people.webm").exists());
            // Trashed videos are removed from the source's table, so the list is empty and the
            // empty message shows.
            assertTrue(s.table.apply(DBHelper.getInstance(app)).isEmpty());
            assertEquals("", sections(screen));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ivMessage).getVisibility());
            assertEquals("0 JUNK ITEMS SELECTED", text(screen, R.id.tvSelectedItemVideo));
            // The default of -1 makes the check fail if the count were missing rather than reset
            // to 0.
            assertEquals(0, AppPref.getInstance(app).getValue(s.prefKey, -1));

            Dialog confirm = ShadowDialog.getLatestDialog();
            click(screen.findViewById(R.id.btnVideoProceed));
            assertEquals(s.name, app.getString(R.string.selection), ShadowToast.getTextOfLatestToast());
            // With nothing selected, Proceed shows the selection toast and opens no new dialog.
            assertEquals(confirm, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void reopenedWithStoredResultsShowsThemWithoutScanning() throws Exception {
        for (Source s : SOURCES) {
            video(s, "a.mp4", JUNK, JUNK, JUNK);
            video(s, "b.mp4", PEOPLE, PEOPLE, PEOPLE);
            Activity first = open(s, "", 2);
            runStartedService(s);
            // Going back returns the junk count to the caller under the Junked extra.
            first.onBackPressed();
            assertEquals(1, shadowOf(first).getResultIntent().getIntExtra("Junked", -1));

            Dialog loading = ShadowDialog.getLatestDialog();
            Activity screen = open(s, "video", 0);
            // Opening with "video" starts no service and shows no new loading dialog.
            assertNull(shadowOf(app).getNextStartedService());
            assertEquals(loading, ShadowDialog.getLatestDialog());
            assertEquals(s.name, "junkList+[+" + LOGOS + "] ignored-[-" + PEOPLE3 + "]", sections(screen));
            assertEquals("1 JUNK ITEMS SELECTED", text(screen, R.id.tvSelectedItemVideo));
        }
    }

    @Test
    public void leavingWhileMovingToTrashKeepsTheScreenListening() throws Exception {
        for (Source s : SOURCES) {
            video(s, "junk.mp4", JUNK, JUNK, JUNK);
            scan(s);
            // The screen is built with a controller so it can be paused and resumed partway
            // through the move.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(s.screen,
                    new Intent(app, s.screen).putExtra("video", "").putExtra("videoCount", 1)).setup();
            click(screen.get().findViewById(R.id.btnVideoProceed));
            ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk).performClick();
            screen.pause();   // while the move runs
            settle(200);
            screen.resume();
            // A second scan after resuming must reach the screen; the list then shows only the new
            // people video, so the earlier move also finished.
            video(s, "people.mp4", PEOPLE, PEOPLE, PEOPLE);
            scan(s);
            assertEquals(s.name, "ignored-[-" + PEOPLE3 + "]", sections(screen.get()));
        }
    }

    // ---- helpers ----

    /** A video file of the source with a frame of each colour at the times its service asks. */
    private File video(Source s, String name, int... colors) throws IOException {
        // Each file's content is its own name, which the proceed test reads back from the trash.
        File file = write(new File(storage, s.folder + "/" + name), name);
        for (int i = 0; i < colors.length; i++) {
            // Each frame is an 8 by 8 bitmap filled with a single colour, so its colour alone
            // decides the tag.
            Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colors[i]);
            // Frames are registered under the absolute path; passing more colours than the source
            // has times would throw ArrayIndexOutOfBoundsException.
            ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), s.times[i], frame);
        }
        return file;
    }

    private static File write(File file, String content) throws IOException {
        // Parent folders are created so nested names such as sub/junk.mp4 can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /**
     * The screen reads the "video" and "videoCount" extras: empty "video" starts a scan, and the
     * count is the number of videos it expects.
     */
    private Activity open(Source s, String video, int count) {
        Intent intent = new Intent(app, s.screen).putExtra("video", video).putExtra("videoCount", count);
        return Robolectric.buildActivity(s.screen, intent).setup().get();
    }

    private void runStartedService(Source s) {
        Intent intent = shadowOf(app).getNextStartedService();
        // Fails unless the service the screen started is this source's scan service; it is then
        // run with flags 0 and start id 1.
        assertEquals(s.service.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(s.service, intent).create().startCommand(0, 1);
        settle(200);
    }

    private void scan(Source s) {
        // Runs the scan with a fresh intent and no screen, filling the table before a screen
        // opens.
        Robolectric.buildService(s.service, new Intent(app, s.service)).create().startCommand(0, 1);
        settle(200);
    }

    /** The list as the user sees it: "header(+|-)[(+|-)item, ...] ...", + for a ticked box. */
    private static String sections(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.rvVideo);
        // A 1080 by 1920 layout attaches the rows, so only rows that fit in that height are read.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        // Each section's items go into a TreeMap keyed by name, so items print in name order
        // whatever the adapter order.
        TreeMap<String, String> items = null;   // by name
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            TextView header = child.findViewById(R.id.tvItemRvHeader);
            if (header != null) {
                // Each new header flushes the previous section's items first, giving for example
                // "junkList+[+a] ignored-[-b]".
                out.append(items == null ? "" : items.values() + " ").append(header.getText())
                        .append(tick(child, R.id.cbSelectAll));
                items = new TreeMap<>();
            } else {
                String name = ((TextView) child.findViewById(R.id.tvVideoName)).getText().toString();
                items.put(name, tick(child, R.id.cbCheckedVideo) + name);
            }
        }
        // An empty list, with no header at all, renders as "".
        return items == null ? "" : out.append(items.values()).toString();
    }

    private static String tick(View row, int box) {
        return ((CheckBox) row.findViewById(box)).isChecked() ? "+" : "-";
    }

    /**
     * Lays the list out through sections, then returns the first row whose visible texts contain
     * the text; a section name finds its header row.
     */
    private static View row(Activity screen, String text) {
        sections(screen);
        RecyclerView rv = screen.findViewById(R.id.rvVideo);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (visibleTexts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void click(View row, int id) {
        click(row.findViewById(id));
    }

    private static void click(View view) {
        view.performClick();
        settle(200);
    }

    @Test
    public void checkedAndDeletedFlagsReadBackAsStored() {
        DBHelper db = DBHelper.getInstance(app);
        // Insert methods are listed in the same order as SOURCES, so index i pairs each table with
        // its reader.
        List<Consumer<VideoModel>> inserts = Arrays.asList(db::insertVideoWhats, db::insertVideoInsta,
                db::insertVideoGel, db::insertVideoMess);
        for (int i = 0; i < SOURCES.length; i++) {
            VideoModel video = new VideoModel();
            // Only the path and the two flags are set; both flags must read back true from the
            // first stored row.
            video.setPath(SOURCES[i].folder + "/a.mp4");
            video.setChecked(true);
            video.setDeleted(true);
            inserts.get(i).accept(video);
            VideoModel stored = SOURCES[i].table.apply(db).get(0);
            assertTrue(SOURCES[i].name, stored.isChecked() && stored.isDeleted());
        }
    }

    private static void clickOk() {
        // Presses OK on the latest dialog and settles 200 like every other click helper.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk));
    }
}
