/*
 * Fragment that owns one WebView for the payment page, built in onCreate from the IWebViewInit a
 * subclass supplies and kept across view recreation until onDestroy or onDetach tears it down. The
 * instance initializer wires a WebJsInterface, exposed to page script as "giant", whose callbacks
 * show or hide PayWebView's loading bar on the UI thread and show alert dialogs when a required
 * app is missing. mIsWebViewAvailable says whether the view layer may use the WebView;
 * onCreateView sets it and onDestroyView clears it, while mIsWebViewInitialized records that
 * initWebView succeeded.
 */
package com.evvenia.gup.payment.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.evvenia.gup.payment.ui.web.IWebViewInit;
import com.evvenia.gup.payment.ui.web.PayWebView;
import com.evvenia.gup.payment.ui.web.RouteKeys;
import com.evvenia.gup.payment.ui.web.WebJsInterface;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.AppUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Description: 基于fragment的webView宿主
 */
public abstract class BaseWeb extends BaseFragment{

    protected Context mContext;

    protected WebView mWebView = null;

    private final ReferenceQueue<WebView> WEB_VIEW_QUEUE;

    /**
     * Page URL read from the fragment arguments in onCreate; getUrl substitutes an empty string
     * while it is null.
     */
    private String mUrl = null;

    private boolean mIsWebViewAvailable = false;

    private boolean mIsWebViewInitialized = false;

    private WebJsInterface mWebJsInterface;

    /**
     * The page the WebView shows now; kept for the "giant" interface, which runs off the UI thread.
     */
    private volatile String mPageUrl;

