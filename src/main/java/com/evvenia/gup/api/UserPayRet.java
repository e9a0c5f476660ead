/*
 * Holds a payment's callback data string and its order number, both set only in the constructor.
 * toString prints both quoted, e.g. UserPayRet{msg='ok', orderid='123'}.
 */
package com.evvenia.gup.api;

/**
 * 用户支付时的返回数据
 */
public class UserPayRet {
    /**
     * 回调数据
     */
    private String msg;
    /**
     * 订单号
     */
    private String orderid;

    public UserPayRet(String msg, String orderid) {
        this.msg = msg;
        this.orderid = orderid;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderid() {
        return orderid;
    }

    @Override
    public String toString() {
        return "UserPayRet{" +
                "msg='" + msg + '\'' +
                ", orderid='" + orderid + '\'' +
                '}';
    }
}
