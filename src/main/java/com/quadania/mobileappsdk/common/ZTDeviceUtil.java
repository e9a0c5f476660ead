/*
 * Collects device, network, memory, storage and CPU facts on Android and turns them into strings
 * for the SDK's HTTP requests. initDeviceInfo fills the shared ZTDeviceInfo instance with the
 * model, package, screen, identifiers, carrier, IP and network type. It then calls doDevice, which
 * submits a separate task that adds the WebView user agent. getClientInfo and requestHeader read
 * those stored values back, so the fields they send hold only what ZTDeviceInfo had until
 * initDeviceInfo has run. The other helpers query the system on each call, and the byte-count ones
 * share formatSize to render gigabytes with three decimals.
 */
package com.quadania.mobileappsdk.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Keep;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设备信息获取工具类
 */
@Keep
public final class ZTDeviceUtil {
    /**
     * Tag for this class's Log and GiantSDKLog calls. It is public and non-final, so reassigning
     * it changes the tag on every later log line that reads it.
     */
    public static String TAG = "ZTDeviceUtil";

    /**
     * Checks the named permission against this app's own package. It returns false both when the
     * context has no PackageManager and when the lookup throws, so a caller cannot tell a denied
     * permission from a failed check.
     */
    public static boolean checkPermission(Context paramContext,
                                          String paramString) {
        PackageManager localPackageManager = paramContext.getPackageManager();
        if (localPackageManager != null) {
            try {
                return localPackageManager.checkPermission(paramString,
                        paramContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception localException) {
                localException.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 初始化设备信息
     */
    public static void doDevice(final Context context) {
        // Submits a task through ThreadUtils.executeByCpu whose doInBackground step runs
        // initDeviceInfoThread. Until that step has run, the UA that requestHeader reads is
        // whatever ZTDeviceInfo held before.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                GiantSDKLog.getInstance().d(TAG, "doDevice doInBackground");
                initDeviceInfoThread(context);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d(TAG, "doDevice onSuccess");

            }
        });

    }

    /**
     * Gives true only for Environment.MEDIA_MOUNTED. A read-only mount, any other state, or any
     * Throwable from the query gives false.
     */
    private static boolean externalMemoryAvailable() {
        boolean avaliable = false;
        try {
            String state = Environment.getExternalStorageState();
            return state.equals(Environment.MEDIA_MOUNTED);
        } catch (Throwable localString) {
            return avaliable;
        }
    }

    /**
     * Converts bytes to gigabytes. The first division by 1024 is an integer division, so any
     * remainder under 1 KB is dropped; two float divisions by 1024 follow. Example: 3221225472
     * bytes gives 3145728, then 3072, then 3.0, formatted as "3.000"; 1610612736 bytes gives
     * "1.500".
     */
    public static String formatSize(long paramLong) {
        float f1 = paramLong / 1024L;
        for (int i = 0; i < 2; i++) {
            f1 /= 1024.0F;
        }
        return new DecimalFormat("#0.000").format(f1);
    }

    /**
     * availMem is the device-wide available RAM in bytes, so formatSize turns it into gigabytes
     * with three decimals.
     */
    public static String getAvailMemory(Context paramContext) {
        ActivityManager localActivityManager = (ActivityManager) paramContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
        localActivityManager.getMemoryInfo(localMemoryInfo);
        return formatSize(localMemoryInfo.availMem);
    }


    /**
     * 获取外部存储空间
     */
    @SuppressLint("NewApi")
    public static String getAvailableExternalStorgeSize() {
        // Returns the plain string "0", not "0.000", when external storage is not mounted or
        // StatFs fails, so callers that compare formatted values must handle both forms.
        if (externalMemoryAvailable()) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = 0;
                long availableBlocks = 0;
                // The long-returning StatFs getters exist only from API 18. On older releases the
                // int results are widened into the long variables before they are multiplied, so a
                // product such as 4096 × 1000000 = 4096000000, which is past the int limit, still
                // fits.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = stat.getBlockSizeLong();
                    availableBlocks = stat.getAvailableBlocksLong();
                } else {
                    blockSize = stat.getBlockSize();
                    availableBlocks = stat.getAvailableBlocks();
                }
                return formatSize(blockSize * availableBlocks);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    /**
     * 获取内部存储空间
     */
    @SuppressLint("NewApi")
    public static String getAvailableInternalStorgeSize() {

        // Measures the data partition. Unlike the external-storage variant there is no try block
        // here, so a StatFs exception propagates to the caller.
        File dir = Environment.getDataDirectory();

        StatFs stat = new StatFs(dir.getPath());
        long blockSize = 0;
        long availableBlocks = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return formatSize(blockSize * availableBlocks);
    }


    /**
     * Produces the full client-info JSON, including the device_udid, mac and imei fields that
     * requestHeader's variant leaves out.
     */
    public static String getClientInfo() {
        return getClientInfo(true);
    }

    /**
     * Builds a flat JSON object by string concatenation, with every value written as a quoted
     * string. sdk_version and bv both carry getFrameworkVersion(). is_gp is "1" only when
     * ZTGiantTools.isGpData() is true, and "0" otherwise.
     */
    private static String getClientInfo(boolean isNeedDeviceUdid) {
        String evveNiaVersion = IZTLibBase.getInstance().getFrameworkVersion();
        String baseVersion = IZTLibBase.getInstance().getFrameworkVersion();
        String gp = "0";
        if (ZTGiantTools.isGpData()) {
            gp = "1";
        }
        String oaId = "";
        try {
            // Any Throwable from the OAID lookup is swallowed so the JSON can still be built; oaid
            // is then sent as an empty string.
            oaId = GADCPreferences.getOAId(IZTLibBase.getInstance().getContext());
        } catch (Throwable e) {
        }
        StringBuilder clientInfo = new StringBuilder();
        // The two branches differ only in device_udid, mac and imei, which appear only when
        // isNeedDeviceUdid is true; the remaining keys keep the same order in both.
        if (isNeedDeviceUdid) {
            clientInfo.append("{").append("\"sdk_version\":\"").append(evveNiaVersion)
                    .append("\",\"bv\":\"").append(baseVersion)
                    .append("\",\"device_udid\":\"").append(getDeviceUdid(IZTLibBase.getInstance().getContext()))
                    .append("\",\"os_version\":\"").append("android").append("/").append(Build.VERSION.RELEASE)
                    .append("\",\"device_type\":\"").append(getDeviceType())
                    .append("\",\"mac\":\"").append(ZTDeviceInfo.getInstance().getAppMac())
                    .append("\",\"game_version\":\"").append(ZTDeviceInfo.getInstance().getAppVersionName())
                    .append("\",\"aid\":\"").append(ZTDeviceInfo.getInstance().getAndroidid())
                    .append("\",\"imei\":\"").append(ZTDeviceInfo.getInstance().getDeviceId())
                    .append("\",\"soi\":\"").append(ZTDeviceInfo.getInstance().getIsp())
                    .append("\",\"appunid\":\"").append(ZTDeviceInfo.getInstance().getAppunid())
                    .append("\",\"is_gp\":\"").append(gp)
                    .append("\",\"pn\":\"").append(ZTDeviceInfo.getInstance().getPackageName())
                    .append("\",\"oaid\":\"").append(oaId)
                    .append("\"}");
        } else {
            clientInfo.append("{").append("\"sdk_version\":\"").append(evveNiaVersion)
                    .append("\",\"bv\":\"").append(baseVersion)
                    .append("\",\"os_version\":\"").append("android").append("/").append(Build.VERSION.RELEASE)
                    .append("\",\"device_type\":\"").append(getDeviceType())
                    .append("\",\"game_version\":\"").append(ZTDeviceInfo.getInstance().getAppVersionName())
                    .append("\",\"aid\":\"").append(ZTDeviceInfo.getInstance().getAndroidid())
                    .append("\",\"soi\":\"").append(ZTDeviceInfo.getInstance().getIsp())
                    .append("\",\"appunid\":\"").append(ZTDeviceInfo.getInstance().getAppunid())
                    .append("\",\"is_gp\":\"").append(gp)
                    .append("\",\"pn\":\"").append(ZTDeviceInfo.getInstance().getPackageName())
                    .append("\",\"oaid\":\"").append(oaId)
                    .append("\"}");
        }
        return clientInfo.toString();
    }

    /**
     * 获取当前网络类型
     *
     * @param context
     * @return 网络类型 1:wi-fi; 2:2g; 3:3g; 4:4g; 0:not know
     */
    public static int getCurrentNetType(Context context) {
        // Stays 0 when there is no active network, when it is not connected, when its type is
        // neither Wi-Fi nor mobile (Ethernet, for example), or when an exception is thrown before
        // any other value is assigned.
        int type = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info == null || !info.isConnected()) {
                return type;
            }

            //wi-fi
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String _strSubTypeName = info.getSubtypeName();

                Log.e("cocos2d-x", "Network getSubtypeName : " + _strSubTypeName);

                // 2G: GPRS, EDGE, CDMA, 1xRTT, IDEN
                // 3G: UMTS, EVDO_0, EVDO_A, HSDPA, HSUPA, HSPA, EVDO_B, EHRPD, HSPAP
                // 4G: LTE
                // 其他子类型均视为3G
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        type = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        type = 2;
                        break;
                    // Any subtype not listed above, including NETWORK_TYPE_NR, ends as 3, because
                    // both arms of the name check assign 3. If getSubtypeName() returned null,
                    // equalsIgnoreCase would throw here, and the catch leaves the result at 0.
                    default:
                        if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                || _strSubTypeName.equalsIgnoreCase("WCDMA")
                                || _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                            type = 3;
                        } else {
                            type = 3;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    private static String getDeviceType() {
        String deviceType = Build.MODEL;
        try {
            if (TextUtils.isEmpty(deviceType)) {
                return "";
            }
            String regEx1 = "[^a-zA-Z0-9_\\u4E00-\\u9FA5\\s]"; //非法字符
            Pattern p = Pattern.compile(regEx1);
            Matcher m = p.matcher(deviceType);
            deviceType = m.replaceAll("").trim();
            // 将输入字符串转换成unicode编码
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < deviceType.length(); i++) {
                char c = deviceType.charAt(i);
                if (c > 31 && c < 127) {
                    stringBuilder.append(c);
                } else {
                    stringBuilder.append(String.format("\\u%04x", (int) c));
                }
            }
            deviceType = stringBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
            return "Android";
        }
        // When isGpData() is true, the cleaned name is passed through Md5Util.getConvertStr
        // instead of being returned directly.
        return ZTGiantTools.isGpData() ? Md5Util.getConvertStr(deviceType) : deviceType;
    }

