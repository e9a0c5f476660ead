/*
 * Password-setting results: success with response and status, coded failure, or a thrown error.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * 设置密码的响应事件
 *
 */

public interface SettingPasswordView extends MvpView {
    //通用返回
    void settingPwdSuccess(JSONObject ret, String status);

    void settingPwdFailure(int code, String msg);

    void settingPwdError(Throwable error);

}
