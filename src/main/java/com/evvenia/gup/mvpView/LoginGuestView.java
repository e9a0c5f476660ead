package com.evvenia.gup.mvpView;

import org.json.JSONObject;

/**
 * @description:
 *
 *       这个接口已经是废弃接口--
 *
 */

@Deprecated
public interface LoginGuestView extends GiantBaseView {
    //游客登录通用返回
    void onGuestSuccess(JSONObject ret, String status);

    // 需要-输入验证码
    void onVerificationImage(int code, JSONObject ret);

}
