/*
 * Plain callbacks outside MvpView that report conversion success, or failure by code.
 */
package com.evvenia.gup.mvpView;

/**
 * 注册提示转正
 */

public interface LoginConvertView {
    void loginConvertSuccess();
    void loginConvertFailure(int code);
}
