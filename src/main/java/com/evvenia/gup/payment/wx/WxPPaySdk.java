/*
 * Shares a web page to a WeChat chat as a payment step, with every share field taken from payMap.
 * The two-argument doPay starts a worker thread that registers the app ID, decodes the URL, text,
 * subject and icon, and builds the thumbnail and the message. It then hands the message to the UI
 * thread, which validates it with WXUtils.checkMsgArgs, sends it, and reports "1" or "0" to the
 * WebView through Router. The api field is written on the worker thread first and then read on the
 * UI thread.
 */
package com.evvenia.gup.payment.wx;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;

import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.web.Router;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Map;

/**
 * 微信分享网页支付
 * @see WxPaySdk
 */
public class WxPPaySdk extends BasePayStrategy {

    /**
     * Created afresh on every doPay run, replacing any earlier instance.
     */
    private IWXAPI api;

    public WxPPaySdk(Map<String, String> payMap, Activity activity) {
        super(payMap, activity);
    }

    /**
     * 运行支付
     * @param giantReq giantReq
     */
    @Override
    public void doPay(GiantPayReq giantReq) {
        GiantSDKLog.getInstance().i("GiantSdkPayExtend","WxPPaySdk:doPay-wxpay dopay");
        // A null WebView means the send result is not reported to any page.
        doPay(giantReq,null);
    }

    /**
     * 运行支付
     * @param giantReq giantReq
     * @param baseWeb baseWeb
     */
    public void doPay(GiantPayReq giantReq , WebView baseWeb) {

        GiantSDKLog.getInstance().i("GiantSdkPayExtend","WxPPaySdk:doPay-wxpay dopay");
        // The thread holds the WebView only weakly, so a page closed while the thumbnail is being
        // built can be released, and the result is then dropped.
        final WeakReference<WebView> mWeakReference = new WeakReference<>(baseWeb);

        try {
            new Thread() {

                @Override
                public void run() {

                    try {
                        final String appid = payMap.get("_appid");

                        api = WXAPIFactory.createWXAPI(activity, appid);
                        api.registerApp(appid);
                        // wxAuth is Base64 text and becomes the shared page URL; the three share
                        // fields arrive URL-encoded and are decoded as UTF-8.
                        String url = new String(Base64.decode(payMap.get("wxAuth"), Base64.DEFAULT));
                        String sharetext = URLDecoder.decode(payMap.get("_sharetext"),"UTF-8");
                        String share_subject = URLDecoder.decode(payMap.get("_sharesubject"), "UTF-8");
                        String _share_icon = URLDecoder.decode(payMap.get("_shareicon"), "UTF-8");

                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = url;
                        final WXMediaMessage msg = new WXMediaMessage(webpageObject);
                        msg.title = share_subject;
                        msg.description = sharetext;
                        // Built on the worker thread, since it loads and scales the icon; on
                        // failure it comes back as an empty array rather than null.
                        msg.thumbData = WXUtils.buildThumbData(_share_icon);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Stays false when validation fails, so the page still
                                    // receives "0".
                                    boolean success = false;
                                    boolean status =     WXUtils.checkMsgArgs(msg);

                                    if (!status) {
                                        GiantSDKLog.getInstance().i("GiantSdkPayExtend","WxPPaySdk:doPay checkMsgArgs null");
                                    }else{
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        // The timestamp suffix gives each request its own
                                        // transaction string.
                                        req.transaction = "webpage" + System.currentTimeMillis();
                                        req.message = msg;
                                        // Sends the message to a single chat session.
                                        req.scene = SendMessageToWX.Req.WXSceneSession;
                                        success = api.sendReq(req );
                                    }
                                    try {
                                        // The result is reported only while the page has not been
                                        // released.
                                        if (mWeakReference.get()!=null){
                                            String successResult = success ? "1" : "0";
                                            Router.getNativePayResult(mWeakReference.get(), successResult);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                } catch (Throwable e) {

                                }
                            }
                        });

                    } catch (Throwable e) {
                        e.getMessage();
                    }

                }}.start();




        }catch(Throwable e) {
            e.printStackTrace();
        }
    }

}
