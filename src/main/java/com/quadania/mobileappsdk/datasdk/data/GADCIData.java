package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * Base of the device data collectors: build() fills dataMap and returns it.
 */
public abstract class GADCIData {
    protected final Context context;
    /**
     * Each collector has one map, reused across build() calls; each subclass decides whether to
     * clear it.
     */
    protected final GADCHashMap<String, Object> dataMap = new GADCHashMap<>();

    public GADCIData(Context context) {
        // The application context is kept so no collector holds an Activity. The given context is
        // used when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public abstract GADCHashMap<String, Object> build();

    /**
     * What the last build() put in, without building again.
     */
    public GADCHashMap<String, Object> getDataMap() {
        return dataMap;
    }
}