    /**
     * Takes the first usable identifier from ZTDeviceInfo in this order: device ID, MAC, Android
     * ID, then GAID. Each step runs only when the value so far is empty or equals one of the
     * listed placeholder strings. Each later check also includes the earlier placeholders, so an
     * unusable value from any step falls through to the next. A step that throws keeps the
     * previous value. If every step fails, the result can still be empty or a placeholder.
     */
    public static String getDeviceUdid(Context context) {
        String deviceUnid = "";
        try {
            deviceUnid = ZTDeviceInfo.getInstance().getDeviceId();
        } catch (Throwable e) {

        }
        if (TextUtils.isEmpty(deviceUnid) || TextUtils.equals("000000000000", deviceUnid)) {
            try {
                deviceUnid = ZTDeviceInfo.getInstance().getAppMac();
            } catch (Throwable e) {

            }
        }
        if (TextUtils.isEmpty(deviceUnid) || TextUtils.equals("02:00:00:00:00:00", deviceUnid) || TextUtils.equals("000000000000", deviceUnid)) {
            try {
                deviceUnid = ZTDeviceInfo.getInstance().getAndroidid();
            } catch (Throwable e) {

            }
        }

        if (TextUtils.isEmpty(deviceUnid) || TextUtils.equals("02:00:00:00:00:00", deviceUnid)
                || TextUtils.equals("000000000000", deviceUnid)
                || TextUtils.equals("00000000000000", deviceUnid)
                ) {
            try {
                // GAID is reached by class and method name through ReflectUtils. Any failure in
                // the lookup, the invocation or the cast to String is swallowed and leaves the
                // previous value; the context is used only here.
                deviceUnid = (String)
                        ReflectUtils
                                .reflect("com.quadania.mobileappsdk.datasdk.data.GADCAppUnid")
                                .method("getGAID", new Object[]{context})
                                .get();
            } catch (Throwable e) {

            }
        }
        return deviceUnid;
    }

