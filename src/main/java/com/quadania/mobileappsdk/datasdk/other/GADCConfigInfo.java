package com.quadania.mobileappsdk.datasdk.other;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data SDK's settings: the entries of assets/gadcsdk_config.properties, plus values the SDK
 * core sets while running (config.gadc.is_gplay).
 */
public class GADCConfigInfo {
    /**
     * Can be read and set from several threads. ConcurrentHashMap rejects null keys and values,
     * which is why set removes the key on null and get(null) throws.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public void putAll(Properties properties) {
        for (String name : properties.stringPropertyNames()) {
            // Same names are overwritten by a later call. Defaults are included and non-string
            // entries are skipped.
            values.put(name, properties.getProperty(name));
        }
    }

    /**
     * @return the value, or null when the key is not set
     */
    public String get(String key) {
        return values.get(key);
    }

    public void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
