/*
 * Registration callbacks; adds an onFailure overload that also carries the response JSON.
 */
package com.evvenia.gup.mvpView;

import org.json.JSONObject;

public interface LoginRegisterView extends GiantBaseView {
    //注册页面
    void onRegisterSuccess(JSONObject ret, String status);

    void onFailure(int code, String message, JSONObject ret);

}
