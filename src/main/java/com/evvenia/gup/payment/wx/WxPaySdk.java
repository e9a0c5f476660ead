/*
 * Starts a WeChat in-app payment from an order string carried in payMap under wxstr. The string is
 * Base64-decoded and parsed into fields, which fill a PayReq. That request is sent through a
 * WeChat API registered with the order's app ID. If a WebView is given, whether the request was
 * handed off is reported to it as "1" or "0". A missing WeChat app or a missing order string ends
 * the call with a toast instead.
 */
package com.evvenia.gup.payment.wx;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Toast;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.web.Router;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;

import java.util.Map;

/**
 * 微信App支付
 * @see WxPPaySdk
 */
public class WxPaySdk extends BasePayStrategy {

    public WxPaySdk(Map<String, String> payMap, Activity activity) {
        super(payMap, activity);
    }

    @Override
    public void doPay(GiantPayReq giantReq) {
        GiantSDKLog.getInstance().i("GiantSdkPayExtend","WxPaySdk:doPay-wxpay dopay");
        // A null WebView skips the page report; the order still comes from payMap.
        doPay(giantReq,null);
    }

    public void doPay(GiantPayReq giantPayReq , WebView baseWeb) {

        GiantSDKLog.getInstance().i("GiantSdkPayExtend","WxPaySdk:doPay-wxpay dopay baseWeb");
        String wxstr = payMap.get("wxstr");
        if (wxstr != null && wxstr.length() > 0) {
            String wxstrs = new String(Base64.decode(wxstr, Base64.DEFAULT));
            // The parsed map should hold appid, partnerid, prepayid, noncestr, timestamp, package
            // and sign, which are copied unchanged into the request below.
            Map<String, String> parseOrder = ParseOrderUtils.parse(wxstrs);

            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, parseOrder.get("appid") ,true);
            msgApi.registerApp(parseOrder.get("appid"));

            // Without WeChat, the user sees a toast and the platform callback gets code 50 before
            // returning, so no request is built.
            if (!msgApi.isWXAppInstalled()) {
                Toast.makeText(activity, ResourceUtil.getStringForResName(activity,"evvenia_pay_string_toast_notinstall_wx"), Toast.LENGTH_SHORT).show();
                PayPlatformSdk.getInstance().callback("退出支付",50);
                return;
            }
            PayReq request = new PayReq();
            request.appId = parseOrder.get("appid");
            request.partnerId = parseOrder.get("partnerid");
            request.prepayId = parseOrder.get("prepayid");
            request.nonceStr = parseOrder.get("noncestr");
            request.timeStamp = parseOrder.get("timestamp");
            request.packageValue = parseOrder.get("package");
            request.sign = parseOrder.get("sign");
            // The app ID is stored on the platform singleton before the request goes out.
            PayPlatformSdk.getInstance().setAppid(parseOrder.get("appid"));
            // True means the request was handed to WeChat, not that the payment went through.
            boolean payResult = msgApi.sendReq(request);

            if (baseWeb!=null){
                try {
                    String successResult = payResult ? "1" : "0";
                    Router.getNativePayResult(baseWeb, successResult);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            GiantSDKLog.getInstance().i("GiantSdkPayExtend","WxPaySdk:doPay-"+payResult);
        } else {
            // An empty or missing order string only shows a toast; unlike the not-installed case,
            // no platform callback is made.
            Toast.makeText(activity, ResourceUtil.getStringForResName(activity,"evvenia_pay_string_toast_order_Invalid"), Toast.LENGTH_SHORT).show();
        }


    }
}
