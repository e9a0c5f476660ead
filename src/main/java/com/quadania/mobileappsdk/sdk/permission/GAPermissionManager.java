package com.quadania.mobileappsdk.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the player for Android permissions on the game's behalf.
 */
public class GAPermissionManager {

    private static final String TAG = "GAPermissionManager";
    /**
     * Passed back to onRequestPermissionsResult, so the game can tell these answers apart. It fits
     * in 16 bits, as support-library activities require.
     */
    private static final int REQUEST_CODE = 0x4750;

    /**
     * Requests, from the SDK's current activity, those of the given permissions that are not
     * granted yet. permissions is a comma-separated list of permission names, such as
     * "android.permission.CAMERA,android.permission.RECORD_AUDIO"; a name without a package
     * ("CAMERA") is taken as android.permission.CAMERA. The answer reaches the game's activity
     * through onRequestPermissionsResult.
     */
    public static void sendMsg(String permissions) {
        if (TextUtils.isEmpty(permissions)) {
            return;
        }
        final Activity activity = IZTLibBase.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        final List<String> missing = new ArrayList<>();
        // Entries are trimmed and empty ones skipped, so "CAMERA, ,RECORD_AUDIO" asks for two
        // permissions.
        for (String name : permissions.split(",")) {
            String permission = name.trim();
            if (permission.isEmpty()) {
                continue;
            }
            // A name with any dot is used as given, so custom permissions pass through unchanged.
            if (!permission.contains(".")) {
                permission = "android.permission." + permission;
            }
            // Duplicates are detected after normalising: "CAMERA,android.permission.CAMERA" asks
            // only once.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        GiantSDKLog.getInstance().d(TAG, "sendMsg: " + permissions + ", not granted: " + missing);
        // When everything is already granted, nothing is requested and the game gets no
        // onRequestPermissionsResult.
        if (missing.isEmpty()) {
            return;
        }
        // The request is posted to the UI thread, so sendMsg may be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
            }
        });
    }
}
