package com.evvenia.gup.sharesdk;

/**
 * 第三方平台授权结果回调.
 * Each method gets the platform/action id and a text: the authorization result on success,
 * the reason on cancel or error.
 */
public interface MShareSDKCallback {

    /**
     * For WeChat login, result is JSON with "code" and "state"; for a WeChat share it is "".
     */
    void onSuccess(int platformId, String result);

    void onCancel(int platformId, String errorMsg);

    void onError(int platformId, String errorMsg);
}
