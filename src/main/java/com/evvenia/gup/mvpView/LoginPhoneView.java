/*
 * Extends the base login callbacks with one registration-success callback.
 */
package com.evvenia.gup.mvpView;

import org.json.JSONObject;

public interface LoginPhoneView extends GiantBaseView {
    //短信注册
    void onRegisterSuccess(JSONObject ret, String status);

}
