package com.lorronia.texttranslator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission helpers. The "denied" dialog is kept in a static field so a screen can close
 * the previous one before showing a new one.
 */
public class PermissionUtils {

    private static AlertDialog deniedPermissionDialog;

    /**
     * True when every permission in the array is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when the system would still show its prompt for one of the permissions (denied once,
     * may be asked again); false when they were denied for good, so only the settings screen can
     * grant them.
     */
    public static boolean hasPermissionDenied(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Explains why the permission is needed. The two messages are shown one per line (either may
     * be null or empty). The positive button gets the first listener, the negative the second;
     * both close the dialog.
     */
    public static void showDialogWhenDeniedPermission(Activity activity, String msg1, String msg2,
                                                      View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(msg1)) message.append(msg1);
        if (!TextUtils.isEmpty(msg2)) {
            if (message.length() > 0) message.append("\n");
            message.append(msg2);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        deniedPermissionDialog = dialog;
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (positiveListener != null) positiveListener.onClick(v);
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (negativeListener != null) negativeListener.onClick(v);
        });
    }

    public static void hideDialogWhenDeniedPermission() {
        if (deniedPermissionDialog != null && deniedPermissionDialog.isShowing()) {
            deniedPermissionDialog.dismiss();
        }
        deniedPermissionDialog = null;
    }
}
