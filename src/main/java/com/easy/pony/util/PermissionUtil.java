/*
 * Requests Android runtime permissions for a BaseActivity, in two fixed sets: storage read/write,
 * and camera plus audio recording. Both public methods pass their set and request code to one
 * shared helper. That helper asks only for permissions that are not yet granted, and the activity
 * receives the outcome in its permission-result callback, tagged with the code.
 */
package com.easy.pony.util;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.easy.pony.component.BaseActivity;

public class PermissionUtil {
    /**
     * Request codes passed to requestPermissions; the activity's result callback compares its
     * requestCode with these to tell the two requests apart.
     */
    public static final int Permission_RW_CODE = 990;
    public static final int Permission_Camera_CODE = 991;

    /**
     * Requested together as one batch under Permission_RW_CODE.
     */
    static final String[] RW_Permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Audio recording and camera are requested together under Permission_Camera_CODE.
     */
    static final String[] Camera_Permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    public static void requestCamera(BaseActivity activity) {
        requestPermission(activity, Camera_Permissions, PermissionUtil.Permission_Camera_CODE);
    }

    public static void requestReadOrWrite(BaseActivity activity) {
        requestPermission(activity, RW_Permissions, PermissionUtil.Permission_RW_CODE);
    }

    /**
     * All missing permissions are requested together in one call with the given code. Already-granted
     * permissions are skipped. If every permission is granted, nothing is requested and no result
     * arrives.
     */
    private static void requestPermission(BaseActivity activity, String[] RW_Permissions, int Permission_RW_CODE) {
        List<String> missing = new ArrayList<>();
        for (String key : RW_Permissions) {
            if (ContextCompat.checkSelfPermission(activity, key) != PackageManager.PERMISSION_GRANTED) {
                missing.add(key);
            }
        }
        if (!missing.isEmpty()) {
            // The passed code is sent as-is, so the result callback gets exactly the code the
            // public method chose.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), Permission_RW_CODE);
        }
    }
}
