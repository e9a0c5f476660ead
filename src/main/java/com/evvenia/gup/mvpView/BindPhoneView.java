/*
 * Phone-binding callbacks. On top of GiantBaseView's success, failure and network-error callbacks,
 * it reports a captcha requirement and success for sending, verifying, binding, fetching change
 * keys and changing the bound number.
 */
package com.evvenia.gup.mvpView;

import org.json.JSONObject;

public interface BindPhoneView extends GiantBaseView {

    // 需要-输入验证码
    void onVerificationImage(int code, JSONObject ret);

    //发送验证码
    void onSendSuccess(JSONObject ret, String status);

    //验证验证码
    void onBindCodeSuccess(JSONObject ret, String status);

    //绑定更换手机号修改页面
    void onBindSuccess(JSONObject ret, String status);

    // 更改绑定手机号，秘钥
    void onMobileKeysSuccess(JSONObject ret, String status);

    //更改绑定手机后的反馈
    void onChangesBindSuccess(JSONObject ret, String status);

}
