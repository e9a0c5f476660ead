/*
 * Collects app and system facts into the inherited dataMap. These cover the package name, version
 * code and name, install and update times, build time, boot time, an optional HarmonyOS version,
 * the SDK version and an optional framework version. build() fills the map once and hands back
 * that same map on later calls. HarmonyOS details come through reflection: isHarmonyOs reads
 * SystemVersion.getVersion once, then getHarmonyVersion reads a system property with that value as
 * the fallback, and both results are cached in fields. Each package or reflective lookup sits in
 * its own try, so a failure drops only that lookup's keys.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

public class GADCApp extends GADCIData {
    /**
     * Result of the SystemVersion lookup; stays null when the class or method cannot be reached.
     */
    private String mHarmongyos = null;
    /**
     * Set after the first lookup so that a null result is not retried on every build.
     */
    private boolean isExecuted = false;
    private String mHarmonyPlatformVersion = null;
    /**
     * Written into the map as sdk_version on every build.
     */
    public static final String SDK_VERSION_NAME = "3.2.3";
    public GADCApp(Context context) {
        super(context);
    }
    /**
     * Invokes the named no-argument method on ohos.system.version.SystemVersion by name; any
     * exception, including a missing class, returns null, and build then skips the HarmonyOS key.
     */
    private String CallMethod(String f) {
        try {
            Class<?> cls = Class.forName("ohos.system.version.SystemVersion");
            Method method = cls.getMethod(f);
            method.setAccessible(true);
            return (String) method.invoke(cls);
        } catch (Exception e) {
        }
        return null;
    }
    /**
     * Formats in the device's default time zone, so 0 in UTC gives 19700101000000; formatDateSSS
     * below appends three millisecond digits.
     */
    private String formatDate(long timeInMills) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(timeInMills);
    }

    private String formatDateSSS(long timeInMills) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return simpleDateFormat.format(timeInMills);
    }

    /**
     * Caches the hw_sc.build.platform.version property, with str returned when the property is
     * empty; an empty cached value is looked up again on the next call.
     */
    private String getHarmonyVersion(String str) {
        if (TextUtils.isEmpty(mHarmonyPlatformVersion)) {
            mHarmonyPlatformVersion = getProp("hw_sc.build.platform.version", str);
        }
        return mHarmonyPlatformVersion;
    }

    /**
     * Returns the manifest meta-data value for key as a string, or null when there is no meta-data
     * bundle; a missing key makes get return null, toString then throws, and the catch also
     * returns null.
     */
    public static String getMetadata(Context context, String key) {
        try {
            String str = null;
            ApplicationInfo bundle = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (bundle.metaData != null) {
                str = bundle.metaData.get(key).toString();
            }
            return str;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calls SystemProperties.get(String) by reflection and falls back to str2 when the value is
     * empty or the call throws.
     */
    private String getProp(String str, String str2) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            String str3 = (String) cls.getDeclaredMethod("get", new Class[]{String.class}).invoke(cls, new Object[]{str});
            return !TextUtils.isEmpty(str3) ? str3 : str2;
        } catch (Throwable th) {
            th.printStackTrace();
            return str2;
        }
    }


    private String isHarmonyOs() {
        if (TextUtils.isEmpty(mHarmongyos) && !isExecuted) {
            mHarmongyos = CallMethod("getVersion");
            isExecuted = true;
        }
        return mHarmongyos;
    }

    @Override
    public GADCHashMap build() {
        // Any entry at all, even only sdk_version left by a partly failed earlier build, makes
        // later calls return the existing map without reading anything again.
        if (dataMap.size() > 0) {
            return dataMap;
        }

        try {
            dataMap.put("app_name", context.getPackageName());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            dataMap.put("app_ver_code", packageInfo.versionCode + "");
            dataMap.put("app_ver_name", packageInfo.versionName);
            dataMap.put("app_ver_update", formatDate(packageInfo.lastUpdateTime));
            dataMap.put("app_ins_update", formatDate(packageInfo.firstInstallTime));

            dataMap.put("app_ver_update_millis", formatDateSSS(packageInfo.lastUpdateTime));
            dataMap.put("app_ins_update_millis", formatDateSSS(packageInfo.firstInstallTime));
            // Build.TIME is already a long, so the string round trip leaves the value unchanged.
            dataMap.put("sys_b_time_millis", formatDateSSS(Long.parseLong(Build.TIME + "")));
            // Wall-clock now minus time since boot gives the boot moment: now 1,000,000 ms with
            // 400,000 ms elapsed gives 600,000.
            dataMap.put("sys_startup_millis", formatDateSSS(System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        } catch (Throwable e) {
            // A failure here, such as the package not being found, skips the rest of this block
            // but not the keys added below.
            GADCLog.e(e, "NameNotFoundException error");
        }
        try {
            if (!TextUtils.isEmpty(isHarmonyOs())) {
                // The SystemVersion string is used when the platform version property is empty.
                dataMap.put("b_harmonyos_version", getHarmonyVersion(mHarmongyos));
            }
        } catch (Exception e) {
        }
        //sdk 版本
        dataMap.put("sdk_version", SDK_VERSION_NAME);
        //framework 版本
        try {
            // Resolved by class name through ReflectUtils; b_sdk_version is added only for a
            // String result, and when the class or its methods are absent the throwable is printed
            // and the key is left out.
            Object version = ReflectUtils.reflect("com.quadania.mobileappsdk.common.IZTLibBase")
                    .method("getInstance")
                    .method("getFrameworkVersion")
                    .get();
            if (version instanceof String) {
                dataMap.put("b_sdk_version", (String) version);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dataMap;
    }
}
