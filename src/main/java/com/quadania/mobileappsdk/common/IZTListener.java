package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;

import org.json.JSONObject;

/**
 * The game's listener: every result of the SDK arrives here on the main thread, as a message code
 * ("what"), an error code (0 is success) and the message's JSON.
 */
@Keep
public interface IZTListener {
    /**
     * The what codes are listed on ZTMessage. errcode 0 means success.
     */
    void onFinished(int what, int errcode, JSONObject json);
}
