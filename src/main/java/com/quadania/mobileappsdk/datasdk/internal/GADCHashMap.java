package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Collected data: a HashMap that holds no null values; putting null removes the key, so a field
 * that could not be read is absent rather than null.
 */
public class GADCHashMap<K, V> extends HashMap<K, V> {

    @Override
    public V put(K key, V value) {
        if (value == null) {
            // Returns the previous value, as put would, and leaves the key absent.
            return remove(key);
        }
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        // Goes through put, so null values in m are dropped here too.
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
