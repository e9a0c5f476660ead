/*
 * Routes a payment WebView's navigation. loadPage may seed cookies before loading; handleWebUrl,
 * called from the client's shouldOverrideUrlLoading, decides whether a URL is handled natively or
 * left to the WebView; onPageFinished redirects after one checkout page. Native payment handlers
 * are reached by reflection, and results go back to the page through getNativePayResult.
 */
package com.evvenia.gup.payment.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWeb;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

public class Router {

    private static final String TAG = "Router";

    private Router() {
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and JVM
     * class initialisation makes that happen once, even across threads.
     */
    private static class Holder {
        private static final Router INSTANCE = new Router();
    }

    private CookieManager cookieManager;

    public static Router getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Wraps result as JSON under the key callback and calls the page's getNativePayResult, e.g.
     * "1" gives javascript:getNativePayResult('{"callback":"1"}'). A null WebView is ignored;
     * failures are only printed.
     */
    public static void getNativePayResult(WebView webview, String result) {
        if (webview != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("callback", result);
                webview.loadUrl("javascript:getNativePayResult('" + jsonObject.toString() + "')");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void loadLocalPage(WebView webview) {

    }

    public final void loadPage(BaseWeb baseWeb, String url) {
        loadPage(baseWeb.getWebView(), url);
    }

    /**
     * 加载页面
     *
     * @param webView
     * @param url
     */
    private void loadPage(WebView webView, String url) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:loadPage-" + url);
        loadWebPage(webView, url);
    }

    /**
     * 加载网络页面
     *
     * @param webView
     * @param url
     */
    private void loadWebPage(WebView webView, String url) {
        if (webView != null) {
            try {
                // Cookies are seeded only when config.payment.method is exactly "2"; otherwise the
                // url loads with the cookies already present.
                String payMethod = IZTLibBase.getUserInfo().get("config.payment.method");
                if ("2".equals(payMethod)) {
                    //h5支付时通过cookie携带机器码和语言
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        CookieSyncManager.createInstance(webView.getContext()).sync();
                    }
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    // All cookies are cleared first, so the page's host then holds only the
                    // client-info and language cookies set below.
                    cookieManager.removeSessionCookie();
                    cookieManager.removeAllCookie();
                    cookieManager.setCookie(host, "X-CLIENT-INFO=" + ZTDeviceUtil.getClientInfo());
                    String currentLanguage = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "evvenia_base_Language");
                    // An empty stored language or the EVVENIA_LANGUAGE_ZH value both give
                    // X-Lang=zh-CN; any other value is sent unchanged.
                    if (TextUtils.isEmpty(currentLanguage) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(currentLanguage)) {
                        cookieManager.setCookie(host, "X-Lang=zh-CN");
                    } else {
                        cookieManager.setCookie(host, "X-Lang=" + currentLanguage);
                    }
                }

                webView.loadUrl(url);
            } catch (Throwable th) {
                // An error while seeding cookies lands here too, so the url is then not loaded.
                Log.e("giant", "web loadurl：" + th.getMessage());
            }
        }
    }

