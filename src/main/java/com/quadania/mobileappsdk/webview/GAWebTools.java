/*
 * Applies one fixed set of WebView settings: scripts, DOM storage and the database are on and
 * pages fit the view width, while file access, zoom and password saving are off. It also removes
 * the named JavaScript bridges searchBoxJavaBridge_, accessibility and accessibilityTraversal,
 * calling the public API from Honeycomb on and reflection below it, where only the first is
 * removed.
 */
package com.quadania.mobileappsdk.webview;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class GAWebTools {

    private static final String TAG = "GAWebTools";

    public static void initWebViewSettings(WebView webview){

        Log.i(TAG, "initWebView");

        webview.getSettings().setJavaScriptEnabled(true);
        webview.requestFocus();
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setAllowFileAccess(false);
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Lets page scripts open windows through window.open without a user gesture.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        // LOAD_DEFAULT uses the cache as the HTTP cache headers allow.
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP content, as the platform decides, instead of
            // blocking all of it.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.getSettings().setSavePassword(false);//设置不保存密码

        webview.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webview.getSettings().setAllowFileAccessFromFileURLs(false);
            webview.getSettings().setAllowUniversalAccessFromFileURLs(false);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removing these names means page scripts cannot reach objects registered under them.
            webview.removeJavascriptInterface("searchBoxJavaBridge_");
            webview.removeJavascriptInterface("accessibility");
            webview.removeJavascriptInterface("accessibilityTraversal");
        } else {
            removeJavascriptInterface(webview);
        }
    }

    public static void removeJavascriptInterface(WebView webview) {
        // Only runs below Honeycomb; from Honeycomb on, calling it does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class clazz = webview.getClass();
                Method method = clazz.getDeclaredMethod("removeJavascriptInterface", String.class);
                // Exceptions are swallowed, so if the method cannot be found or invoked, nothing
                // is removed and no error reaches the caller.
                method.invoke(webview, "searchBoxJavaBridge_");
            } catch (Exception e) {

            }
        }
    }
}
