/*
 * Base login callbacks plus one for a required captcha.
 */
package com.evvenia.gup.mvpView;

import org.json.JSONObject;

public interface OneKeyLoginView extends GiantBaseView {
    // 需要-输入验证码
    void onVerificationImage(int code, JSONObject ret);
}
