package com.quadania.mobileappsdk.sdk;

import android.support.annotation.Keep;

/**
 * Hands out the login/order implementation for an interface version. Version 4 is the only one
 * in this SDK; older versions are served by it as well.
 */
@Keep
public class QuadaNiaFactory {

    private static QuadaNiaListener quadaNia4;

    /**
     * version is ignored. Every caller gets the same QuadaNia4, created on first use under the
     * class lock.
     */
    public static synchronized QuadaNiaListener getInstance(int version) {
        if (quadaNia4 == null) {
            quadaNia4 = new QuadaNia4();
        }
        return quadaNia4;
    }
}
