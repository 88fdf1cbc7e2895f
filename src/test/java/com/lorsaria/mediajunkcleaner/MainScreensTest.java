/*
 * Tests the four main screens, one per media source. Each screen shows junk counts read from
 * preferences, launches the image and video reviews with folder counts, offers a review when no
 * stored image results exist, opens the trash, and reads its counts again on return from a review.
 * A second test checks that granting storage opens the image review exactly once. Sources come
 * fresh from sources() on each call, and the click and started helpers pair each tap with the
 * activity it must launch.
 */
package com.lorsaria.mediajunkcleaner;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.mediajunkcleaner.activities.GelImageActivity;
import com.lorsaria.mediajunkcleaner.activities.GelTrashActivity;
import com.lorsaria.mediajunkcleaner.activities.GelVideoActivity;
import com.lorsaria.mediajunkcleaner.activities.InstaImageActivity;
import com.lorsaria.mediajunkcleaner.activities.InstaTrashActivity;
import com.lorsaria.mediajunkcleaner.activities.InstaVideoActivity;
import com.lorsaria.mediajunkcleaner.activities.MainActivityForGallery;
import com.lorsaria.mediajunkcleaner.activities.MainActivityForINsta;
import com.lorsaria.mediajunkcleaner.activities.MainActivityForMessage;
import com.lorsaria.mediajunkcleaner.activities.MainActivityForWhats;
import com.lorsaria.mediajunkcleaner.activities.MessImageActivity;
import com.lorsaria.mediajunkcleaner.activities.MessTrashActivity;
import com.lorsaria.mediajunkcleaner.activities.MessVideoActivity;
import com.lorsaria.mediajunkcleaner.activities.WhatsImageActivity;
import com.lorsaria.mediajunkcleaner.activities.WhatsTrashActivity;
import com.lorsaria.mediajunkcleaner.activities.WhatsVideoActivity;
import com.lorsaria.mediajunkcleaner.datalayers.model.ImageModel;
import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.datalayers.storage.database.DBHelper;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BiConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four main screens: counts, reviews, stored results, trash. */
public class MainScreensTest extends AppTestCase {

    /** One media source as its main screen sees it. */
    static class Source {
        /**
         * Holds the main screen, the three screens it opens, the folders it counts, the preference
         * keys of its image and video junk counts, and the DBHelper insert that stores an image
         * result for it.
         */
        Class<? extends Activity> main, images, videos, trash;
        String imageFolder, videoFolder, imageKey, videoKey;
        BiConsumer<DBHelper, ImageModel> storeImage;

        Source(Class<? extends Activity> main, Class<? extends Activity> images, Class<? extends Activity> videos,
               Class<? extends Activity> trash, String imageFolder, String videoFolder, String imageKey,
               String videoKey, BiConsumer<DBHelper, ImageModel> storeImage) {
            this.main = main;
            this.images = images;
            this.videos = videos;
            this.trash = trash;
            this.imageFolder = imageFolder;
            this.videoFolder = videoFolder;
            this.imageKey = imageKey;
            this.videoKey = videoKey;
            this.storeImage = storeImage;
        }
    }

    /**
     * Returns a new array on each call, in the order WhatsApp, Instagram, Gallery, Messenger; the
     * second test picks indices 1 and 3.
     */
    static Source[] sources() {
        // Instagram and Messenger count videos in subfolders of Movies on external storage, while
        // Gallery uses the camera path for both images and videos.
        String movies = Environment.getExternalStorageDirectory() + "/Movies/";
        return new Source[]{
                new Source(MainActivityForWhats.class, WhatsImageActivity.class, WhatsVideoActivity.class,
                        WhatsTrashActivity.class, AppConstants.whatsAppMediaPath + "WhatsApp Images/",
                        AppConstants.whatsAppMediaPath + "WhatsApp Video/", AppPref.JUNKEDCOUNTwhats,
                        AppPref.JUNKEDCOUNTVIDEOwhats, DBHelper::insertImageWhats),
                new Source(MainActivityForINsta.class, InstaImageActivity.class, InstaVideoActivity.class,
                        InstaTrashActivity.class, AppConstants.instagramPicturesPath, movies + "Instagram/",
                        AppPref.JUNKEDCOUNTInsta, AppPref.JUNKEDCOUNTVIDEOInsta, DBHelper::insertImageInsta),
                new Source(MainActivityForGallery.class, GelImageActivity.class, GelVideoActivity.class,
                        GelTrashActivity.class, AppConstants.cameraPath, AppConstants.cameraPath,
                        AppPref.JUNKEDCOUNTGel, AppPref.JUNKEDCOUNTVIDEOGel, DBHelper::insertImageGel),
                new Source(MainActivityForMessage.class, MessImageActivity.class, MessVideoActivity.class,
                        MessTrashActivity.class, AppConstants.messengerPicturesPath, movies + "Messenger/",
                        AppPref.JUNKEDCOUNTMessage, AppPref.JUNKEDCOUNTVIDEOMessage, DBHelper::insertImageMess),
        };
    }

