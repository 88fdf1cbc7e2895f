/*
 * Fills in the parent screen's hooks with gallery values: the camera folder path, the Gel image,
 * video and trash screens, stored counts from the database helper's Gel lists, and the preference
 * keys for the gallery's junk counts. The parent class decides when each hook is called.
 */
package com.lorsaria.mediajunkcleaner.activities;

import com.lorsaria.mediajunkcleaner.datalayers.storage.AppPref;
import com.lorsaria.mediajunkcleaner.utils.AppConstants;

/**
 * The Gallery's main screen: the WhatsApp screen's counts, reviews and trash, for the camera folder
 */
public class MainActivityForGallery extends MainActivityForWhats {

    @Override
    protected String mediaPath() {
        return AppConstants.cameraPath;
    }

    @Override
    protected Class<?> imageScreen() {
        return GelImageActivity.class;
    }

    @Override
    protected Class<?> videoScreen() {
        return GelVideoActivity.class;
    }

    @Override
    protected Class<?> trashScreen() {
        return GelTrashActivity.class;
    }

    @Override
    protected int storedImageCount() {
        // Gets the count by loading the whole Gel image list and taking its size. Video uses the
        // same approach below.
        return dbHelper.getAllImageDetailForGel().size();
    }

    @Override
    protected int storedVideoCount() {
        return dbHelper.getAllVideoDetailForGel().size();
    }

    @Override
    protected String imageJunkKey() {
        return AppPref.JUNKEDCOUNTGel;
    }

    @Override
    protected String videoJunkKey() {
        return AppPref.JUNKEDCOUNTVIDEOGel;
    }
}
