/*
 * Sends buried point event 12003 with a JSON body holding the given code as ga_code and the
 * message as ga_msg. Any Throwable thrown while building or sending it is caught and ignored.
 */
package com.evvenia.gup.presenter;

import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import org.json.JSONObject;

/**
 * 埋点Util
 */
public final class GupAPiBuriedPoint {

    public static void sdkBuriedPoint(String erroId, String erroMsg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ga_code", erroId);
            jsonObject.put("ga_msg", erroMsg);
            ZTBuriedPoint.sdkBuriedPoint("12003", jsonObject.toString());
        } catch (Throwable e) {
        }
    }
}
