package com.quadania.mobileappsdk.utils;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permission checks. A permission group name (such as
 * {@link Manifest.permission_group#STORAGE}) stands for the permissions of that group that the
 * SDK asks for.
 */
public final class PermissionUtils {

    /**
     * The permissions that Manifest.permission_group.STORAGE stands for in the methods below.
     */
    private static final String[] GROUP_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private PermissionUtils() {
    }

    /** True when every given permission (or every permission of a given group) is granted. */
    public static boolean isGranted(final String... permissions) {
        Application app = Utils.getApp();
        if (app == null) {
            return false;
        }
        // Calling this with no names checks nothing and returns true.
        for (String permission : getPermissions(permissions)) {
            if (app.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The permissions behind the given names, with groups expanded. */
    public static String[] getPermissions(final String... permissionsOrGroups) {
        List<String> result = new ArrayList<>();
        for (String name : permissionsOrGroups) {
            // Only the storage group is expanded. Any other name, including other group names, is
            // passed on unchanged.
            if (Manifest.permission_group.STORAGE.equals(name)) {
                Collections.addAll(result, GROUP_STORAGE);
            } else {
                result.add(name);
            }
        }
        return result.toArray(new String[0]);
    }
}
