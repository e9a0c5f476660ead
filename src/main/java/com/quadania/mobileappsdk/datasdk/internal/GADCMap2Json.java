package com.quadania.mobileappsdk.datasdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Flat maps to JSON object text.
 */
public final class GADCMap2Json {

    private GADCMap2Json() {
    }

    public static String mapS2Json(Map<String, String> map) {
        return mapO2Json(map);
    }

    /**
     * Numbers, booleans, strings, maps and collections keep their JSON type; any other value (a
     * StringBuilder, say) is written as its toString().
     */
    public static String mapO2Json(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            // Null keys and null values are skipped, so the key is absent from the JSON rather
            // than JSON null.
            if (entry.getKey() == null || value == null) continue;
            // wrap returns null for values it cannot represent; those fall back to their
            // toString().
            Object wrapped = JSONObject.wrap(value);
            try {
                json.put(entry.getKey(), wrapped != null ? wrapped : String.valueOf(value));
            } catch (JSONException e) {
                // A failing entry, e.g. a NaN double, is logged and dropped; the remaining entries
                // are still written.
                GADCLog.e(e, "mapO2Json: " + entry.getKey());
            }
        }
        return json.toString();
    }
}
