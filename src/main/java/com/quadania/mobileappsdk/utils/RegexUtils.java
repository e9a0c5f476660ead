package com.quadania.mobileappsdk.utils;

public final class RegexUtils {

    private RegexUtils() {
    }

    /**
     * Splits input around matches of regex, e.g. "1|2|3" with "\\|" gives {"1", "2", "3"}. A null
     * input gives an empty array.
     */
    public static String[] getSplits(final String input, final String regex) {
        if (input == null) {
            return new String[0];
        }
        // regex is a regular expression, so '|' must be escaped. Trailing empty strings are
        // dropped, so "1|2|" gives {"1", "2"}. An empty input gives {""}.
        return input.split(regex);
    }
}
