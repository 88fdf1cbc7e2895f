/*
 * Holds app-wide values: the ad-server app key, trash folders for each media source, the source
 * media folders and a consent record. Each path is built once at class load from the external
 * storage root.
 */
package com.lorsaria.mediajunkcleaner.utils;

import android.os.Environment;

import com.lorsaria.mediajunkcleaner.datalayers.model.Consent;

public class AppConstants {
    /**
     * Package-private, so only classes in this utils package can read it.
     */
    static String adDataFileName = "adDataFile";
    // The ad server's key for this app
    public static final String adAppKey = "mediajunkcleaner";

    /**
     * Plain mutable statics that stay 0 until assigned, so a reader that runs earlier sees zero.
     */
    public static int screenWidth, screenHeight;

    /**
     * The trash folders sit under a dot-prefixed directory, which Unix-style listings treat as
     * hidden. Each source gets its own Videos and image subfolders.
     */
    public static final String whatsVideoTrashPath = Environment.getExternalStorageDirectory() + "/.WhatsAppJunkCleaner/Trash/WHAT/Videos/";
    public static final String whatsImageTrashPath = Environment.getExternalStorageDirectory() + "/.WhatsAppJunkCleaner/Trash/WHAT/image/";

    public static final String galleryVideoTrashPath = Environment.getExternalStorageDirectory() + "/.WhatsAppJunkCleaner/Trash/GALLERY/Videos/";
    public static final String galleryImageTrashPath = Environment.getExternalStorageDirectory() + "/.WhatsAppJunkCleaner/Trash/GALLERY/image/";

    public static final String messageVideoTrashPath = Environment.getExternalStorageDirectory() + "/.WhatsAppJunkCleaner/Trash/MESSAGE/Videos/";
    public static final String messageImageTrashPath = Environment.getExternalStorageDirectory() + "/.WhatsAppJunkCleaner/Trash/MESSAGE/image/";

    public static final String instaVideoTrashPath = Environment.getExternalStorageDirectory() + "/.WhatsAppJunkCleaner/Trash/INSTA/Videos/";
    public static final String instaImageTrashPath = Environment.getExternalStorageDirectory() + "/.WhatsAppJunkCleaner/Trash/INSTA/image/";

    public static final String cameraPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    public static final String whatsAppMediaPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/";
    public static final String instagramPicturesPath = Environment.getExternalStorageDirectory() + "/Pictures/Instagram/";
    public static final String messengerPicturesPath = Environment.getExternalStorageDirectory() + "/Pictures/Messenger/";

    public static String launchedFromNotifKey = "launchedFromNotif";

    /**
     * Null until assigned, so readers must handle the missing case.
     */
    public static Consent consent = null;
}
