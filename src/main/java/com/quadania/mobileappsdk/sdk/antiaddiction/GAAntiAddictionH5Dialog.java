/*
 * Shows a dialog fragment that hosts a WebView for a tips page and lets that page call back into
 * native code through a JavaScript bridge. onCreateView sizes the container from the display, then
 * initView builds the WebView and the retry panel, then initData formats the page URL and
 * initWebviewData configures the WebView and loads it. type and jsonObject come from the setters
 * and must be set before the view is created, because initData reads type and jumpView("login")
 * reads jsonObject. The bridge methods mostly dismiss the dialog and then hand off to
 * GAAntiAddictionApi or IZTLibBase. dismiss clears GAAntiAddictionApi.isShowing, and onDestroyView
 * clears the dialog reference the API keeps.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * H5弹框
 */
@Keep
public class GAAntiAddictionH5Dialog extends GABaseDialogFragment {

    public static final String TAG = "GAAntiAddictionH5Dialog";
    /**
     * Created in code by initView, not inflated, and added to the content layout.
     */
    private WebView mWebView;
    /**
     * Payload from setJsonObject. jumpView("login") edits its "realname" object and forwards it;
     * if it was never set, the resulting exception is caught there.
     */
    private JSONObject jsonObject;
    /**
     * The loading overlay is shown when a page starts and hidden when it finishes or fails; the
     * content layout is only a container for the WebView.
     */
    private LinearLayout evvenia_base_id_webview_loading_dialog_lay, evvenia_base_id_lin_webview_content;
    /**
     * Shown in place of the WebView when a main-page load fails.
     */
    private LinearLayout evvenia_base_id_webview_loading_dialog_retry;
    private TextView evvenia_base_webview_retry_tv;

    /**
     * First argument passed to GAAntiAddictionApi.TipsUrl in initData.
     */
    private int type;

    /**
     * The framework needs a public no-argument constructor to recreate fragments, so settings
     * arrive through the setters instead.
     */
    public GAAntiAddictionH5Dialog() {
    }