    /**
     * 获取本机IP地址
     *
     * @return ip地址字符串
     */
    public static String getLocalIpAddress() {
        // Walks interfaces and their addresses in enumeration order and returns the first
        // non-loopback IPv4 address. IPv6 addresses are skipped. Returns null when nothing
        // qualifies or the enumeration throws.
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * 最大频率（最大主频）
     *
     * @return
     */
    public static String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            // Reads core 0's cpufreq file through a cat subprocess, so only that core's limit is
            // reported. The stream is read in 24-byte chunks and the whole buffer is converted
            // each time, so the unfilled bytes of a short read become NUL chars. The final trim()
            // removes those along with the trailing newline. Only an IOException yields "N/A".
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * 最小频率（最小主频）
     *
     * @return
     */
    public static String getMinCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            // Uses the same subprocess read as getMaxCpuFreq, applied to core 0's
            // minimum-frequency file.
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * 获取cpu核数
     *
     * @return
     */
    public static int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            /**
             * Accepts only "cpu" followed by exactly one digit. cpu0–cpu9 count, while cpufreq,
             * cpuidle and cpu10 do not, so the result never exceeds 10.
             */
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        // When listFiles returns null, for example because the directory cannot be read,
        // files.length throws NullPointerException, and the catch turns that into the default of
        // 1.
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            Log.i(TAG, "CPU Count: " + files.length);
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Print exception
            Log.i(TAG, "CPU Count: Failed.");
            e.printStackTrace();
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * "android/5.1.1",
     */
    public static String getOsVersion() {
        // Matches the os_version value that getClientInfo sends.
        StringBuilder sb = new StringBuilder();
        sb.append("android").append("/").append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    /**
     * Applies the same cleaning as getDeviceType, but to any input and without hashing. Null or
     * empty input yields "", and an exception yields "Android". Example: "Pixel-4 XL!" becomes
     * "Pixel4 XL".
     */
    public static String getStringNoChina(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            String regEx1 = "[^a-zA-Z0-9_\\u4E00-\\u9FA5\\s]"; //非法字符
            Pattern p = Pattern.compile(regEx1);
            Matcher m = p.matcher(str);
            str = m.replaceAll("").trim();
            // 将输入字符串转换成unicode编码
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c > 31 && c < 127) {
                    stringBuilder.append(c);
                } else {

                    stringBuilder.append(String.format("\\u%04x", (int) c));
                }
            }
            str = stringBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
            str = "Android";
        }
        return str;
    }

    /**
     * Returns the MemTotal figure from /proc/meminfo in kilobytes; for example, "MemTotal:
     * 3882400 kB" yields 3882400. If several lines contained "MemTotal", the last would win. An
     * IOException leaves the result at 0.
     */
    private static long getTotalMemory() {
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String[] arrayOfString;
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);

            String memTotalLine = "";
            while ((str2 = localBufferedReader.readLine()) != null) {// 查找MemTotal行，系统内存大小
                if (str2.contains("MemTotal")) {
                    memTotalLine = str2.split(":")[1].trim();
                }
            }
            localBufferedReader.close();
            // The text after the colon looks like "3882400 kB", so element 0 of the space split is
            // the number.
            arrayOfString = memTotalLine.split(" ");
            String memTotal = arrayOfString[0].trim();
            ZTGiantCommonUtils.ZTLog.d("memTotal: " + memTotal);
            initial_memory = Long.parseLong(memTotal);
        } catch (IOException e) {
            ZTGiantCommonUtils.ZTLog.d("IOException: " + e.getMessage());
        }
        return initial_memory;// 单位KB
    }

    /**
     * 获取系统总内存
     *
     * @param context 可传入应用程序上下文。
     * @return 系统总内存
     */
    @SuppressLint("NewApi")
    private static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // On API 18 and above, totalMem is used, which is in bytes. Earlier releases use the
        // /proc/meminfo figure times 1024, so both branches return bytes for formatSize.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? mi.totalMem
                : getTotalMemory() * 1024L;
    }

    /**
     * Example: 3882400 KB × 1024 = 3975577600 bytes. formatSize divides that to 3882400, then
     * 3791.40625, then about 3.7025, and prints "3.703".
     */
    public static String getTotalMemoryFormat(Context paramContext) {
        return formatSize(getTotalMemory(paramContext));
    }

    /**
     * Removes newlines, then returns the text unchanged if every char is printable ASCII, 32–126.
     * If any char falls outside that range, the whole string is URL-encoded as UTF-8, which also
     * turns spaces into '+'. A carriage return is not removed, so it forces encoding. Example:
     * "Galaxy S9" stays as is, while "Café 1" becomes "Caf%C3%A9+1". A null input yields the
     * literal string "null".
     */
    public static String getValueEncoded(String text) {
        if (text == null) {
            return "null";
        }
        String replacedString = text.replace("\n", "");
        try {
            int len = replacedString.length();
            for (int i = 0; i < len; i++) {
                char c = replacedString.charAt(i);
                if (c <= 31 || c >= 127) {
                    return URLEncoder.encode(replacedString, "UTF-8");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return replacedString;
    }

    /**
     * 初始化采集设备信息
     */
    public static void initDeviceInfo(Context context) {
        ZTDeviceInfo ztDeviceInfo = ZTDeviceInfo.getInstance();
        String modelName = "";
        try {
            // Prefers a "b_model" entry from GADCWrappedData's build data map and uses Build.MODEL
            // only when that entry is absent. If the lookup throws, the model stays "" rather than
            // Build.MODEL.
            modelName = GADCWrappedData
                    .instance(context)
                    .getGadcBuild()
                    .getDataMap().
                            get("b_model") == null
                    ? Build.MODEL
                    : GADCWrappedData.instance(context).getGadcBuild().getDataMap().get("b_model").toString();
        } catch (Throwable e) {

        }
        // Each probe below has its own try block, so a failing or denied lookup skips only its own
        // field. The outer catch covers only what escapes those blocks, and it just logs.
        try {
            ztDeviceInfo.setDeviceModel(modelName);
            try {
                ztDeviceInfo.setPackageName(context.getPackageName());
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                ztDeviceInfo.setAppVersionCode(packageInfo.versionCode);
                ztDeviceInfo.setAppVersionName(packageInfo.versionName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //获取屏幕相关参数
            try {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                // Resolution puts height first; a 1080-wide, 2340-high display gives "2340x1080",
                // with the width and height also stored separately.
                ztDeviceInfo.setResolution(String.valueOf(dm.heightPixels) + "x" + String.valueOf(dm.widthPixels));
                ztDeviceInfo.setScreenwidth(String.valueOf(dm.widthPixels));
                ztDeviceInfo.setScreenhight(String.valueOf(dm.heightPixels));
                ztDeviceInfo.setPpi(String.valueOf(dm.densityDpi));
            } catch (Throwable e) {
                e.printStackTrace();
                Log.i(TAG, "获取屏幕相关参数 异常");

            }


            try {
                // The device ID, MAC, appunid and Android ID are fetched from GADCAppUnid one at a
                // time. A Throwable from any of them is dropped and leaves that ZTDeviceInfo field
                // unchanged; if the field is still empty, getDeviceUdid moves on to the next
                // identifier.
                ztDeviceInfo.setDeviceId(GADCAppUnid.imei(context));
            } catch (Throwable e) {
            }

            try {
                ztDeviceInfo.setAppMac(GADCAppUnid.getMac(context));
            } catch (Throwable e) {
            }

            try {
                ztDeviceInfo.setAppunid(GADCAppUnid.handleStorageAppUnid(context));
            } catch (Throwable e) {
            }

            try {
                String androidId = GADCAppUnid.getAndroidID(context);
                Log.i(TAG, "androidId:" + androidId);
                ztDeviceInfo.setAndroidid(androidId);
            } catch (Throwable e) {
            }

            try {
                TelephonyManager tm = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // getSimOperator returns the SIM's MCC+MNC string. It is stored as the isp and
                    // sent as "soi" in getClientInfo. A null TelephonyManager leaves the field
                    // untouched.
                    ztDeviceInfo.setIsp(tm.getSimOperator());
                }
            } catch (Throwable e) {
            }


            // The IP is stored only when one was found; otherwise whatever ZTDeviceInfo already
            // held is kept.
            String ip = getLocalIpAddress();
            if (ip != null && ip.length() > 0) {
                ztDeviceInfo.setAppIp(ip);
            }
            // getCurrentNetType is queried twice, once for this log and once for the stored value,
            // so the two can differ if the network changes in between.
            Log.i(TAG, "net类型:" + getCurrentNetType(context));
            //网络类型 1:wi-fi; 2:2g; 3:3g; 4:4g; 0:not known
            ztDeviceInfo.setNet(getCurrentNetType(context) + "");

            // The user agent is collected last, through doDevice, rather than in this method's own
            // sequence of steps.
            doDevice(context);
        } catch (Throwable e) {
            Log.e(TAG, "initDeviceInfo: ");
        }


    }

    /**
     * WebSettings.getDefaultUserAgent exists only from API 17, so on older devices no UA is stored
     * here. Any Throwable, including a failure to initialize WebView, is only printed.
     */
    public static void initDeviceInfoThread(Context context) {

        try {
            Log.i(TAG, "initDeviceInfoThread:-start");
            // API 17 and above

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String ua = WebSettings.getDefaultUserAgent(context);
                ZTDeviceInfo ztDeviceInfo = ZTDeviceInfo.getInstance();
                ztDeviceInfo.setUa(ua);
            }
            Log.i(TAG, "initDeviceInfoThread:-end");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查应用是否在前台
     */
    public static boolean isAppOnForeground(Context context) {
        // Looks for a process whose name equals the package name and whose importance is
        // IMPORTANCE_FOREGROUND. Only the main process name is compared, so a secondary process
        // named like "<package>:remote" never matches. Returns false when there is no application
        // context, no ActivityManager, or the process list is null.
        String packageName = null;
        // Returns a list of application processes that are running on the device
        boolean ret = false;
        ActivityManager activityManager = null;

        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            packageName = appContext.getPackageName();
        }
        if (activityManager == null)
            return ret;

        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        if (appProcesses == null) {
            return ret;
        }

        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    // return true if network (wifi, cell, or ethernet) is available
    public static boolean netIsAvailable(Context context) {
        // Only NetworkInfo.State.CONNECTED counts; CONNECTING, SUSPENDED and a null active network
        // all give false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info == null) ? false : info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 请求头
     */
    public static Map<String, Object> requestHeader() {
        // The empty string fails the non-empty check below, so no Authentication header is added.
        return requestHeader("");
    }

    /**
     * 请求头，Authentication非空时一并加入
     *
     * @return
     */
    public static Map<String, Object> requestHeader(String Authentication) {

        Map<String, Object> header = new HashMap<String, Object>();

        // Uses the reduced client info without device_udid, mac or imei.
        String XClientInfo = ZTDeviceUtil.getClientInfo(false);
        header.put("X-Client-Info", XClientInfo);
        header.put("Accept", "application/json");
        String gameId = "";
        // The game id comes from IZTLibBase's user info when that map exists and has a non-empty
        // "game_id". Otherwise X-GAME-ID carries whatever the "game_id" shared preference returns.
        if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
            gameId = IZTLibBase.getUserInfo().get("game_id");
        } else {
            Log.e("giant", "getUserinfo null or gameId null from share");
            gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        }
        GiantSDKLog.getInstance().d("giant", "gameId = " + gameId);
        header.put("X-GAME-ID", gameId);
        if (!TextUtils.isEmpty(Authentication)) {
            header.put("Authentication", Authentication);
        }
        // X-Gp follows isOverseas(), while is_gp inside X-Client-Info follows isGpData(); the two
        // flags are read separately.
        if (ZTGiantTools.isOverseas()) {
            header.put("X-Gp", "1");
        } else {
            header.put("X-Gp", "0");
            Log.i("giant", " x-gp is not in the configFile. default x-gp = 0");
        }


        try {
            // X-UA carries the value set by initDeviceInfoThread. Before that task has run, or
            // below API 17, it carries whatever ZTDeviceInfo held before any UA was set.
            header.put("X-UA", ZTDeviceInfo.getInstance().getUa());
        } catch (Throwable e) {

        }
        /**
         * 获取当前语言设置
         */
        try {
            // An empty stored language, or one equal to
            // ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH, is sent as "zh-CN". Any other
            // stored value passes through unchanged, and an exception while reading also falls
            // back to "zh-CN".
            String language = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "evvenia_base_Language");
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }
            header.put("X-Lang", language);
        } catch (Exception e) {
            e.printStackTrace();
            header.put("X-Lang", "zh-CN");
        }
        return header;
    }


}
