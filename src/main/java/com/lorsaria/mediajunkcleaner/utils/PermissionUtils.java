/*
 * Checks and requests runtime permissions and shows one permission-explanation dialog at a time.
 * The dialog lives in a static field so that hidePermissionDialog, called by either button or from
 * elsewhere, can close it. hasPermissions and shouldShowRationale both stop at the first
 * permission not granted.
 */
package com.lorsaria.mediajunkcleaner.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsaria.mediajunkcleaner.R;
import com.lorsaria.mediajunkcleaner.utils.logging.AnalyticsLogger;

public class PermissionUtils {
    /**
     * The dialog last shown by showPermissionDialog, or null once hidePermissionDialog has run.
     */
    private static Dialog permissionDialog;

    public static boolean hasPermissions(Context context, String[] permissions) {
        // It starts true, so an empty array counts as all granted.
        boolean granted = true;
        for (String per : permissions) {
            // The assignment records each result, and the loop ends at the first denied
            // permission, leaving granted false.
            if ((granted = ContextCompat.checkSelfPermission(context, per) == PackageManager.PERMISSION_GRANTED) == false) {
                break;
            }
        }
        return granted;
    }

    public static void requestPermissions(Activity context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(context, permissions, requestCode);
    }

    public static void showPermissionDialog(Activity activity, String permissionMsg, String purposePermissionMessage,
                                            View.OnClickListener callAllowPermissionClick, View.OnClickListener callSkipPermission) {

        // A second call overwrites the reference, so hidePermissionDialog then closes only the
        // newest dialog.
        permissionDialog = new Dialog(activity);
        permissionDialog.setContentView(R.layout.dialog_external_permisions);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window mWindow = permissionDialog.getWindow();

        if (mWindow != null) {
            layoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            mWindow.setAttributes(layoutParams);
        }
        TextView tvAllowExternalPermission = permissionDialog.findViewById(R.id.tvAllow);
        TextView tvSkipExternalPermission = permissionDialog.findViewById(R.id.tvSkip);
        TextView tvPermissionMsg = permissionDialog.findViewById(R.id.tvPermissionMsg);
        TextView tvPurposePermissionMsg = permissionDialog.findViewById(R.id.tvPurposePermissionMsg);

        tvPermissionMsg.setText(permissionMsg);
        tvPurposePermissionMsg.setText(purposePermissionMessage);

        // Not cancelable, so Allow or Skip is the only way out; both hide the dialog before
        // running their callback.
        permissionDialog.setCancelable(false);
        tvAllowExternalPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePermissionDialog();
                callAllowPermissionClick.onClick(view);
            }
        });

        tvSkipExternalPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePermissionDialog();
                callSkipPermission.onClick(view);
            }
        });
        permissionDialog.show();
    }

    public static void hidePermissionDialog() {
        try {
            // When no dialog is open this only clears the field; any exception is caught and
            // printed, not thrown.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            AnalyticsLogger.log("hideDialogWhenDeniedPermission", "dismiss");
            permissionDialog = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String findFirstDeniedPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }

        // An empty string stands for "all granted", which shouldShowRationale tests for.
        return "";
    }

    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        boolean shouldShowRationale = false;
        // Below Android M permissions are granted at install, so the answer there is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String firstDeniedPermission = findFirstDeniedPermission(activity,permissions);
            if(!TextUtils.isEmpty(firstDeniedPermission)) {
                // Only the first denied permission is asked about; with camera granted and storage
                // denied, for example, the answer is the one for storage.
                shouldShowRationale = activity.shouldShowRequestPermissionRationale(firstDeniedPermission);
            }
        }
        return shouldShowRationale;
    }

}
