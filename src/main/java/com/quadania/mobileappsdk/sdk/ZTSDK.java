/*
 * Holds login and account results in public fields: tokens, identifiers, a numeric code, a message
 * object and a raw JSONObject. It has no methods, so callers read and write the fields directly.
 */
package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONObject;

public class ZTSDK {

    public String access_token;
    public String openid;
    public String account;
    public ZTMessage message;
    public int code;
    public String uid;
    public String quid;
    public String token;
    public String data_access_token;
    public String data_openid;
    public String auth_code;
    public String account_3rd;
    public JSONObject jsonObject;
}
