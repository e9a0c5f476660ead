package com.evvenia.gup.payment.ui.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings of the pay page's WebView: JavaScript and DOM storage on (the pages call the "giant"
 * interface and keep state), page fitted to the screen, no zoom, no file access.
 */
public class WebViewSettingsInitializer {

    /**
     * Configures and returns the same WebView it is given; no new view is created.
     */
    public WebView createWebView(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With overview mode, the page is laid out at its wide viewport width and zoomed out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccess(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultTextEncodingName("UTF-8");
        return webView;
    }
}
