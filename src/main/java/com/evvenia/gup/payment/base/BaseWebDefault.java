/*
 * Concrete payment web fragment that serves as its own IWebViewInit: BaseWeb.onCreate calls back
 * into it for WebView settings, a WebViewClientCoffee and a WebChromeClientDefault. onCreateView
 * then takes its layout from PayWebView.initView wrapped around the WebView, and onBindView routes
 * the argument URL through Router. The page-load listener drives PayWebView's loading bar and
 * retry layout, swapping the WebView for the retry layout on error and back on the next load
 * start.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.ui.web.IWebLoadListener;
import com.evvenia.gup.payment.ui.web.IWebViewInit;
import com.evvenia.gup.payment.ui.web.PayWebView;
import com.evvenia.gup.payment.ui.web.RouteKeys;
import com.evvenia.gup.payment.ui.web.Router;
import com.evvenia.gup.payment.ui.web.WebChromeClientDefault;
import com.evvenia.gup.payment.ui.web.WebViewClientCoffee;
import com.evvenia.gup.payment.ui.web.WebViewClientDefault;
import com.evvenia.gup.payment.ui.web.WebViewSettingsInitializer;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class BaseWebDefault extends BaseWeb implements IWebViewInit {

    private final static String TAG = BaseWebDefault.class.getSimpleName();

    /**
     * 创建一个加载指定url的BaseWebDefault
     */
    public static BaseWebDefault create(String url) {
        // create is the way to get a usable instance: BaseWeb.onCreate reads the URL from these
        // arguments and throws when they are missing.
        Bundle bundle = new Bundle();
        bundle.putString(RouteKeys.URL.name(), url);
        BaseWebDefault bwd = new BaseWebDefault();
        bwd.setArguments(bundle);
        return bwd;
    }

    @Override
    public IWebViewInit setInitializer() {
        return this;
    }

    /**
     * 绑定页面，加载url
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View view) {
        // getUrl never returns null, so a page load is always requested, with an empty string when
        // no URL was passed.
        if (getUrl() != null) {
            Router.getInstance().loadPage(this, getUrl());
        }
    }

    @Override
    public Object setLayout() {
        // Runs inside BaseFragment.onCreateView after mPayWebView was just created and after
        // BaseWeb.onCreateView set availability, so getWebView returns the WebView whenever
        // initWebView succeeded.
        return mPayWebView.initView(getWebView());
    }

    /**
     * 初始化 WebViewClient客户端
     */
    @Override
    public WebViewClient initWebViewClient() {
        WebViewClientDefault wvcd = new WebViewClientCoffee(this);

        wvcd.setIPageLoadListener(new IWebLoadListener() {
            @Override
            public void onLoadStart(String url) {
                // The listener can fire after onDestroyView has set mPayWebView to null; the load
                // is then reported as failed with code 50 and no view is touched.
                if (mPayWebView == null) {
                    GiantSDKLog.getInstance().d("GiantSdkPayBase", "BaseWebDefault:initWebViewClient-onLoadStart mPayWebView为null");
                    PayPlatformSdk.getInstance().callback("支付页面加载失败1",50);
                    return;
                }
                if (mPayWebView.getLoadingBar() != null){
                    // The loading bar is shown only for URLs under one fixed pay-page prefix;
                    // other pages load without it, while onLoadEnd and onLoadError hide it for
                    // every page.
                    if (url.startsWith("https://pay-sdk.example/app")){
                        mPayWebView.getLoadingBar().setVisibility(View.VISIBLE);
                    }
                }
                if (mPayWebView.getRetryLayout() != null){
                    mPayWebView.getRetryLayout().setVisibility(View.GONE);
                }
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadEnd() {
                if (mPayWebView != null  && mPayWebView.getLoadingBar() != null) {
                    mPayWebView.getLoadingBar().setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadError() {
                if (mPayWebView != null) {
                    if (mPayWebView.getLoadingBar() != null) {
                        mPayWebView.getLoadingBar().setVisibility(View.GONE);
                    }
                    if (mPayWebView.getRetryLayout() != null) {
                        mPayWebView.getRetryLayout().setVisibility(View.VISIBLE);
                    }
                }
                // On error the WebView is hidden so the retry layout shown above takes its place;
                // onLoadStart makes it visible again.
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
            }
        });
        return wvcd;
    }

    /**
     * 初始化 ChromeClient客户端
     */
    @Override
    public WebChromeClient initWebChromeClient() {
        return new WebChromeClientDefault(getActivity());
    }

    /**
     * 初始化WebView属性
     */
    @Override
    public WebView initWebViewSettings(WebView mWebView) {
        return new WebViewSettingsInitializer().createWebView(mWebView);
    }

}
