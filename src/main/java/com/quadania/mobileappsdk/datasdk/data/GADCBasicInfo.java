/*
 * Builds the per-event identity and time map. It takes the ids and user fields held on the
 * GADCSDKApi instance, the stored ad id, channel id and page, the locale and time zone, the
 * current client time and, when IGADCBase holds a config, the is_gplay flag.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Who and when: the registered ids, the user fields taken from earlier event data, and the client
 * clock. Built afresh on every call, since these change while the game runs.
 */
public class GADCBasicInfo extends GADCIData {

    public GADCBasicInfo(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap<String, Object> build() {
        // The map is reused between calls, so it is cleared first. Otherwise a key from an earlier
        // build, such as is_gplay, would linger once its source is gone.
        dataMap.clear();
        GADCSDKApi api = GADCSDKApi.instance(context);
        // When the instance has no app id yet, the id stored in the preferences is used instead.
        dataMap.put("app_id", TextUtils.isEmpty(api.appId) ? GADCPreferences.getAppId(context) : api.appId);
        dataMap.put("ad_id", GADCPreferences.getAdId(context));
        dataMap.put("channel_id", GADCPreferences.getChannelId(context));
        dataMap.put("openid", api.openid);
        dataMap.put("account", api.account);
        dataMap.put("charid", api.charid);
        dataMap.put("zoneid", api.zoneid);
        dataMap.put("openidtype", api.openidtype);
        dataMap.put("SysLanguage", api.SysLanguage);
        dataMap.put("level", api.level);
        dataMap.put("page", GADCPreferences.getPage(context));
        dataMap.put("language", Locale.getDefault().toString());
        dataMap.put("timezone", TimeZone.getDefault().getID());
        // The clock is read once, so both time fields describe the same instant. client_time is
        // formatted in the device's default time zone, and Locale.US keeps its digits ASCII.
        long now = System.currentTimeMillis();
        dataMap.put("client_time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now)));
        dataMap.put("client_time_millis", String.valueOf(now));
        if (IGADCBase.mInstanceConfigInfo != null) {
            dataMap.put("is_gplay", IGADCBase.mInstanceConfigInfo.get("config.gadc.is_gplay"));
        }
        return dataMap;
    }
}
