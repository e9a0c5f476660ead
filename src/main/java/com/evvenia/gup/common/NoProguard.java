package com.evvenia.gup.common;

/**
 * @description:
 *  代码混淆，将不需要混淆的类实现这个接口
 */
public interface NoProguard {
}
