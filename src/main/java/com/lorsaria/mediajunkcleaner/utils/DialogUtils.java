/*
 * Builds and shows the app's modal dialogs: rating, Play Store confirmation, app center, no
 * connection, message and update. Each method inflates a layout into a new Dialog, wires its
 * buttons so that every one closes the dialog and some then run a caller's listener, and shows it
 * at once. Three of them narrow the window to nine tenths of AppConstants.screenWidth.
 * showAppCenterDialog reads the cached ad data, fetching it first when the cache is empty, and
 * leads through showNavigateToPlayStoreDialog to the Play Store.
 */
package com.lorsaria.mediajunkcleaner.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.adapter.AdCategoryAdapter;
import com.lorsaria.mediajunkcleaner.datalayers.model.AdDataResponse;
import com.lorsaria.mediajunkcleaner.datalayers.model.AdsOfThisCategory;
import com.lorsaria.mediajunkcleaner.datalayers.serverad.ServerAdsTask;

public class DialogUtils {

    public static void showRateAppDialog(Context context,View.OnClickListener onClickListener) {

        Dialog rateDialog = new Dialog(context);
        rateDialog.setContentView(R.layout.dialog_rateapp);

        Window window = rateDialog.getWindow();
        // The transparent window background lets the layout's own shape show.
        if(window !=null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvLater = rateDialog.findViewById(R.id.tvLater);
        TextView tvNoThanx = rateDialog.findViewById(R.id.tvNoThanx);
        TextView tvRateNow = rateDialog.findViewById(R.id.tvRateNow);

        // Later and No thanks only close the dialog; only Rate now passes its click on to the
        // caller.
        tvLater.setOnClickListener(view -> rateDialog.dismiss());

        tvNoThanx.setOnClickListener(view -> {
            rateDialog.dismiss();
        });

        tvRateNow.setOnClickListener(view -> {
            rateDialog.dismiss();
            // The dialog is dismissed before the callback, so the listener runs with it already
            // closing.
            onClickListener.onClick(view);
        });

        rateDialog.show();
    }

    public static void showNavigateToPlayStoreDialog(Activity activity, AdsOfThisCategory ads, View.OnClickListener callRedirectToPlayStore) {
        Dialog mDialog = new Dialog(activity);
        mDialog.setContentView(R.layout.dialog_navigate_playstore);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window mWindow = mDialog.getWindow();

        if (mWindow != null) {
            // Starting from the window's current attributes keeps everything but the size.
            layoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Overrides the MATCH_PARENT width just set. A screen width of 1080 px gives 1080 -
            // 108 = 972 px; integer division drops the remainder, so 1085 gives 977, and a width
            // still at 0 gives 0.
            layoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth/10;
            mWindow.setAttributes(layoutParams);
        }

        AppCompatImageView ivAdvAppLogo = mDialog.findViewById(R.id.ivAdvAppLogo);
        AppCompatTextView tvAdvAppName = mDialog.findViewById(R.id.tvAdvAppName);
        AppCompatTextView tvAdvDescription = mDialog.findViewById(R.id.tvAdvDescription);

        AppCompatTextView tvYes = mDialog.findViewById(R.id.tvYes);
        AppCompatTextView tvNo = mDialog.findViewById(R.id.tvNo);

        // Puts the app name into tvAdvAppName and loads the logo from ads.getAppLogo().
        AppFileUtils.loadImageWithTitle(ivAdvAppLogo,ads.getAppLogo(),ads.getAppName(),tvAdvAppName, activity);

        // The two string resources are joined around the app name with no spaces added, so any
        // spacing must come from the resources.
        tvAdvDescription.setText(activity.getResources().getString(R.string.are_you_sure_you_want_to_open)
                .concat(ads.getAppName())
                .concat(activity.getResources().getString(R.string.in_playstore)));

        tvYes.setOnClickListener(v -> {
            mDialog.dismiss();
            // Only Yes runs the caller's action, after closing the dialog.
            callRedirectToPlayStore.onClick(v);
        });

        tvNo.setOnClickListener(v -> {
            mDialog.dismiss();
        });

        mDialog.show();
    }

    /**
     * Lists the apps of the cached ad data; with nothing cached, fetches it first when online
     */
    public static void showAppCenterDialog(Activity activity) {
        // An empty string means no cached data, whether the file is missing or unreadable.
        String adData = AppFileUtils.readCachedData(activity);
        if (adData.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // On success the method starts over and reads the cache again; on failure nothing
                // is shown.
                new ServerAdsTask(activity, isLoad -> {
                    if (isLoad)
                        showAppCenterDialog(activity);
                }).execute();
            } else {
                showInternetConnectionDialog(activity);
            }
            return;
        }
        Dialog mDialog = new Dialog(activity);
        mDialog.setContentView(R.layout.dialog_app_center);
        RecyclerView rvAppCenter = mDialog.findViewById(R.id.rvAppCenter);
        rvAppCenter.setLayoutManager(new LinearLayoutManager(activity));
        // The cached JSON is parsed on every call. A click on an ad asks for confirmation first,
        // and only Yes opens that ad's package in the Play Store.
        rvAppCenter.setAdapter(new AdCategoryAdapter(activity, new Gson().fromJson(adData, AdDataResponse.class).getData()) {
            @Override
            public void onAdClicked(int position, AdsOfThisCategory category) {
                showNavigateToPlayStoreDialog(activity, category,
                        v -> NetworkUtils.openPlayStore(activity, category.getPackageName()));
            }
        });
        mDialog.show();
    }

    public static void showInternetConnectionDialog(Context context) {

        Dialog mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.dialog_internet_connection);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window mWindow = mDialog.getWindow();

        if (mWindow != null) {
            layoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            mWindow.setAttributes(layoutParams);
        }

        AppCompatImageView ivClose = mDialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public static void showMessageDialog(Context context, String message, View.OnClickListener okClickListener) {
        Dialog mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.item_not_blurred_dialog_view);
        // Not cancelable: back presses and outside taps do nothing, so one of the two buttons must
        // close it.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setWindowAnimations(R.style.DialogTheme);

        TextView tvDialogMessage = mDialog.findViewById(R.id.tvDialogText);
        Button btnDialogCancel = mDialog.findViewById(R.id.btnDialogCancel);
        Button btnDialogOk = mDialog.findViewById(R.id.btnDialogOk);
        btnDialogOk.setText(R.string.dialog_ok);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tvDialogMessage.setText(message);

        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs before the dialog is dismissed and receives the OK
                // button as its view.
                okClickListener.onClick(btnDialogOk);
                mDialog.dismiss();
            }
        });

        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public static void showUpdateCheckDialog(Context context) {

        Dialog updateDialog = new Dialog(context);
        updateDialog.setContentView(R.layout.dialog_update_check_playstore);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window mWindow = updateDialog.getWindow();

        if (mWindow != null) {
            layoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            mWindow.setAttributes(layoutParams);
        }

        TextView tvUpdateNow = updateDialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = updateDialog.findViewById(R.id.tvLater);

        tvUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Play Store first, then closes the dialog; Later only closes it.
                NetworkUtils.openPlayStore(context);
                updateDialog.cancel();
            }
        });

        tvLater.setOnClickListener(v -> updateDialog.cancel());

        updateDialog.show();
    }

}
