/*
 * Guest-login result callbacks for an account list screen: success, coded failure, network error,
 * or a required captcha.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

public interface AccountListView extends MvpView{
    //通用返回
    void onGuestSuccess(JSONObject ret, String status);

    void onGuestFailure(int code, String msg);

    void onGuestNetError(Throwable error);

    // 需要-输入验证码
    void onGuestVerificationImage(int code, JSONObject ret);
}
