package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.bean.GiantPayReq;

/**
 * A way to pay: starts the payment that the request describes.
 */
public interface IPay {

    /**
     * The outcome is reported through PayPlatformSdk.callback, not through a return value.
     */
    void doPay(GiantPayReq req);
}
