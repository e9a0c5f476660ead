/*
 * Shared base for login views: one success callback with response and status, one coded failure
 * and one network error.
 */
package com.evvenia.gup.mvpView;

import com.hannesdorfmann.mosby.mvp.MvpView;

import org.json.JSONObject;

/**
 * @description:
 *      登录基类
 *
 */

public interface GiantBaseView extends MvpView {

    //通用返回
    void onSuccess(JSONObject ret, String status);

    void onFailure(int code, String msg);

    void onNetError(Throwable error);

}
