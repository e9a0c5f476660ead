package com.quadania.mobileappsdk.http;

import android.support.annotation.Keep;

import java.util.LinkedHashMap;

/**
 * Request parameters: names to values, kept in the order they were put. Passed to the request
 * builders' addParams.
 */
@Keep
public class RequestParams extends LinkedHashMap<String, String> {

    public RequestParams() {
        super();
    }

    /**
     * Numbers are sent as their decimal text.
     */
    public String put(String key, int value) {
        // Putting an existing key again replaces its value but keeps its first position.
        return put(key, String.valueOf(value));
    }
}
