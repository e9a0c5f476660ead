package com.quadania.mobileappsdk.datasdk.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.UUID;

/**
 * Device identifiers, each only as far as the platform gives it to an app without privileges.
 */
public final class GADCAppUnid {
    /**
     * What Android answers for the Wi-Fi MAC since 6.0.
     */
    public static final String DEFAULT_MAC = "02:00:00:00:00:00";

    private GADCAppUnid() {
    }

    /**
     * The IMEI below Android 10 when READ_PHONE_STATE is granted, else "".
     */
    @SuppressWarnings("deprecation")
    public static String imei(Context context) {
        // The SDK level is checked first because from Android 10 getDeviceId throws a
        // SecurityException for ordinary apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm == null ? null : tm.getDeviceId();
        return id == null ? "" : id;
    }

    /**
     * The hardware address of wlan0 where the system shows it, else {@link #DEFAULT_MAC}.
     */
    public static String getMac(Context context) {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            // A missing interface, an empty address or any exception all give DEFAULT_MAC.
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(":");
                    // Masking maps each byte to 0..255 as two lowercase hex digits. For example,
                    // the byte -92 prints as "a4".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable ignored) {
        }
        return DEFAULT_MAC;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID reads as "".
        return id == null ? "" : id;
    }

    /**
     * This install's own id: made once (32 hex characters) and kept in the preferences.
     */
    public static synchronized String handleStorageAppUnid(Context context) {
        // The method is synchronized so two first calls cannot create and save two different ids.
        String unid = GADCPreferences.getAppUnid(context);
        if (TextUtils.isEmpty(unid)) {
            // A UUID string has 36 characters; dropping the 4 hyphens leaves 32 hex digits.
            unid = UUID.randomUUID().toString().replace("-", "");
            GADCPreferences.saveAppUnid(context, unid);
        }
        return unid;
    }

    /**
     * The Google advertising id through Play services' AdvertisingIdClient when that library is
     * present, else "". Blocking: not for the main thread.
     */
    public static String getGAID(Context context) {
        try {
            // Reflection lets the SDK run without Play services. A missing library, unavailable
            // services or a null answer all give "".
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Method getId = info.getClass().getMethod("getId");
            Object id = getId.invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
