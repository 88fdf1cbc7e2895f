/*
 * Base activity for the app's screens. onCreate inflates the layout that a subclass names through
 * getLayoutId, binds its annotated views, and registers a connectivity receiver. The receiver
 * calls the subclass's AdsListener when the network goes from unavailable to available, and
 * onDestroy unregisters it. Subclasses also share helpers for storage permission requests,
 * snackbars, toasts and a message dialog. A recursive media count adds into the protected
 * imageCount and videoCount fields, so callers must reset those before counting.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.interfaces.AdsListener;
import com.lorsaria.mediajunkcleaner.utils.DialogUtils;
import com.lorsaria.mediajunkcleaner.utils.NetworkUtils;
import com.lorsaria.mediajunkcleaner.utils.PermissionUtils;

import java.io.File;

/**
 * Base of every screen: sets the layout, binds its views and sets the ads up again when the
 * network comes back
 */
public abstract class AdConsentActivity extends AppCompatActivity {

    protected Context hostContext;
    protected int permissionRequestCode = 101;
    protected String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected int imageCount, videoCount;
    /**
     * Last known connectivity state, compared with each broadcast so the callback fires only on a
     * change to available.
     */
    private boolean networkAvailable;

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available = NetworkUtils.isNetworkAvailable(context);
            // Example: a change from false to true calls onNetworkAvailable; true to true, or true
            // to false, only stores the new state.
            if (available && !networkAvailable) {
                getCallback().onNetworkAvailable();
            }
            networkAvailable = available;
        }
    };

    protected abstract Integer getLayoutId();

    protected abstract AdsListener getCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = this;
        // Order matters: ButterKnife.bind finds views in the content set here, so the layout must
        // be in place before binding.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Set before the receiver is registered, so a broadcast reporting the state already known
        // does not trigger the callback.
        networkAvailable = NetworkUtils.isNetworkAvailable(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    protected void launchActivity(Intent intent) {
        startActivity(intent);
    }

    protected void requestStoragePermissions() {
        PermissionUtils.requestPermissions(this, storagePermissions, permissionRequestCode);
    }

    /**
     * Counts the images and videos under a folder, by the extensions the scan services look for
     */
    protected void countMediaFiles(File directory) {
        // listFiles returns null for a path that is missing, unreadable or not a directory, and
        // then nothing is counted.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getAbsolutePath();
            if (file.isDirectory()) {
                countMediaFiles(file);
            } else if (file.length() != 0) {
                if (path.contains(".png") || path.contains(".jpg") || path.contains(".jpeg")) {
                    imageCount++;
                } else if (path.contains(".mp4") || path.contains(".3gp") || path.contains(".mkv")
                        || path.contains(".avi") || path.contains(".webm") || path.contains(".gif")) {
                    videoCount++;
                }
            }
        }
    }

    protected void showSnackbarNoAction(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    protected void showToast(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user that the scan goes on in the background and a notification comes when it ends
     */
    protected void onProcessingDelayed() {
        // The click handler is empty, so closing the dialog has no other effect.
        DialogUtils.showMessageDialog(this, getString(R.string.processing_delayed), view -> {
        });
    }
}
