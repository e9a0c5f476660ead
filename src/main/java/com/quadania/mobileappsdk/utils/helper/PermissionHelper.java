package com.quadania.mobileappsdk.utils.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.PermissionUtils;

/**
 * Asks the user for runtime permissions from the activity on top, through a small fragment
 * without a view that receives the answer. Can be called from any thread; the listeners run on
 * the main thread.
 */
public final class PermissionHelper {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final String FRAGMENT_TAG = "com.quadania.mobileappsdk.utils.helper.PermissionHelper";

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    private PermissionHelper() {
    }

    /**
     * Asks for external storage. If it is already granted, granted runs at once; otherwise the
     * system dialog is shown and granted or denied runs with the answer. Without an activity on
     * top, denied runs.
     */
    public static void requestOnlyStorage(final OnPermissionGrantedListener granted,
                                          final OnPermissionDeniedListener denied) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                request(granted, denied, Manifest.permission_group.STORAGE);
            }
        });
    }

    private static void request(final OnPermissionGrantedListener granted,
                                final OnPermissionDeniedListener denied, final String... permissions) {
        if (PermissionUtils.isGranted(permissions)) {
            if (granted != null) {
                granted.onPermissionGranted();
            }
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            if (denied != null) {
                denied.onPermissionDenied();
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.granted = granted;
        fragment.denied = denied;
        Bundle args = new Bundle();
        args.putStringArray(RequestFragment.KEY_PERMISSIONS, PermissionUtils.getPermissions(permissions));
        fragment.setArguments(args);
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Requests the permissions once attached, reports the answer and removes itself. */
    public static class RequestFragment extends Fragment {

        static final String KEY_PERMISSIONS = "permissions";
        private static final int REQUEST_CODE = 0x5e7;

        OnPermissionGrantedListener granted;
        OnPermissionDeniedListener denied;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                // recreated without listeners: nobody is waiting for the answer any more
                finish();
                return;
            }
            String[] names = getArguments() == null ? null : getArguments().getStringArray(KEY_PERMISSIONS);
            requestPermissions(names == null ? new String[0] : names, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                if (granted != null) {
                    granted.onPermissionGranted();
                }
            } else if (denied != null) {
                denied.onPermissionDenied();
            }
            finish();
        }

        private void finish() {
            granted = null;
            denied = null;
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
