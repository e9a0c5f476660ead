/*
 * Static accessors over a private SharedPreferences file, where every value is a string. An unset
 * key reads as "" and a null is saved as "", so callers cannot tell unset from empty. Every write
 * goes through commit. Two further methods pass through to the shared ZTSharedPrefs store, which
 * is separate from this file.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values the data SDK keeps across runs, in its own preferences file "gadc_sdk".
 */
public final class GADCPreferences {
    private static final String NAME = "gadc_sdk";

    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_AD_ID = "ad_id";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_PAGE = "page";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_APPUNID = "appunid";
    private static final String KEY_CUR_WRITE_NAME = "cur_write_name";
    private static final String KEY_DATA_UPLOAD_SWITCH = "data_upload_switch";

    private GADCPreferences() {
    }

    private static SharedPreferences sp(Context context) {
        // The application context is used, so every caller reaches the same file and no Activity
        // is held.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return sp(context).getString(key, "");
    }

    private static void save(Context context, String key, String value) {
        // commit writes to disk synchronously on the calling thread. Its boolean result is ignored
        // here.
        sp(context).edit().putString(key, value == null ? "" : value).commit();
    }

    public static void saveAppId(Context context, String appId) {
        save(context, KEY_APP_ID, appId);
    }

    public static String getAppId(Context context) {
        return get(context, KEY_APP_ID);
    }

    public static void saveAdId(Context context, String adId) {
        save(context, KEY_AD_ID, adId);
    }

    public static String getAdId(Context context) {
        return get(context, KEY_AD_ID);
    }

    public static void saveChannelId(Context context, String channelId) {
        save(context, KEY_CHANNEL_ID, channelId);
    }

    public static String getChannelId(Context context) {
        return get(context, KEY_CHANNEL_ID);
    }

    /**
     * The ids given to registerSDK, as {"app_id":…,"ad_id":…,"channel_id":…}.
     */
    public static String getChannelJson(Context context) throws JSONException {
        // Every value is a string, "" when never saved, e.g.
        // {"app_id":"","ad_id":"","channel_id":""} before registerSDK stores anything.
        JSONObject json = new JSONObject();
        json.put(KEY_APP_ID, getAppId(context));
        json.put(KEY_AD_ID, getAdId(context));
        json.put(KEY_CHANNEL_ID, getChannelId(context));
        return json.toString();
    }

    public static void savePage(Context context, String page) {
        save(context, KEY_PAGE, page);
    }

    public static String getPage(Context context) {
        return get(context, KEY_PAGE);
    }

    public static String getOAId(Context context) {
        return get(context, KEY_OAID);
    }

    public static void saveAppUnid(Context context, String appUnid) {
        save(context, KEY_APPUNID, appUnid);
    }

    public static String getAppUnid(Context context) {
        return get(context, KEY_APPUNID);
    }

    /**
     * "1" stops every event; read from the context the SDK was started with.
     */
    public static String getDataUploadSwitch() {
        // Takes no Context argument; if the SDK's stored context is still null,
        // getApplicationContext throws a NullPointerException. Any value other than "1", including
        // the "" of an unset key, is returned as is.
        return get(GADCSDKApi.instance().context, KEY_DATA_UPLOAD_SWITCH);
    }

    public static void saveCurWriteName(Context context, String name) {
        save(context, KEY_CUR_WRITE_NAME, name);
    }

    public static String getCurWriteName(Context context) {
        return get(context, KEY_CUR_WRITE_NAME);
    }

    /**
     * Deletes the key rather than saving "", though later reads of getCurWriteName give "" either
     * way.
     */
    public static void removeCurWriteName(Context context) {
        sp(context).edit().remove(KEY_CUR_WRITE_NAME).commit();
    }

    /**
     * Values shared with the SDK core, kept in its ZTSharedPrefs store.
     */
    public static String getZTSharedPrefs(Context context, String key) {
        // Keys here live in the ZTSharedPrefs store, not in the "gadc_sdk" file, so get and save
        // above never see them.
        return ZTSharedPrefs.getString(context, key);
    }

    public static void setZTSharedPrefs(Context context, String key, String value) {
        ZTSharedPrefs.putPair(context, key, value);
    }
}
