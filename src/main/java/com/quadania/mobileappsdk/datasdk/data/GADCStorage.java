/*
 * Records total and available memory, total and available space on the data partition, and the
 * byte size of a given package's APK. Each source is read in its own try block, so one failure
 * only leaves that source's keys out of dataMap.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.io.File;

/**
 * Memory and storage in MiB (integer division), and the size of this app's package file in bytes.
 */
public class GADCStorage extends GADCIData {
    /**
     * The product fits in an int. Dividing the long byte counts by it truncates, e.g.
     * 3,000,000,000 bytes becomes 2861.
     */
    private static final long MIB = 1024 * 1024;
    private final String packageName;

    public GADCStorage(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
    }

    @Override
    public GADCHashMap<String, Object> build() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            dataMap.put("mem_total", String.valueOf(mi.totalMem / MIB));
            dataMap.put("mem_avail", String.valueOf(mi.availMem / MIB));
        } catch (Throwable ignored) {
        }
        try {
            // The data directory's partition is the one that holds app data, so its sizes stand
            // for the device's internal storage.
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            dataMap.put("rom_total", String.valueOf(fs.getTotalBytes() / MIB));
            dataMap.put("rom_avail", String.valueOf(fs.getAvailableBytes() / MIB));
        } catch (Throwable ignored) {
        }
        try {
            // packageName comes from the caller and may differ from the context's own package. An
            // unknown name throws and leaves app_size out. sourceDir is the base APK only, and
            // File.length gives 0 if the file cannot be read.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            dataMap.put("app_size", String.valueOf(new File(ai.sourceDir).length()));
        } catch (Throwable ignored) {
        }
        return dataMap;
    }
}
