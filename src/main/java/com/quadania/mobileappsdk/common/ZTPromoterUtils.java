/*
 * Finds the promoter id by scanning the entry names of the installed APK for one under
 * META-INF/promoter_ and keeping the rest of that name in a static field. init must run before
 * getPromoterId can return anything but "". init reads the APK only once IZTLibBase can give a
 * context; until then each call returns early and a later call may try again.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The promoter (cooperation link) id of this package. A promoter build carries an empty entry
 * "META-INF/promoter_&lt;id&gt;" in its APK; other builds have none and the id stays "".
 */
@Keep
public class ZTPromoterUtils {

    private static final String ENTRY_PREFIX = "META-INF/promoter_";

    private static volatile ZTPromoterUtils instance;
    private static String promoterId = "";
    private static boolean loaded = false;

    private ZTPromoterUtils() {
    }

    public static ZTPromoterUtils getInstance() {
        if (instance == null) {
            synchronized (ZTPromoterUtils.class) {
                if (instance == null) {
                    instance = new ZTPromoterUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the id from the installed APK once; later calls keep it.
     */
    public static synchronized void init() {
        // Once loaded is set, later calls return at once, so the APK is scanned at most once per
        // process.
        if (loaded) {
            return;
        }
        Context context = null;
        try {
            context = IZTLibBase.getInstance().getContext();
        } catch (Throwable ignored) {
        }
        // With no context yet, loaded stays false, so a later init can still do the scan.
        if (context == null) {
            return;
        }
        // Set before the scan, so a failed or empty scan is not repeated and the id stays "".
        loaded = true;
        ZipFile zip = null;
        try {
            String apk = context.getApplicationInfo().sourceDir;
            if (TextUtils.isEmpty(apk)) {
                return;
            }
            zip = new ZipFile(apk);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The length check skips a bare "META-INF/promoter_" entry. For example,
                // "META-INF/promoter_abc" gives "abc". The first match in entry order wins.
                if (name.startsWith(ENTRY_PREFIX) && name.length() > ENTRY_PREFIX.length()) {
                    promoterId = name.substring(ENTRY_PREFIX.length());
                    break;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            // Runs in finally, so the zip is closed after an early break or an exception as well.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static String getPromoterId() {
        return promoterId;
    }
}
