package com.quadania.mobileappsdk.common;

import android.os.Environment;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quadania.mobileappsdk.utils.Md5Util;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Small helpers that read the SDK config and files.
 */
@Keep
public class ZTGiantTools {

    /**
     * Config key (assets/ztsdk_config.properties): "1" marks an overseas build.
     */
    private static final String CONFIG_OVERSEAS = "config.x-gp";
    /**
     * Config key: "1" when the data goes to Google Play (set again at run time by ZTService.gpInfo).
     */
    private static final String CONFIG_GP_DATA = "config.gadc.is_gplay";

    /**
     * Any failure, including an SDK not yet set up, reads as null. The checks below then give
     * false or fall back to the saved value.
     */
    private static String getConfig(String key) {
        try {
            ZTUserInfo userInfo = IZTLibBase.getUserInfo();
            if (userInfo != null) {
                return userInfo.get(key);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Overseas build: other hosts ("abd-" prefix), the overseas privacy and login screens, English
     * as the default language.
     */
    public static boolean isOverseas() {
        // A missing key or missing config counts as not overseas.
        return "1".equals(getConfig(CONFIG_OVERSEAS));
    }

    public static boolean isGpData() {
        return "1".equals(getConfig(CONFIG_GP_DATA));
    }

    /**
     * The game id from the user info, else the one saved at init, else "".
     */
    public static String getGameId() {
        String gameId = getConfig("game_id");
        if (TextUtils.isEmpty(gameId)) {
            try {
                // The instance or its context may not exist yet; that case gives "".
                gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
            } catch (Throwable e) {
                gameId = "";
            }
        }
        // A saved value can still be null, so callers always get a string.
        return gameId == null ? "" : gameId;
    }

    public static boolean isJSONArrayString(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            // Only a top-level array counts. An object or plain text gives false.
            new JSONArray(str);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The text signed for a create-order request: a key made from the device udid, then the order
     * fields in a fixed order (null as ""), then the time in seconds.
     */
    public static StringBuilder getStringBuilder(String gameId, String adapter, String channelId, String openid,
                                                 String zoneId, String productId, String amount, String extra,
                                                 String udid, String currency, String orderType, String charId,
                                                 Long gtime) {
        // The key depends on the udid, so the same order fields are signed differently on each
        // device.
        String key = Md5Util.strMD5(ZTConsts.GASDKHTTPKEY + unNull(udid));
        StringBuilder sb = new StringBuilder();
        // The order and the "" for null must match the server's. A missing field keeps its place
        // but adds nothing, and a null gtime adds nothing.
        sb.append(key)
                .append(unNull(gameId))
                .append(unNull(adapter))
                .append(unNull(channelId))
                .append(unNull(openid))
                .append(unNull(zoneId))
                .append(unNull(productId))
                .append(unNull(amount))
                .append(unNull(extra))
                .append(unNull(udid))
                .append(unNull(currency))
                .append(unNull(orderType))
                .append(unNull(charId))
                .append(gtime == null ? "" : String.valueOf(gtime));
        return sb;
    }

    private static String unNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Writes content to dir/fileName under the external storage; false when that fails.
     */
    public static boolean writeTOSDCard(String dir, String fileName, String content) {
        FileOutputStream out = null;
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), dir);
            // Fails only when the folder is missing and cannot be made. An existing folder is
            // reused.
            if (!folder.exists() && !folder.mkdirs()) {
                return false;
            }
            // Overwrites any existing file rather than appending to it.
            out = new FileOutputStream(new File(folder, fileName));
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            // Closed on every path once the stream was opened, including failures while writing.
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Reads the file at path under the external storage; "" when it is missing or unreadable.
     */
    public static String readFromSDCard(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Also gives "" for a directory.
        if (!file.isFile()) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their breaks, so multi-line content comes back as one
                // line.
                sb.append(line);
            }
            return sb.toString().trim();
        } catch (Throwable e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
