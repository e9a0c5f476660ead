/*
 * Stand-in for the Alipay SDK (com.alipay.sdk), a billing service that Maven Central does not
 * serve. H5PayResultModel is the result of PayTask.payInterceptorWithUrl: Alipay's result code
 * ("9000" paid, "6001" cancelled by the user, ...) and the merchant's return address. Only the
 * members that com.evvenia.gup.payment.ali.AliPayInterceptor calls, and the setters the stand-in
 * PayTask fills it with, are here.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {

    private String resultCode = "";
    private String returnUrl = "";

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
