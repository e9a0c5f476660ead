/*
 * Turns the HTTP library's bean callback into JSON callbacks: onSuccess(bean) checks the status
 * code in errorCode, parses rawResponse and routes to onSuccess, onSuccessJsonArray, onFailure or
 * onVerification. Network and server failures raised by the library are passed to the base class
 * first, then to onNetErrorResponse or onFailure. Subclasses must implement the two-argument
 * onFailure and the JSON onSuccess; the other hooks do nothing or delegate by default. An
 * exception anywhere in the dispatch, including one thrown by a subclass hook, ends in onFailure
 * with ZTException.JSONException.
 */
package com.evvenia.gup.net;

import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 定义接口回调函数
 */
public abstract class ResponseCallback<T extends ZTHttpBaseBean> extends ZTDefaultAsynCallback {

    @Override
    public void onNetFailure(Throwable e) {
        super.onNetFailure(e);
        onNetErrorResponse(e);
    }

    // 网络请求失败时走该回调
    public void onNetErrorResponse(Throwable error) {
    }


    @Override
    public void onServerFailure(int errorcode, String errorMsg) {
        super.onServerFailure(errorcode, errorMsg);
        onFailure(errorcode, errorMsg);
    }

    @Override
    public void onSuccess(ZTHttpBaseBean bean) {
        int errorcode = bean.errorCode;
        String data = bean.rawResponse;
        String errorMsg = bean.errorMsg;
        try {
            // For 200 and 201, JSONTokener.nextValue decides whether the body is an object, an
            // array or a scalar. A scalar or plain string body becomes a failure with
            // SuccessJSONException.
            if (errorcode == 200 || errorcode == 201) {
                Object jsonType = new JSONTokener(data).nextValue();
                String auth = (String) bean.rawHeaders.get("Set-Authentication");
                if (TextUtils.isEmpty(auth)) {
                    Log.d("giant", "onSuccess: response callbace http2.0");
                    // HTTP/2 sends header names in lowercase, so the exact-case lookup misses
                    // there and the lowercase key is tried.
                    auth = (String) bean.rawHeaders.get("set-authentication");
                }
                if (jsonType instanceof JSONObject) {
                    onSuccess(errorcode, (JSONObject) jsonType, auth);
                } else if (jsonType instanceof JSONArray) {
                    onSuccessJsonArray(errorcode, (JSONArray) jsonType, auth);
                } else {
                    onFailure(errorcode, ZTException.SuccessJSONException);
                }
            } else if (errorcode == 204) {// 204 也是正常的返回的code值
                // A 204 response has no body to parse, so subclasses get an empty JSONObject and a
                // null auth.
                onSuccess(errorcode, new JSONObject(), null);
            } else {
                String reason = null;
                // Error bodies must be JSON objects. Anything else throws into the catch, which
                // reports JSONException and skips the failure log below.
                JSONObject errorJson = new JSONObject(data);
                // A 403 with captcha_required true goes only to onVerification, with no onFailure
                // call. A 403 with lock_time and detail passes the whole body to the
                // three-argument onFailure.
                if (errorcode == 403 && errorJson.has("captcha_required") && errorJson.optBoolean("captcha_required")) {
                    onVerification(errorcode, errorJson);
                } else if (errorcode == 403 && errorJson.has("lock_time") && errorJson.has("detail")) {
                    onFailure(errorcode, ZTException.ServerFail(errorJson.getString("detail"), errorcode), errorJson);
                } else if (errorcode == 401 && errorJson.has("detail") && errorJson.has("extra")) {
                    onFailure(errorcode, ZTException.ServerFail(errorJson.getString("detail"), errorcode), errorJson.getJSONObject("extra"));
                    // This runs after onFailure, so the local account is removed only after the
                    // subclass has handled the 401.
                    delLocalAccount(errorJson.getJSONObject("extra"));
                } else if (errorcode == 412) {
                    if (errorJson.has("detail")) {
                        reason = errorJson.getString("detail");
                    }
                    onFailure(errorcode, ZTException.ServerFail(reason, errorcode));
                } else {
                    if (errorJson.has("detail")) {
                        reason = errorJson.getString("detail");
                        onFailure(errorcode, ZTException.ServerFail(reason, errorcode));
                    } else {
                        onFailure(errorcode, ZTException.ServerFail(null, errorcode));
                    }
                }
                GLog.e("callback_failure", "errorMsg = " + errorMsg + ", errorJson = " + errorJson.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(errorcode, ZTException.JSONException);
            GLog.e("callback_success_exception", "exception = " + e.toString());
        }
    }

    // 401 时按 clearopenid 删除本地账号
    private void delLocalAccount(JSONObject object) {
        try {
            // Nothing happens unless "extra" holds clearopenid. Its value is passed as "uid" to
            // the "deleteAccountByUid" function, and any error is only printed.
            if (object.has("clearopenid")) {
                Map<String, String> params = new HashMap<>();
                params.put("uid", object.optString("clearopenid"));
                IZTLibBase.getInstance().callFunction("deleteAccountByUid", params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * By default the extra JSON is dropped. Override this to read lock_time or extra from the 403
     * and 401 cases.
     */
    public void onFailure(int statusCode, String errorMessage, JSONObject jsonObject) {
        onFailure(statusCode, errorMessage);
    }

    public abstract void onFailure(int statusCode, String errorMessage);

    public abstract void onSuccess(int statusCode, JSONObject jsonObject, String auth);

    public void onSuccessJsonArray(int statusCode, JSONArray jsonArray, String auth) {

    }

    /**
     * Does nothing by default, so a subclass that does not override it gets no callback at all for
     * a captcha-required 403.
     */
    public void onVerification(int statusCode, JSONObject jsonObject) {

    }
}
