/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), a billing service that Maven
 * Central does not serve. The real task hands an order to the Alipay app or Alipay's H5 cashier
 * and reports what the user did there. No Alipay is reachable here, so this stand-in answers
 * unpaid: the user cancelled, Alipay's code "6001". A test can make it answer paid ("9000") with
 * setAnswerPaid(true). Only the members that com.evvenia.gup.payment.ali.AliPaySdk and
 * AliPayInterceptor call are here.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CODE_PAID = "9000";
    private static final String CODE_CANCELLED = "6001";

    private static volatile boolean sAnswerPaid = false;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * For tests only: true makes every later payment answer paid, false (the default) cancelled.
     */
    public static void setAnswerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    private static String resultCode() {
        return sAnswerPaid ? CODE_PAID : CODE_CANCELLED;
    }

    /**
     * Pays an app order. The map holds resultStatus, result and memo, as the real SDK's.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // orderInfo is ignored here, so even an empty order gets the fixed answer; the real SDK
        // fails an order it cannot read.
        Map<String, String> result = new HashMap<>();
        String code = resultCode();
        result.put("resultStatus", code);
        result.put("result", "");
        result.put("memo", CODE_PAID.equals(code) ? "" : "用户中途取消");
        return result;
    }

    /**
     * Takes over an Alipay H5 cashier address: returns true and reports the result on another
     * thread, as the real SDK does. Any other address is left to the WebView (false).
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback callback) {
        if (url == null || !url.contains("alipay.com")) {
            return false;
        }
        final H5PayResultModel model = new H5PayResultModel();
        model.setResultCode(resultCode());
        model.setReturnUrl("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPayResult(model);
                }
            }
        }, "alipay-h5-result").start();
        return true;
    }

    /**
     * The stand-in shows no loading view, so there is nothing to close.
     */
    public void dismissLoading() {
    }
}
