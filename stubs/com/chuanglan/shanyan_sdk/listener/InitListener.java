/*
 * Stand-in for the one-key phone login SDK's (Shanyan, com.chuanglan.shanyan_sdk) init callback,
 * which is not served by Maven Central. See OneKeyLoginManager.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
