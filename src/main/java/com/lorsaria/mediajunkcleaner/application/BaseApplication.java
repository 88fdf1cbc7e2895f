/*
 * Sets up app-wide state when the process starts: it stores itself in the static instance,
 * initialises NetworkUtils with its context and writes the screen width in pixels into
 * AppConstants. It also offers a connectivity check and a numeric id generator.
 */
package com.lorsaria.mediajunkcleaner.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.lorsaria.mediajunkcleaner.utils.AppConstants;
import com.lorsaria.mediajunkcleaner.utils.NetworkUtils;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends MultiDexApplication {

    public static BaseApplication instance;
    public static boolean isActive = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MultiDex.install(this);
        NetworkUtils.init(this);
        AppConstants.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A connection that is still being set up counts as available; a missing service or no
            // active network gives false.
            isAvailable = networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
        return isAvailable;
    }

    public int generateUniqueId() {
        int id;
        try {
            // Milliseconds become whole seconds, then are wrapped into int range:
            // 2,147,484,647,000 ms gives 2,147,484,647 s, which mod 2,147,483,647 leaves 1,000.
            id = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            // nextInt(8999) yields 0 to 8998, so the fallback id lies between 10 and 9008.
            id = new Random().nextInt(8999) + 10;
        }
        return id;
    }
}