    {
        WEB_VIEW_QUEUE = new ReferenceQueue<WebView>();

        mWebJsInterface = new WebJsInterface(new WebJsInterface.Callback() {
            @Override
            public boolean isPayPage() {
                // Only hosts are compared: any path on the same host as the argument URL counts as
                // the pay page, and with no current page, or an argument URL without a host such
                // as the empty default, the result is false.
                String host = mPageUrl == null ? null : Uri.parse(mPageUrl).getHost();
                return host != null && host.equals(Uri.parse(getUrl()).getHost());
            }

            @Override
            public boolean checkInstalledAlert(String packageName, String msg) {

                // Returns true when the package is installed; otherwise it hides the loading bar,
                // shows a dialog with the given message and returns false, and any dialog error is
                // swallowed so the false result still reaches the script.
                if (!AppUtils.isAppInstalled(packageName)) {
                    try {
                        closeLoading();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());


                        alertDialog.setTitle(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_title"));
                        alertDialog.setMessage(msg);
                        alertDialog.setPositiveButton(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_know"),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    } catch (Exception e) {
                    }
                    return false;
                }
                return true;
            }

            @Override
            public void closeLoading() {
                try {
                    // getActivity() is null once the fragment is detached; the resulting exception
                    // is caught and printed, and the loading bar is left as it is.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getPayWebView() != null) {
                                getPayWebView().getLoadingBar().setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isInstallPayClient(String msg) {
                // Both install checks ignore their arguments and delegate to wxAlert, which tests
                // one fixed package name.
                return wxAlert();
            }

            @Override
            public boolean isInstallWX() {
                return wxAlert();
            }

            @Override
            public void showLoading() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getPayWebView() != null) {
                                getPayWebView().getLoadingBar().setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置公共属性
     */
    public abstract IWebViewInit setInitializer();

    /**
     * webView 的 client设置为默认值 , 页面加载属性设置
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        } else {
            // A null initializer leaves mWebView null and both flags false, so onCreateView marks
            // the WebView unavailable and getWebView returns null.
            IWebViewInit initializer = setInitializer();
            if (initializer != null) {
                // The WebView is built on the application context, so its context is not the
                // Activity. initWebViewSettings may return a different instance; its result
                // replaces mWebView, and the clients and interface below are set on that result.
                mWebView = new WeakReference<>(
                        new WebView(mContext.getApplicationContext()), WEB_VIEW_QUEUE).get();
                // 设置webview属性设置
                mWebView = initializer.initWebViewSettings(mWebView);

                // 设置webviewClient 用于加载页面
                mWebView.setWebViewClient(initializer.initWebViewClient());

                // 设置webviewChromeClient 用于页面支持、加载缓冲条等进度
                mWebView.setWebChromeClient(initializer.initWebChromeClient());

                // Page script reaches the callbacks of the instance initializer through the name
                // giant; the same interface object serves the whole fragment lifetime.
                mWebView.addJavascriptInterface(mWebJsInterface, "giant");

                mWebView.setDownloadListener(new DownloadListener() {

                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimetype,
                                                long contentLength) {
                        // A download link is not downloaded in the WebView; it is handed as an
                        // ACTION_VIEW intent to whatever app handles that URL.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

                // Both flags are set only on this success path; onCreateView later derives
                // availability from mIsWebViewInitialized.
                mIsWebViewAvailable = true;
                mIsWebViewInitialized = true;
            }
        }
    }


    /**
     * Called from both onDestroy and onDetach; the null check makes the second call do nothing.
     * Cleanup errors are printed, and mWebView and mContext are cleared in any case.
     */
    private void destroy() {
        if (mWebView != null) {
            try {
                Log.d("GiantSdkPay", "BaseWeb destroy");
                /*
                    1、 加载一个空的页面来释放上一个页面的资源，
                    2、 并清除历史记录，
                    3、 移除所有子视图，
                    4、 并从父视图中移除WebView
                    5、 清除表单数据、查找匹配及SSL偏好
                    6、 清除WebChromeClient
                    7、 清除WebViewClient
                * */
                mWebView.loadUrl("about:blank");
                mWebView.clearHistory();
                mWebView.removeAllViews();
                if (mWebView.getParent() != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.clearFormData();
                mWebView.clearMatches();
                mWebView.clearSslPreferences();
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView = null;
            mContext = null;
        }
    }

    /**
     * Casts the context saved in onAttach, so it returns null after destroy has cleared mContext.
     */
    public Activity getmActivity() {
        return (Activity) mContext;
    }

    /**
     * 返回webView，不可用时返回null
     *
     * @return WebView
     */
    public WebView getWebView() {
        // With no WebView this builds a plain one without the settings, clients or script
        // interface of initWebView, and a WebView is returned only while mIsWebViewAvailable is
        // true.
        if (mWebView == null) {
            mWebView = new WebView(mContext.getApplicationContext());
        }
        return mIsWebViewAvailable ? mWebView : null;
    }

    public void setPageUrl(String url) {
        mPageUrl = url;
    }

    /**
     * Never returns null: a missing URL argument becomes an empty string, so null checks on the
     * result always pass.
     */
    public String getUrl() {
        if (mUrl == null) {
            mUrl = "";
        }
        return mUrl;
    }

    @Nullable
    @Override
    public Context getContext() {
        // Returns the attached context when there is one; otherwise it logs and returns mContext,
        // which is itself null once destroy has run.
        if (super.getContext() == null) {
            Log.e("GiantSdkPay", "fragment getContext() is null,mContext = " + mContext);
            return mContext;
        }
        return super.getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved so that WebView creation, getPayWebView and getmActivity can reach a context from
        // outside the lifecycle calls.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before the fragment is created, as BaseWebDefault.create does;
        // otherwise getArguments() is null and this throws.
        mUrl = getArguments().getString(RouteKeys.URL.name());
        initWebView();
    }

    @Override
    public void onDestroy() {
        // Tears the WebView down here; the call from onDetach then finds mWebView null and does
        // nothing.
        destroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view may be recreated from the back stack without onCreate running again.
        mIsWebViewAvailable = mIsWebViewInitialized && mWebView != null;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Marks the WebView unavailable when the view is torn down, while the WebView object
        // itself lives until onDestroy/onDetach; it leaves the old layout so a new view can hold it.
        mIsWebViewAvailable = false;
        if (mWebView != null && mWebView.getParent() != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        destroy();
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fragment's pause is passed on to the WebView, and onResume below undoes it the same
        // way.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public PayWebView getPayWebView() {

        // Built again on demand, because BaseFragment.onDestroyView sets mPayWebView to null.
        if (mPayWebView == null) {
            mPayWebView = new PayWebView(mContext);
        }
        return mPayWebView;
    }

    public boolean wxAlert() {

        // Returns true if one fixed package is installed; otherwise it hides the loading bar on
        // the UI thread, shows a not-installed dialog built from string resources and returns
        // false. The dialog is built on the calling thread, and any exception while showing it is
        // swallowed.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getPayWebView() != null) {
                            getPayWebView().getLoadingBar().setVisibility(View.GONE);
                        }
                    }
                });

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                alertDialog.setTitle(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_title"));
                alertDialog.setMessage(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_notinstall_wx"));
                alertDialog.setPositiveButton(ResourceUtil.getStringForResName(getContext(), "evvenia_pay_string_alert_know"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            } catch (Exception e) {
            }
            return false;
        }
        return true;
    }
}
