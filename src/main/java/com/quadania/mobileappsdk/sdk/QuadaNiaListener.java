package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.support.annotation.Keep;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.util.HashMap;

/**
 * One version of the channel login exchange and the order creation against the SDK servers.
 * QuadaNiaFactory hands out the implementation for a version.
 */
@Keep
public interface QuadaNiaListener {

    /**
     * Creates the order for payInfo; payIntf hears the start and, on success, payEnd(0).
     */
    void payQuadaNia(Activity activity, ZTPayInfo payInfo, IZTLibBase libBase, ZTPayIntf payIntf);

    /**
     * Exchanges the channel's login data (mapOut) for the SDK account; controlSuccessMap holds
     * flags that change what happens on success.
     */
    void convertAccount(Activity activity, IZTLibBase ztBase, HashMap<String, Object> mapOut,
                        HashMap<String, Boolean> controlSuccessMap, ZTConvertSimple listener);

    String getConvertUrl();

    String getPayUrl();

    /**
     * QuadaNiaFactory does not consult this when it hands out an implementation.
     */
    int getCurrentVersion();
}
