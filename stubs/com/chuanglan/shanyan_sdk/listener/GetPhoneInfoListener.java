/*
 * Stand-in for the one-key phone login SDK's (Shanyan, com.chuanglan.shanyan_sdk) pre-fetch
 * callback, which is not served by Maven Central. See OneKeyLoginManager.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
