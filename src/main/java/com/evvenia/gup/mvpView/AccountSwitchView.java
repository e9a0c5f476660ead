/*
 * Callbacks for results after an account switch, covering authorized login and guest login.
 * Authorized-login failure has two overloads, one of which also carries the response JSON. Guest
 * login adds network-error and captcha cases.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * 账号切换后的响应事件
 *
 */

public interface AccountSwitchView extends MvpView {
    //授权登录通用返回
    void onAuthLoginSuccess(JSONObject ret, String status);

    void onAuthLoginFailure(int code, String msg, JSONObject ret);

    void onAuthLoginFailure(int code, String msg);


    //游客登录通用返回
    void onGuestSuccess(JSONObject ret, String status);

    void onGuestFailure(int code, String msg);

    void onGuestNetError(Throwable error);

    // 需要-输入验证码
    void onGuestVerificationImage(int code, JSONObject ret);

}
