package com.quadania.mobileappsdk.sdk;

import android.support.annotation.Keep;

import org.json.JSONObject;

/**
 * Reads the answer of the channel login exchange.
 */
@Keep
public class ParseJson {

    /**
     * Version 4 answer: code and token at the top, the account (openid, account) in "entity".
     * Missing fields stay "" (code -1).
     */
    public static ZTSDK parseJson4(JSONObject json) {
        // A null json throws NullPointerException at the first opt call.
        ZTSDK sdk = new ZTSDK();
        sdk.jsonObject = json;
        // -1 marks a missing or non-numeric code. optInt also accepts a numeric string such as
        // "0".
        sdk.code = json.optInt("code", -1);
        sdk.token = json.optString("token", "");
        // access_token and uid carry the same values as token and openid, under the other field
        // names.
        sdk.access_token = sdk.token;
        JSONObject entity = json.optJSONObject("entity");
        if (entity != null) {
            sdk.openid = entity.optString("openid", "");
            sdk.account = entity.optString("account", "");
        } else {
            sdk.openid = json.optString("openid", "");
            sdk.account = json.optString("account", "");
        }
        sdk.uid = sdk.openid;
        return sdk;
    }
}
