/*
 * Status codes, spaced by ten, that the payment layer passes to onPayResp, together with a
 * response holding the third-party order id and any exception message.
 */
package com.evvenia.gup.payment.api;

import com.evvenia.gup.payment.base.BasePayResq;

public interface IPayCallback {
    //网页平台
    public final static int SUCCESS = 10; //支付成功
    public final static int FAILE = 20; //支付失败
    public final static int EXCEPTION = 30; //支付出现异常
    public final static int NETWORK = 40; //网络异常

    //公共接口
    public final static int EXIT = 50;    //支付订单已关闭（用户关闭支付页面）
    public final static int CHECK = 60; //回调待确认
    public final static int REPLACE_RECHARGE = 70; //网页补单
    public final static int WEIXIN_CALLBACK = 80; //微信回调

    public void onPayResp(int statu, BasePayResq resq);
}
