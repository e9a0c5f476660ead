package com.evvenia.gup.payment.bean;

import com.evvenia.gup.payment.base.BasePayResq;

/**
 * The result handed to the game's IPayCallback: the error message, if any, and the order3rd of
 * the payment.
 */
public class GiantPayResp extends BasePayResq {

    @Override
    public String toString() {
        // order3rd and exceptionMsg come from BasePayResq, and either may print as "null".
        return "GiantPayResp{order3rd=" + order3rd + ", exceptionMsg=" + exceptionMsg + "}";
    }
}
