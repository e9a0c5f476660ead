/*
 * Gathers processor data. The model comes from /proc/cpuinfo, then Build.HARDWARE; the core count
 * comes from the runtime; the primary ABI from Build; and cpu0's top clock from sysfs. Each file
 * read swallows errors and yields "", so an unreadable file does not stop build.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The processor: model (from /proc/cpuinfo, else Build.HARDWARE), cores, ABI and top clock.
 */
public class GADCCpu extends GADCIData {

    public GADCCpu(Context context) {
        super(context);
    }

    /**
     * The value after ':' of the first /proc/cpuinfo line whose name is field, or "".
     */
    public String getFieldFromCpuinfo(String field) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // colon > 0 skips lines with no name before the colon. The name is trimmed and
                // compared ignoring case, so "Hardware\t: X" matches the field "hardware" and
                // yields "X".
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(field)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Runs in finally, so the reader is closed after the early return as well.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    private String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            // Only the first line is used, trimmed. For cpuinfo_max_freq this is the kernel's
            // value in kHz, kept as text.
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public GADCHashMap<String, Object> build() {
        String model = getFieldFromCpuinfo("Hardware");
        // The fields are tried in order because devices name the model line differently; an empty
        // result moves on to the next field.
        if (TextUtils.isEmpty(model)) model = getFieldFromCpuinfo("Processor");
        if (TextUtils.isEmpty(model)) model = getFieldFromCpuinfo("model name");
        if (TextUtils.isEmpty(model)) model = Build.HARDWARE;
        dataMap.put("cpu_model", model);
        dataMap.put("cpu_cores", String.valueOf(Runtime.getRuntime().availableProcessors()));
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI. The key is left
        // out when the array is empty.
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            dataMap.put("cpu_abi", Build.SUPPORTED_ABIS[0]);
        }
        // An unreadable frequency file stores "", not a missing key.
        dataMap.put("cpu_max_freq", readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
        return dataMap;
    }
}
