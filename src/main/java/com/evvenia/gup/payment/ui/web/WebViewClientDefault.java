package com.evvenia.gup.payment.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.base.BaseWeb;

/**
 * The pay page's WebViewClient: tells the pay fragment which page starts, and the page load
 * listener when a page starts, finishes or fails to load. Links are loaded by the WebView itself;
 * TLS errors keep WebViewClient's default, which cancels the load.
 */
public class WebViewClientDefault extends WebViewClient {

    protected final BaseWeb mBaseWeb;

    private IWebLoadListener mIPageLoadListener;

    public WebViewClientDefault(BaseWeb baseWeb) {
        this.mBaseWeb = baseWeb;
    }

    public void setIPageLoadListener(IWebLoadListener listener) {
        this.mIPageLoadListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mBaseWeb.setPageUrl(url);
        if (mIPageLoadListener != null) {
            mIPageLoadListener.onLoadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mIPageLoadListener != null) {
            mIPageLoadListener.onLoadEnd();
        }
    }

    /**
     * Main-frame load errors; WebViewClient forwards those of the newer overload here too.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mIPageLoadListener != null) {
            mIPageLoadListener.onLoadError();
        }
    }
}
