/*
 * Payment-page WebView client that logs each page event and sends URL decisions to Router.
 * Navigation is decided only by Router.handleWebUrl. Finished pages first go through the parent's
 * handling and then Router.onPageFinished. SSL errors are left to the user through a
 * continue-or-cancel dialog.
 */
package com.evvenia.gup.payment.ui.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evvenia.gup.payment.base.BaseWeb;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class WebViewClientCoffee extends WebViewClientDefault {

    public WebViewClientCoffee(BaseWeb baseWeb) {
        super(baseWeb);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebViewClientCoffee:onPageFinish-" + url);
        super.onPageFinished(webView, url);
        // The parent runs first, then Router, which may schedule a delayed load on this WebView.
        Router.getInstance().onPageFinished(webView,url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebViewClientCoffee:onPageStart-" + url);
        super.onPageStarted(webView, url, bitmap);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebViewClientCoffee:shouldOverrideUrlLoading-" + url);
        // Router's result is returned as is: true keeps the WebView from loading the url, false
        // lets it load normally.
        return Router.getInstance().handleWebUrl(mBaseWeb, webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int code, String description, String url) {
        super.onReceivedError(webView, code, description, url);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebViewClientCoffee:onReceivedError-" + url);
    }

    /**
     * Lollipop and later call this variant; its log also records whether the error came from the
     * main frame.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebViewClientCoffee:onReceivedError-" + webResourceRequest.getUrl() + "--" + webResourceRequest.isForMainFrame());
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }


    @Override
    public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage(ResourceUtil.getStringForResName(webView.getContext(), "evvenia_base_webview_ssl_error"));
            builder.setPositiveButton(ResourceUtil.getStringForResName(webView.getContext(), "evvenia_base_webview_alert_continue"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslErrorHandler.proceed();
                }
            });
            builder.setNegativeButton(ResourceUtil.getStringForResName(webView.getContext(), "evvenia_base_webview_data_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslErrorHandler.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Throwable th) {
        }
    }

}
