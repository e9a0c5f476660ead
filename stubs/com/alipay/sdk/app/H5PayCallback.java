/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), a billing service that Maven Central does not
 * serve. H5PayCallback receives the result of PayTask.payInterceptorWithUrl. Only the member that
 * com.evvenia.gup.payment.ali.AliPayInterceptor implements is here.
 */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {

    void onPayResult(H5PayResultModel result);
}
