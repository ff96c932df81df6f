/*
 * Checks and requests runtime permissions for one activity, held for the helper's whole life; a
 * request only starts the system prompt and the outcome comes back later under the given request
 * code.
 */
package com.valmetor.yixiulive.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions of one activity; answers arrive in its onRequestPermissionsResult.
 */
public class PermissionHelper {

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    // true only when every one is granted
    public boolean hasPermissions(String[] permissions) {
        // An empty array counts as granted, since the loop never runs.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String permission, int requestCode) {
        // Asks for a single permission; the call returns at once.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
