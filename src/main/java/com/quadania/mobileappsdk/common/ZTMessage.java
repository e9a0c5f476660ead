package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message the SDK sends to the game listener: an error code (0 is success) and a JSON object.
 * The "what" code travels beside it (1 login, 3 pay result, 4 quit, 7 logout, 8 init finished,
 * 19 order created, 23 close login, 25 scan login, 32 offline login, 33 bind, 34 real name,
 * 53 sms code sent, 81 function results, 82 share).
 */
@Keep
public class ZTMessage {

    /**
     * Public and set directly by the sender.
     */
    public int errcode = 0;

    private JSONObject json_obj = new JSONObject();

    public ZTMessage() {
    }

    /**
     * A null value removes the key.
     */
    public ZTMessage put(String key, Object value) {
        try {
            // setJson_obj may have stored null. put then starts an empty object rather than
            // failing.
            if (json_obj == null) {
                json_obj = new JSONObject();
            }
            // A null key or a non-finite number throws JSONException. It is only printed, and the
            // message goes on without that key.
            json_obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject getJson_obj() {
        return json_obj;
    }

    public void setJson_obj(JSONObject json_obj) {
        this.json_obj = json_obj;
    }

    @Override
    public String toString() {
        return "ZTMessage{errcode=" + errcode + ", json=" + json_obj + "}";
    }
}