    /**
     * Returns true when the URL is consumed here and false when the WebView should load it. In
     * order: the install prefix dispatches a native payment, the exit prefix reports a result, the
     * cashier prefix may be intercepted, plain http(s) goes to the WebView, and other schemes are
     * launched as intents or dropped.
     */
    public boolean handleWebUrl(BaseWeb baseWeb, final WebView webView, final String url) {
        if (url.startsWith("pay://sdk.install.mobpay.gamepay.example/?arg=")) {
            // Takes the text after the first '=', Base64-decodes it into a url, and parses that
            // url's query into a map; its schemename picks the handler.
            byte[] decodeArg = Base64.decode(url.split("=")[1], Base64.DEFAULT);
            String decodeUrl = (new String(decodeArg));
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:handleWebUrl-" + decodeUrl);
            Map<String, String> decodeUrlMap = ParseOrderUtils.parseUrl(decodeUrl);
            try {
                // Handlers are loaded by class name with the map and context, then doPay is
                // called; an unmatched schemename does nothing, but the url is still consumed.
                if ("alipay.dut".equals(decodeUrlMap.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPaySdk").newInstance(decodeUrlMap, baseWeb.getContext()).method("doPay", new GiantPayReq(), webView);
                } else if ("wxpay".equals(decodeUrlMap.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.wx.WxPaySdk").newInstance(decodeUrlMap, baseWeb.getContext()).method("doPay", new GiantPayReq(), webView);
                } else if ("wxppay".equals(decodeUrlMap.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.wx.WxPPaySdk").newInstance(decodeUrlMap, baseWeb.getContext()).method("doPay", new GiantPayReq(), webView);
                } else if ("qpay.app".equals(decodeUrlMap.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.qq.QQPaySdk").newInstance(decodeUrlMap, baseWeb.getContext()).method("doPay", new GiantPayReq(), webView);
                } else if ("lakala".equals(decodeUrlMap.get("schemename"))) {
                    // doPay errors are swallowed so that counter_url, Base64-decoded from the map,
                    // still loads; the page gets "1" only if doPay returned normally.
                    try {
                        ReflectUtils.reflect("com.evvenia.gup.payment.lakala.LKLPaySdk").newInstance(decodeUrlMap, baseWeb.getContext()).method("doPay", webView, null, new GiantPayReq());
                        getNativePayResult(webView, "1");
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    String counterUrl = new String(Base64.decode(decodeUrlMap.get("counter_url"), Base64.DEFAULT));
                    webView.loadUrl(counterUrl);
                } else if ("upacp".equals(decodeUrlMap.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.uppay.UPPaySdk").newInstance(decodeUrlMap, baseWeb.getContext()).method("doPay", new GiantPayReq());
                } else if ("wxpayums".equals(decodeUrlMap.get("schemename"))) {
                    ReflectUtils.reflect("com.evvenia.gup.payment.uppay.UPPaySdk").newInstance(decodeUrlMap, baseWeb.getContext()).method("doPayWX", new GiantPayReq());
                }

            } catch (Throwable th) {
                GiantSDKLog.getInstance().d("GiantSdkPayBase", "handleWebUrl" + th.getMessage());
            }
            return true;

        } else if (url.startsWith("pay://exit.mobpay.gamepay.example")) {

            // order_id is copied into the shared pay info only when it has none yet, so an
            // existing id is kept.
            try {
                Map<String, String> resultUrlMap = ParseOrderUtils.parseUrl(url);
                String orderId = resultUrlMap.get("order_id");
                if (!TextUtils.isEmpty(orderId) && TextUtils.isEmpty(IZTLibBase.getInstance().getPayInfo().getOrderId())) {
                    IZTLibBase.getInstance().getPayInfo().setOrderId(orderId);
                }
            } catch (Throwable throwable) {
            }

            String tip;
            int state;
            // First match wins: e.g. ...?result=check&respCode=0000 gives 60, not 10. Only the
            // bare exit url, with or without a trailing slash, gives 50; any other exit url gives
            // 20.
            if (url.contains("result=check")) {
                tip = "等待支付结果确认";
                state = 60;
            } else if (url.contains("result=success") || url.contains("respCode=0000") || url.contains("hret=0")) {//成功
                tip = "支付成功";
                state = 10;
            } else if (url.trim().equals("pay://exit.mobpay.gamepay.example") || url.trim().equals("pay://exit.mobpay.gamepay.example/")) {
                tip = "退出支付";
                state = 50;
            } else {
                tip = "支付失败";
                state = 20;
            }
            PayPlatformSdk.getInstance().callback(tip, state);

            return true;
        } else if (url.startsWith("https://mclient.alipay.com/cashier/mobilepay.htm")) {
            // Only a Boolean true from the interceptor consumes the url; anything else, or an
            // error, falls through to the http check, which lets the WebView load it.
            try {
                //支付宝拦截浏览器打开
                Object object = ReflectUtils.reflect("com.evvenia.gup.payment.ali.AliPayInterceptor").method("payInterceptorWithUrl", baseWeb, webView, url).get();
                if (object instanceof Boolean && (boolean) object) {
                    return true;
                }
            } catch (Throwable th) {
                GiantSDKLog.getInstance().d("GiantSdkPayBase", "handleWebUrl" + th.getMessage());
            }
        }

        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }

        // Non-web schemes are launched only if SchemeUtil accepts them; either way true is
        // returned, so the WebView never loads them.
        if (SchemeUtil.isValidForScheme(baseWeb.getContext(), url)) {
            try {
                GiantSDKLog.getInstance().d("GiantSdkPayBase", "Router:handleWebUrl-Scheme");
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // With BROWSABLE added and component and selector cleared, only activities that
                // accept browser links can receive the intent.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // Request code -1 starts the activity without expecting a result. Only a
                // URISyntaxException from parsing is caught here.
                baseWeb.getActivity().startActivityIfNeeded(intent, -1);
                getNativePayResult(webView, "1");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Acts only on the checkout-check url carrying redirect_url: that value is URL-decoded, and
     * its query's out_trade_no is used to load the pay list after 200 ms. Errors are printed and
     * the page stays.
     */
    public void onPageFinished(final WebView webView, String url) {
        try {
            if (url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                Map<String, String> resultUrlMap = ParseOrderUtils.parseUrl(url);
                if (resultUrlMap.containsKey("redirect_url")) {
                    String redirectUrl = resultUrlMap.get("redirect_url");
                    redirectUrl = URLDecoder.decode(redirectUrl, "UTF-8");
                    URI uri = URI.create(redirectUrl);
                    final Map<String, String> queryParam = ParseOrderUtils.parseUrl(uri.getQuery());
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("https://sdk.ball.pay.gamepay.example/app/paylist?out_trade_no=" + queryParam.get("out_trade_no"));
                        }
                    }, 200);
                    // Runs 800 ms after the pay-list load, clearing back history; the null check
                    // and catch keep this late call from throwing.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (webView != null) {
                                    webView.clearHistory();
                                }
                            } catch (Throwable th) {
                            }
                        }
                    }, 1000);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


}
