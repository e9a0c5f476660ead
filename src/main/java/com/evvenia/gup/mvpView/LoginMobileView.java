/*
 * Deprecated login-query callbacks. Success delivers the response plus a JSONArray list, and
 * failures come as codes, network errors or captcha requests.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 注册快速登录
 *
 */

@Deprecated
public interface LoginMobileView extends MvpView {

    //通用返回
    void LoginQuerySuccess(JSONObject ret, JSONArray officalLoginList);

    // 需要-输入验证码
    void onVerificationImage(int code, JSONObject ret);

    //通用返回
    void onFailure(int code, String msg);

    void onNetError(Throwable error);

}
