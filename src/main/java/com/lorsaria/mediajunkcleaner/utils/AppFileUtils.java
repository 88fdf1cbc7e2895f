/*
 * Keeps a small text cache in the app's private data folder, under the name
 * AppConstants.adDataFileName, and loads a remote image with a caption. The write, read and delete
 * helpers all act on that one file. readCachedData returns "" when nothing can be read, which
 * callers take as the sign that no cache exists.
 */
package com.lorsaria.mediajunkcleaner.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class AppFileUtils {

    public static String demoFolderPath = Environment.getExternalStorageDirectory()+"/demo/";

    public static void deleteCachedData(Context context) {
        File f = new File(context.getApplicationInfo().dataDir + '/' + AppConstants.adDataFileName);
        if(f.exists()) {
            f.delete();
        }
    }

    public static void writeCachedData(Context context,String data) {
        // FileWriter truncates, so each write replaces the whole cached text; a failed write is
        // only printed.
        try (FileWriter fileWriter = new FileWriter(context.getApplicationInfo().dataDir + '/' + AppConstants.adDataFileName)) {
            fileWriter.write(data);
            fileWriter.flush();

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public static String readCachedData(Context context) {
        String data = "";

        try (FileInputStream is = new FileInputStream(new File(context.getApplicationInfo().dataDir + '/' + AppConstants.adDataFileName))) {
            // available() is taken as the file's full length so the buffer can be filled in one
            // read; a missing file throws on open and leaves data as "".
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);

            // Decoded with the platform's default charset.
            data = new String(buffer);

        } catch(IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static void loadImageWithTitle(ImageView imageView, String url, String title, TextView tv, Activity activity) {
        // Both views are needed; if either is null, nothing is set or loaded.
        if(tv != null && imageView != null) {
            tv.setText(title);

            try {
                // A thumbnail at 20% size is shown while the full image loads.
                Glide.with(activity).load(url).thumbnail(0.2f).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
