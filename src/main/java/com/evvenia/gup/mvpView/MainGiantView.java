/*
 * Main-screen callbacks for two flows, guest login and login query. Each flow has its own success,
 * coded failure, network error and captcha callback, and query success also carries a JSONArray.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONArray;
import org.json.JSONObject;

public interface MainGiantView extends MvpView {

    //游客登录通用返回,以及登录
    void onGuestSuccess(JSONObject ret, String status);

    void onGuestFailure(int code, String msg);

    void onGuestNetError(Throwable error);

    void onLoginQuerySuccess(JSONObject ret, JSONArray officalLoginList);

    void onLoginQueryFailure(int code, String msg);

    void onLoginQueryNetError(Throwable error);

    // 需要-输入验证码 游客
    void onGuestVerificationImage(int code, JSONObject ret);

    // 需要-输入验证码 登录检测
    void onLoginQueryVerificationImage(int code, JSONObject ret);


}
