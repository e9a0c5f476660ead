package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;

/**
 * Callback of the outside helpers (one-key login, third-party authorization): a type, the result
 * code and the result text.
 */
@Keep
public interface IGACommonListener {
    /**
     * What code and result mean depends on type.
     */
    void onFinished(int type, int code, String result);
}