    /**
     * Configures the settings, exposes this fragment to page scripts, removes built-in bridge
     * objects, starts the load and then attaches the client that drives the overlay and retry
     * views.
     */
    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void initWebviewData(String url) {
        WebSettings setting = mWebView.getSettings();
        mWebView.setBackgroundColor(0); // 设置背景色
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        //缓存模式
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //自适应屏幕
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setDefaultTextEncodingName("utf-8"); //设置编码格式
        // Every @JavascriptInterface method below becomes callable from page script as
        // forgetpwJsObject.<name>.
        mWebView.addJavascriptInterface(this, "forgetpwJsObject");
        mWebView.getSettings().setSavePassword(false);
        // 禁止file;//协议
        mWebView.getSettings().setAllowFileAccess(false);
        // These file-URL switches exist only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // From API 11 the platform's own bridge objects are removed by name; on older releases a
        // reflective attempt is made and any exception from it is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = mWebView.getClass().getDeclaredMethod("removeJavascriptInterface");
                method.invoke("searchBoxJavaBridge_");
            } catch (Exception ignored) {
                // ignored
            }
        }
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            // A finished load, including an error page, hides the loading overlay.
            @Override
            public void onPageFinished(WebView webView, String s) {
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, s, bitmap);
            }

            // Legacy callback: only host-lookup, connect and timeout failures swap in the retry
            // panel; other codes leave the WebView showing.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    mWebView.setVisibility(View.GONE);
                    evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
                    evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                }
            }

            // API 23 variant: any main-frame failure swaps in the retry panel, while failures of
            // sub-resources such as images are ignored.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    mWebView.setVisibility(View.GONE);
                    evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
                    evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Asks the user whether to go on: the positive button calls proceed and the negative
            // button calls cancel on the handler.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(mActivity.getString(ResourceUtil.getStringId(mActivity,
                            "evvenia_base_webview_ssl_error")));
                    builder.setPositiveButton(mActivity.getString(ResourceUtil.getStringId(mActivity,
                            "evvenia_base_webview_alert_continue")),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.proceed();
                                }
                            });
                    builder.setNegativeButton(mActivity.getString(ResourceUtil.getStringId(mActivity,
                            "evvenia_base_webview_data_cancel")),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Throwable ignored) {
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Keeps every navigation inside this WebView; returning true tells the WebView the app
            // handled the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前webView中加载
                mWebView.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 修改个人信息用于通知CP
     */
    @JavascriptInterface
    public void changeInfo(String json) {
        // Parses the page's JSON and invokes channelRealNameCallBack on the object returned by
        // getInstance of IZTLibBase's runtime class, through reflection. Bad JSON or a failed
        // reflective call is only printed.
        try {
            ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance").method(
                    "channelRealNameCallBack", new JSONObject(json));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void closePage() {
        // Called by page script; any exception from dismissing is ignored.
        try {
            dismiss();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Besides closing, this resets the API's isShowing flag so the flag no longer reports the
     * dialog as open.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * Builds the page URL. TipsUrl is filled in this order: type, GAAntiAddictionApi.duration,
     * language, appID, deviceID, isOversea, then the current time in milliseconds.
     */
    protected void initData() {
        String urlTemplate = "";
        String language = "";
        String appID = "";
        String deviceID = "";
        String isOversea = "";
        try {
            // An empty stored language or the Chinese constant becomes "zh-CN"; any other stored
            // value is passed through unchanged.
            language = ZTSharedPrefs.getString(mActivity, "evvenia_base_Language");
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }
            // The overseas flag is sent as the string "1" or "0".
            if (ZTGiantTools.isOverseas()) {
                isOversea = "1";
            } else {
                isOversea = "0";
            }
            appID = ZTSharedPrefs.getString(mActivity, "game_id");
            deviceID = IZTLibBase.getUserInfo().get("accid");;
        } catch (Throwable e) {
            // If a lookup throws, the values not yet filled stay empty strings and the URL is
            // still built with those blanks.
            e.printStackTrace();
        }
        // The millisecond timestamp makes each opening produce a different URL.
        urlTemplate = String.format(GAAntiAddictionApi.TipsUrl, type, GAAntiAddictionApi
                .duration, language, appID, deviceID, isOversea, System.currentTimeMillis());
        initWebviewData(urlTemplate);
    }

    /**
     * Resolves views by resource name through ResourceUtil and inserts a code-built WebView; it
     * must run before initData, which uses mWebView and the overlays.
     */
    protected void initView(View layout) {
        evvenia_base_id_lin_webview_content = layout.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_lin_webview_content"));
        evvenia_base_id_webview_loading_dialog_lay = layout.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_id_webview_loading_dialog_lay"));

        // Built on the application context rather than on the Activity.
        mWebView = new WebView(mActivity.getApplicationContext());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        evvenia_base_id_lin_webview_content.addView(mWebView);
        evvenia_base_id_webview_loading_dialog_retry = layout.findViewById(ResourceUtil.getId
                (mActivity, "evvenia_base_id_webview_loading_dialog_retry"));
        // The retry panel starts hidden and only appears from the error callbacks.
        evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.GONE);
        evvenia_base_webview_retry_tv = layout.findViewById(ResourceUtil.getId(mActivity,
                "evvenia_base_webview_retry_tv"));
        // Retry undoes the error state: WebView visible, retry panel hidden, overlay visible, then
        // the current page is reloaded.
        evvenia_base_webview_retry_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.setVisibility(View.VISIBLE);
                evvenia_base_id_webview_loading_dialog_retry.setVisibility(View.GONE);
                evvenia_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
                mWebView.reload();
            }
        });
    }

    /**
     * 跳转到其他页面
     *
     * @param state 防沉迷页面跳转
     */
    @JavascriptInterface
    public void jumpView(String state) {
        // Always dismisses first. "realname" opens anti-addiction view 4 with no extra data.
        // "login" sets realname.event_type to "0" when that key exists, then forwards the whole
        // jsonObject through channelRealNameCallBack; e.g. {"realname":{"event_type":"2"}} is sent
        // as {"realname":{"event_type":"0"}}. Any other state only closes the dialog.
        try {
            dismiss();
            if ("realname".equals(state)) {
                GAAntiAddictionApi.getInstance().gotoAntiAddictionView(mActivity, 4, null);
            } else if ("login".equals(state)) {
                if (jsonObject.has("realname")) {
                    JSONObject realname = jsonObject.getJSONObject("realname");
                    // event_type is overwritten only when already present, never added.
                    if (realname.has("event_type")) {
                        realname.put("event_type", "0");
                    }
                    jsonObject.put("realname", realname);
                }
                ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance").method(
                        "channelRealNameCallBack", jsonObject);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the dialog box from the display's short side: 93% of it for the width and 71% for the
     * height. For a 2340x1080 landscape screen, the box is (int)(1080*0.93)=1004 by
     * (int)(1080*0.71)=766.
     */
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(ResourceUtil.getLayoutId(mActivity,
                "evvenia_base_layout_antiaddiction_web"), container, false);
        WindowManager windowManager = getActivity().getWindow().getWindowManager();
        Point point = new Point();
        int SDK_INT = Build.VERSION.SDK_INT;
        Display display = windowManager.getDefaultDisplay();
        // From API 17, getRealSize reports the full display including system bars; older releases
        // fall back to getSize.
        if (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        RelativeLayout evvenia_base_id_lin_main_lay = layout.findViewById(ResourceUtil.getId
                (mActivity, "evvenia_base_id_lin_webview_lay"));
        // Landscape is detected as width greater than height; a square screen takes the portrait
        // branch, which gives the same result.
        if (point.x > point.y) {
            //横屏
            evvenia_base_id_lin_main_lay.setLayoutParams(new RelativeLayout.LayoutParams((int)
                    (point.y * 0.93), (int) (point.y * 0.71)));
        } else {
            evvenia_base_id_lin_main_lay.setLayoutParams(new RelativeLayout.LayoutParams((int)
                    (point.x * 0.93), (int) (point.x * 0.71)));
        }
        // initView must come before initData, because loading the URL needs the WebView and the
        // overlay views.
        initView(layout);
        initData();
        return layout;
    }

    /**
     * Dismisses the instance the API holds and clears that reference; if the reference is already
     * null, the exception is caught and printed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (GAAntiAddictionApi.getInstance() != null) {
                GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog.dismiss();
                GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开分流网页
     */
    @JavascriptInterface
    public void openBaseWeb(String url) {
        // Null or empty URLs are ignored; otherwise the URL is handed to IZTLibBase.openBaseWeb
        // and any failure is swallowed.
        if (!TextUtils.isEmpty(url)) {
            try {
                IZTLibBase.getInstance().openBaseWeb(url);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 退出游戏
     */
    @JavascriptInterface
    public void quitView() {
        // Closes the dialog, stores ga_is_auto_login=true, finishes the game Activity and then
        // kills the process.
        try {
            dismiss();
            ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
            try {
                IZTLibBase.getInstance().getActivity().finish();
            } catch (Throwable ignored) {
            }
            // Runs even if finishing the Activity threw, because that call has its own catch.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Needed before the view is created when the page may call jumpView("login").
     */
    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Must be set before onCreateView, since initData reads it once to build the URL.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 切换账号
     */
    @JavascriptInterface
    public void switchAccount() {
        // Closes the dialog before asking IZTLibBase to switch accounts; failures are ignored.
        try {
            dismiss();
            IZTLibBase.getInstance().switchAccountQuadaNia();
        } catch (Throwable ignored) {
        }
    }
}
