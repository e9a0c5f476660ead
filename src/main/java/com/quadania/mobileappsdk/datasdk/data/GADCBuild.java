/*
 * Fills the collector map with fields from android.os.Build, the API level as a string, a fixed os
 * value and the Android ID.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * The device and system build (android.os.Build) and the Android ID.
 */
public class GADCBuild extends GADCIData {

    public GADCBuild(Context context) {
        super(context);
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public GADCHashMap<String, Object> build() {
        // dataMap is not cleared here, so repeated builds overwrite the same keys.
        dataMap.put("b_model", Build.MODEL);
        dataMap.put("b_brand", Build.BRAND);
        dataMap.put("b_manufacturer", Build.MANUFACTURER);
        dataMap.put("b_device", Build.DEVICE);
        dataMap.put("b_product", Build.PRODUCT);
        dataMap.put("b_board", Build.BOARD);
        dataMap.put("b_hardware", Build.HARDWARE);
        dataMap.put("b_display", Build.DISPLAY);
        dataMap.put("b_fingerprint", Build.FINGERPRINT);
        dataMap.put("b_version_release", Build.VERSION.RELEASE);
        dataMap.put("b_version_os", String.valueOf(Build.VERSION.SDK_INT));
        // os is stored as the Integer 2, not as a string like the other fields.
        dataMap.put("os", 2);
        // If the settings lookup fails, android_id is left out and the other keys stay.
        try {
            dataMap.put("android_id", getAndroidId());
        } catch (Throwable ignored) {
        }
        return dataMap;
    }
}
