/*
 * Holds a shared list of host names and verifies TLS host names for HTTPS connections. The list is
 * a static array that every instance shares, and the constructor that takes an array replaces it
 * for the whole process. ZTOkHttpDns reads the list when it builds its HttpDNS ranking. The verify
 * decision comes from HttpsURLConnection's default verifier.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ZTSafeHostVerifier implements HostnameVerifier {

    /**
     * Read by ZTOkHttpDns.initHttpDNSConfig, which turns each entry into a port-443 ranking entry,
     * so it must hold its final value before that runs.
     */
    public static String[] safeHosts = new String[] {
            "channel.sdk.sdkvendor.example",
            "pay.sdk.sdkvendor.example",
            "passport-api.sdk.sdkvendor.example",
            "stat.sdk.sdkvendor.example",
            "push.sdk.sdkvendor.example",
            "passport.sdk.sdkvendor.example",
            "plugin.sdk.sdkvendor.example",
            "data.vendordata.example",
            "passport.vendordata.example",
            "login.vendor.example",
            "apis.sdk.sdkvendor.example",
            "pter.vendor.example",
            "beacon.vendor.example",
            "3rd.login.vendor.example",
            "abd-passport-api.sdk.sdkvendor.example",
            "abd-channel.sdk.sdkvendor.example",
            "abd-pay.sdk.sdkvendor.example",
            "abd-apis.sdk.sdkvendor.example"
    };

    public ZTSafeHostVerifier() {
    }

    /**
     * Assigns the static field, so the new array replaces the list for every instance and for
     * later readers such as ZTOkHttpDns.
     */
    public ZTSafeHostVerifier(String[] safeHosts) {
        ZTSafeHostVerifier.safeHosts = safeHosts;
    }

    @Override
    public String toString() {
        return Arrays.toString(safeHosts);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Uses whichever default verifier HttpsURLConnection holds at call time.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
