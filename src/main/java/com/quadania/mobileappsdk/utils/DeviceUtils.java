package com.quadania.mobileappsdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The subscriber id of the SIM, or "" when there is none or the app may not read it (it needs
     * READ_PHONE_STATE, and from Android 10 only privileged apps get it).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        Application app = Utils.getApp();
        // Without the permission this returns "" instead of letting getSubscriberId throw.
        if (app == null || app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * The Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff" (read from the wlan0 interface), or "" when it
     * is not available.
     */
    public static String getMacAddress() {
        try {
            // getNetworkInterfaces may return null. Collections.list then throws, which the catch
            // turns into "".
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x on a Byte prints its unsigned value, so -1 becomes "ff", never "-1".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }
}
