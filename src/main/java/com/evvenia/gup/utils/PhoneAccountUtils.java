package com.evvenia.gup.utils;

import android.text.TextUtils;

public final class PhoneAccountUtils {

    private PhoneAccountUtils() {
    }

    /**
     * Shows an 11-character mobile number (digits, or digits masked with '*') in groups of
     * 3-4-4, e.g. "13812345678" becomes "138 1234 5678" and "138****5678" becomes
     * "138 **** 5678". Anything else is returned as it is; null gives "".
     */
    public static String getFormatPhoneNum(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String p = phone.trim();
        if (p.length() != 11 || !p.matches("[0-9*]{11}")) {
            // Returns the untrimmed input, so spaces are kept here; only formatted numbers are
            // trimmed.
            return phone;
        }
        // For example, " 13812345678 " trims to 11 characters and becomes "138 1234 5678".
        return p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7);
    }
}
