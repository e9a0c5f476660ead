/*
 * Gathers the active network type, the first non-loopback IPv4 address of any interface, and the
 * current Wi-Fi SSID and BSSID. Each of the three is read in its own try block in build, so a
 * failure drops only that key.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The network in use: its type, this device's IPv4 address, and the Wi-Fi SSID/BSSID when the
 * platform hands them out (android.permission.ACCESS_WIFI_STATE; without location access it
 * answers "<unknown ssid>").
 */
public class GADCWifi extends GADCIData {

    public GADCWifi(Context context) {
        super(context);
    }

    /**
     * Returns "none" when there is no active network or it is not connected, "wifi" or "mobile"
     * for those types, and otherwise the platform type name in lower case, e.g. "ETHERNET" becomes
     * "ethernet".
     */
    private String netType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return info.getTypeName().toLowerCase();
        }
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first IPv4 address
     * that is not loopback, which may belong to Wi-Fi or cellular depending on that order. Returns
     * "" when none exists. A null enumeration makes Collections.list throw, which build catches.
     */
    private String innerIp() throws Exception {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    @Override
    public GADCHashMap<String, Object> build() {
        try {
            dataMap.put("net_type", netType());
        } catch (Throwable ignored) {
        }
        try {
            dataMap.put("inner_ip", innerIp());
        } catch (Throwable ignored) {
        }
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null) {
                // getSSID wraps a UTF-8 name in double quotes, e.g. "\"home\"". A null SSID or
                // BSSID is not stored, since GADCHashMap.put removes the key instead.
                dataMap.put("ssid", info.getSSID());
                dataMap.put("bssid", info.getBSSID());
            }
        } catch (Throwable ignored) {
        }
        return dataMap;
    }
}