    @Test
    public void eachScreenShowsCountsAndOpensReviewsResultsAndTrash() throws IOException {
        for (Source source : sources()) {
            String name = source.main.getSimpleName();
            // The counts are stored before the screen opens. The image count of 3 shows with the
            // junk label, and the zero video count hides its number and shows the no-junk text
            // instead.
            AppPref.getInstance(app).setValue(source.imageKey, 3);
            AppPref.getInstance(app).setValue(source.videoKey, 0);
            // Two pictures with different tags, and the review launch below reports imageCount 2,
            // so it counts both.
            picture(source.imageFolder, "a.jpg", JUNK);
            picture(source.imageFolder, "b.png", PEOPLE);
            Activity main = Robolectric.buildActivity(source.main).setup().get();
            assertEquals(name, "3", text(main, R.id.tvMainJunkedCount));
            assertEquals(name, app.getString(R.string.junk), text(main, R.id.tvImage));
            assertEquals(name, View.GONE, main.findViewById(R.id.tvMainJunkedCountVideos).getVisibility());
            assertEquals(name, app.getString(R.string.noJunk_video), text(main, R.id.tvVideoJunkStatus));

            // review images: counts the folder and opens the image screen with that count
            click(main, R.id.llReviewImage);
            // started() takes the next started activity off the list, so each later check sees
            // only new launches.
            Intent review = started(main, source.images);
            assertEquals(name, "", review.getStringExtra("image"));
            assertEquals(name, 2, review.getIntExtra("imageCount", -1));

            // review videos with none in the folder: a snackbar says so
            click(main, R.id.llReviewVideo);
            // The snackbar's text is found among the visible texts of the window.
            assertTrue(name, visibleTexts(main.getWindow().getDecorView()).contains(app.getString(R.string.message_Vidio)));
            // ... and with one, the video screen opens with the count
            video(source.videoFolder, "clip.mp4");
            click(main, R.id.llReviewVideo);
            // Once one clip exists, the video review opens with a videoCount of 1.
            assertEquals(name, 1, started(main, source.videos).getIntExtra("videoCount", -1));

            // the image row with no stored results offers a review, whose OK scans
            click(main, R.id.llImage);
            // The offer appears because no image row is stored yet for this source.
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals(name, app.getString(R.string.review_image), ((TextView) offer.findViewById(R.id.tvDialogText)).getText().toString());
            offer.findViewById(R.id.btnDialogOk).performClick();
            settle(0);
            // OK on the offer starts the image review with the same folder count of 2.
            assertEquals(name, 2, started(main, source.images).getIntExtra("imageCount", -1));

            // with stored image results it opens them
            ImageModel stored = new ImageModel();
            stored.setPath(source.imageFolder + "a.jpg");
            stored.setTag("logos");
            // Inserted through the source's own DBHelper method, so it lands in the table that
            // this main screen reads.
            source.storeImage.accept(DBHelper.getInstance(app), stored);
            click(main, R.id.llImage);
            // The "image" extra opens the stored results rather than a fresh scan.
            assertEquals(name, "image", started(main, source.images).getStringExtra("image"));

            click(main, R.id.llTrash);
            // Only the launch is asserted; the trash intent is not needed.
            started(main, source.trash);

            // back from a review the counts are read again
            AppPref.getInstance(app).setValue(source.imageKey, 0);
            AppPref.getInstance(app).setValue(source.videoKey, 4);
            // Delivering a result for request code 100 makes the screen read both counts again: an
            // image count of 0 shows noJunk, and a video count of 4 shows its number.
            shadowOf(main).receiveResult(new Intent(app, source.images), 100, new Intent());
            assertEquals(name, app.getString(R.string.noJunk), text(main, R.id.tvImage));
            assertEquals(name, "4", text(main, R.id.tvMainJunkedCountVideos));
        }
    }

    @Test
    public void grantingStorageOpensTheImageReviewOnceWithTheFolderCount() throws IOException {
        // Only Instagram and Messenger are used, taken as indices 1 and 3 of sources().
        for (Source source : new Source[]{sources()[1], sources()[3]}) {
            picture(source.imageFolder, "a.jpg", JUNK);
            Activity main = Robolectric.buildActivity(source.main).setup().get();
            // Request code 101 with both storage permissions granted.
            main.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED,
                    PackageManager.PERMISSION_GRANTED});
            settle(100);
            assertEquals(source.main.getSimpleName(), 1, started(main, source.images).getIntExtra("imageCount", -1));
            // No second launch follows, so the review opens exactly once.
            assertNull(source.main.getSimpleName(), shadowOf(main).getNextStartedActivity());
        }
    }

    /**
     * Settles after the tap so that work posted by the click runs before the caller checks.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle(100);
    }

    /**
     * Takes the next started activity and compares its class name with the expected one. A null
     * intent compares as null against that name and fails, with the caller's screen name as the
     * message.
     */
    private static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(from.getClass().getSimpleName(), expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
