package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Key/value store of the SDK: the config read from assets (config.*) and what the SDK learns at
 * run time (accid, token, game_id, zone and role, server switches). Values are strings; setting
 * null removes the key. IZTLibBase creates it by reflection, so the constructor stays public.
 */
@Keep
public class ZTUserInfo {

    /**
     * The config properties last loaded into a user info, kept for reports and for code that runs
     * without an SDK instance.
     */
    private static Properties props = new Properties();

    /**
     * Only the synchronized methods below touch this map, under this object's lock.
     */
    private final Map<String, String> values = new HashMap<>();

    public ZTUserInfo() {
        // props is shared by every instance, so a new ZTUserInfo drops the entries loaded into
        // earlier ones.
        props = new Properties();
    }

    public static Properties getProps() {
        return props;
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized void set(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * Adds every entry of the loaded config properties.
     */
    public synchronized void putAll(Map<?, ?> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Entries with a null key or value are skipped. The rest become strings through
            // String.valueOf and go to both values and props.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            String key = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());
            values.put(key, value);
            props.setProperty(key, value);
        }
    }
}
