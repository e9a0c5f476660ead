package com.quadania.mobileappsdk.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null and for the empty string. */
    public static boolean isEmpty(final CharSequence s) {
        // A string of spaces is not empty.
        return s == null || s.length() == 0;
    }

    /** The string itself, or "" for null, so it can be put into requests and signatures. */
    public static String getUnNullString(final String s) {
        // Keeps null from showing up as the text "null" when concatenated.
        return s == null ? "" : s;
    }
}
