/*
 * Adds to GiantBaseView's results a parallel set of guest-login callbacks and separate captcha
 * requests for guest and regular login.
 */
package com.evvenia.gup.mvpView;

import org.json.JSONObject;

public interface LoginPassportView extends GiantBaseView {
    //游客登录通用返回
    void onGuestSuccess(JSONObject ret, String status);
    void onGuestFailure(int code, String msg);

    void onGuestNetError(Throwable error);

    // 游客需要-输入验证码
    void onGuestVerificationImage(int code, JSONObject ret);

    // 需要-输入验证码
    void onVerificationImage(int code, JSONObject ret);
}
