/*
 * Counts the cameras through CameraManager, and how many of them face front and back. It stores
 * all three counts as strings.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * Cameras: how many, and whether a front and a back one exist (CameraManager needs no permission
 * for this).
 */
public class GADCCamera extends GADCIData {

    public GADCCamera(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap<String, Object> build() {
        try {
            CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = cm.getCameraIdList();
            int front = 0;
            int back = 0;
            for (String id : ids) {
                Integer facing = cm.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // A camera with no facing value counts in camera_num but in neither side. External
                // cameras are counted the same way. For example, three ids with one front, one
                // back and one external give 3, 1 and 1.
                if (facing == null) continue;
                if (facing == CameraCharacteristics.LENS_FACING_FRONT) front++;
                if (facing == CameraCharacteristics.LENS_FACING_BACK) back++;
            }
            // The puts come after the loop, so any failure while listing or querying leaves all
            // three keys out.
            dataMap.put("camera_num", String.valueOf(ids.length));
            dataMap.put("camera_front", String.valueOf(front));
            dataMap.put("camera_back", String.valueOf(back));
        } catch (Throwable ignored) {
        }
        return dataMap;
    }
}
