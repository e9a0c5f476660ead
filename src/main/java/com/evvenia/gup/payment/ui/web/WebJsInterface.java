/*
 * Lets JavaScript on a payment WebView page query the device, drive a loading indicator, log
 * events and report the payment outcome. Install checks and loading calls are passed to the
 * Callback given to the constructor; with a null callback they return false or do nothing. Payment
 * results and re-recharge requests go to the PayPlatformSdk singleton as numeric state codes. Only
 * @JavascriptInterface methods can be called from page script.
 */
package com.evvenia.gup.payment.ui.web;

import android.webkit.JavascriptInterface;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.DeviceUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

public class WebJsInterface {

    private static final String TAG = "GiantSdkPayBase";

    public WebJsInterface(Callback callback) {
        this.mCallback = callback;
    }


    @JavascriptInterface
    public boolean isInstallAppByPackage(String packageName) {
        // The packageName argument is ignored and the answer is always false; checkAppInstalled is
        // the method that really looks up a package.
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallAppByPackage-");
        return false;
    }

    @JavascriptInterface
    public String getmachineinfo() {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:getmachineinfo-");
        // The device ids go only to a page on the pay page's own host, not to sites it links to.
        boolean payPage = mCallback != null && mCallback.isPayPage();
        String imsi = payPage ? DeviceUtils.getIMSI() : "";
        String macAddress = payPage ? DeviceUtils.getMacAddress() : "";
        // The page gets "imsi,mac"; when the callback is missing or reports no pay page, both
        // parts are empty and the page receives just ",".
        return String.format("%s,%s", imsi, macAddress);
    }

    @JavascriptInterface
    public void notifyPaymentResults(String result) {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:notifyPaymentResults-" + result);
        // The mapping is failed to 20, done to 10, doing to 60, and cancel to 50. Any other
        // string, including null, also gives 50, since "failed".equals(null) is false.
        int state;
        if ("failed".equals(result)) {
            state = 20;
        } else if ("done".equals(result)) {
            state = 10;
        } else if ("doing".equals(result)) {
            state = 60;
        } else if ("cancel".equals(result)) {
            state = 50;
        } else {
            state = 50;
        }

        PayPlatformSdk.getInstance().setCurrentState(state);

    }


    @JavascriptInterface
    public String getSDKVersion() {
        // This version string is fixed in code, so it must be edited by hand when the SDK version
        // changes.
        return "3.1.0";
    }

    @JavascriptInterface
    public void reRecharge() {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:reRecharge-");
        // A re-recharge is reported as code 70 with no data object.
        PayPlatformSdk.getInstance().callback(null, 70);
    }


    @JavascriptInterface
    public boolean isInstallPayClient(String paytype) {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallPayClient-");
        if (mCallback != null) {
            return mCallback.isInstallPayClient(paytype);
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void logEvent(String event, String label) {
        // The class is reached by reflection, so builds without DataSDK still run. A missing class
        // or method, or a failed call, is caught and printed, and the page never sees an error.
        try {
            GiantSDKLog.getInstance().d(TAG, "WebJsInterface:logEvent-" + event);
            //DataSDK上报事件
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", IZTLibBase.getInstance().getActivity())
                    .method("event", event, label, 0, true);
        } catch (Throwable t) {
            t.printStackTrace();
        }


    }

    @JavascriptInterface
    public boolean checkInstalledAlert(String sdk, String message) {
        if (mCallback != null) {
            return mCallback.checkInstalledAlert(sdk, message);
        }
        return false;
    }

    @JavascriptInterface
    public boolean checkAppInstalled(String packageName) {
        boolean isInstall = AppUtils.isAppInstalled(packageName);
        if (!isInstall) {
            return false;
        }
        return true;
    }

    @JavascriptInterface
    public boolean isInstallWX() {
        GiantSDKLog.getInstance().d(TAG, "WebJsInterface:isInstallWX-");
        if (mCallback != null) {
            return mCallback.isInstallWX();
        } else {
            return false;
        }
    }

    @JavascriptInterface
    public void closeLoading() {
        if (mCallback != null) {
            mCallback.closeLoading();
        }
    }

    @JavascriptInterface
    public void showLoading() {
        if (mCallback != null) {
            mCallback.showLoading();
        }
    }

    public interface Callback {

        boolean isPayPage();

        boolean isInstallPayClient(String payType);

        boolean checkInstalledAlert(String sdk, String message);

        boolean isInstallWX();

        void closeLoading();

        void showLoading();
    }

    /**
     * This field is set only in the constructor and may be null, which is why every forwarding
     * method checks it first.
     */
    private Callback mCallback;

}
