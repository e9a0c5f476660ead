package com.quadania.mobileappsdk.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits order strings ("key=value&key=value") and URLs into their fields. Values are kept as
 * written (not URL-decoded), so a value that is itself an encoded URL can be decoded by the
 * caller; each pair is split at its first '=', so values may contain '='.
 */
public final class ParseOrderUtils {

    private ParseOrderUtils() {
    }

    /** Fields of an order string "k1=v1&k2=v2"; a pair without '=' gets "". */
    public static Map<String, String> parse(final String order) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(order)) {
            return map;
        }
        // split drops trailing empty strings, so "a=1&" yields one pair. The empty pairs that
        // "a=1&&b=2" yields are skipped just below.
        for (String pair : order.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else if (eq > 0) {
                // If a key appears more than once, its last value wins.
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * Fields of the query of a URL (the part after the first '?', without any "#fragment"); a
     * string without '?' is taken as the query itself.
     */
    public static Map<String, String> parseUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return new HashMap<>();
        }
        // When the string has no '?', a '#' in it is kept as part of the last value.
        String query = url;
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q + 1);
            int hash = query.indexOf('#');
            if (hash >= 0) {
                query = query.substring(0, hash);
            }
        }
        return parse(query);
    }
}
