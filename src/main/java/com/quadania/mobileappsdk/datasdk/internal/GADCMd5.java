/*
 * Produces a signature for a flat string map: entries sorted by key, joined as key=value with "&",
 * hashed with MD5 and written as lower-case hex.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Record signature: MD5 (lower-case hex) of "key=value" pairs sorted by key and joined with "&".
 */
public final class GADCMd5 {

    private GADCMd5() {
    }

    public static String md5(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in String natural order and throws on a null key. A null
        // value is appended as "null". For example, {b=2, a=1} becomes "a=1&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) sb.append("&");
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff yields 0..255, so each byte gives exactly two hex digits (-1
                // gives "ff"), and the result always has 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
