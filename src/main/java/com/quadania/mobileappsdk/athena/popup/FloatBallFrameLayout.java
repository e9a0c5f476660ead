/*
 * Shows a borderless dialog fragment holding a transparent WebView that loads the URL in the
 * static mqttOpenUrl field, with a progress bar, a load-timeout check and a bundled retry page for
 * failed loads. When the page asks to upload a file, a bottom menu sends the user to the camera
 * (after a runtime permission check) or to a content picker. The chosen result comes back through
 * onActivityResult or onRequestPermissionsResult to whichever pending ValueCallback is set.
 * Long-pressing an image decodes its base64 data URI on a background thread and writes a JPEG into
 * DCIM, asking for storage permission first when needed. A showBallDialog overload must set
 * mActivity before the lifecycle starts, and onRemove dismisses the dialog and then destroys the
 * WebView on the UI thread.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef;
import com.quadania.mobileappsdk.athena.popup.dialog.BaseDialogFragment;
import com.quadania.mobileappsdk.athena.popup.dialog.PopupUtils;
import com.quadania.mobileappsdk.athena.utils.KeyboardUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;
import com.quadania.mobileappsdk.utils.ThreadUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;
import com.quadania.mobileappsdk.webview.DialogBottomMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog fragment that owns one WebView at a time. Most state is per instance, but mqttOpenUrl and
 * isBackEnable are static, so every instance shares them. The upload callbacks, the timer and the
 * error flag are plain fields read and written only from UI-thread callbacks, except the timer
 * task, which posts back to the UI thread before touching the view.
 */
public class FloatBallFrameLayout extends BaseDialogFragment implements View.OnClickListener {
    /**
     * OS5.0以下回调
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * OS5.0及以上回调
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    //请求码
    private final static int FILECHOOSER_RESULTCODE = 101;
    private static final int REQ_CAMERA = 102;
    private static final int REQ_CHOOSE = 103;
    /**
     * 相机权限请求的requestCode
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 104;
    //拍照获取到的图片保存的文件路径
    private String mImageFilePath;
    //跳转到应用设置页面的requestCode
    private static final int REQUEST_CODE_SETTING = 65538;
    /**
     * Log tag used by every log call in this class except the permission callbacks in saveImage.
     */
    private static final String TAG = "athena";
    /**
     * Created in initView and set to null by removeView, so code that can run after teardown must
     * check it for null first.
     */
    public WebView webView;
    /**
     * Read only in onConfigurationChanged: when false, any configuration change, such as a
     * rotation, closes the dialog instead of keeping it through the change.
     */
    public static boolean isBackEnable = true;
    /**
     * Host activity. A showBallDialog overload must set it before onCreate runs, because onCreate
     * tears the fragment down when it is still null.
     */
    public Activity mActivity;
    private LinearLayout mLinearWeb;
    private ProgressBar mProgressBar;
    /**
     * Load-timeout timer. refreshWeb replaces it on every load, and a cancelled Timer cannot be
     * reused, so each load needs a new one.
     */
    private Timer mTimer;
    /**
     * Set by the timeout task and by the legacy onReceivedError. onPageFinished consumes it once:
     * it clears the flag and shows the retry page.
     */
    private boolean isNetError;
    /**
     * Static, so the last URL set by showBallDialog, or the fallback that refreshWeb writes into
     * it, is seen by every later instance.
     */
    public static String mqttOpenUrl = "";
    /**
     * Last image decoded from a long press. It is kept so that returning from the settings screen
     * (REQUEST_CODE_SETTING) can retry the save with the same image.
     */
    private Bitmap mBitmap;
    /**
     * Window animation selector used in onActivityCreated: values 1 to 4 pick a style, and 0 or
     * any other value keeps the theme default.
     */
    private int animaType = 0;
    /**
     * Overlay hidden on every onResume. Its click listener makes it consume taps, so touches do
     * not reach the views below while it is shown.
     */
    private LinearLayout mWxLoginProgressLy;
    /**
     * No messages are posted to it here; onDestroy only clears anything pending on it.
     */
    private final Handler mHandler = new Handler();


    /**
     * Does nothing before the first load creates a timer. cancel stops future runs and purge drops
     * the cancelled task from the queue. The field still points at the dead Timer afterwards.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }


    /**
     * A new timestamp per shot means a cancelled capture never leaves a stale file under the same
     * name. The directory part has no trailing separator, so the timestamp joins "web" in the file
     * name: with a time of 1700000000000 the path ends in giantcameratemp/web1700000000000.jpg,
     * and the parent directory is giantcameratemp.
     */
    private void createImageFilePath() {
        String dirPath = mActivity.getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "web";
        //因为在请求拍照的时候，如果没有拍照就会回到onActivityResult并返回data为空，所以要保证每次拍照的图片路径是不一样的
        String timestamp = System.currentTimeMillis() + "";
        mImageFilePath = dirPath + timestamp + ".jpg";
    }

    /**
     * 根据不同Android版本来获取不同的Uri
     *
     * @return
     */
    private Uri getImageUri() {
        // Requires createImageFilePath to have run first, since mImageFilePath is otherwise null.
        // The parent directory is created here so the camera app can write into it.
        File file = new File(mImageFilePath);
        File fileParent = file.getParentFile();
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }

        Uri uriForFile;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uriForFile = Uri.fromFile(file);
        } else {
            //参数分别为当前活动，清单文件中provider节点的authorities属性，共享的文件
            uriForFile = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".giantfileProvider", file);
            Log.i("---", uriForFile.toString());
        }

        return uriForFile;
    }

    /**
     * Looks up every view by resource name through PopupUtils.getId, builds the WebView in code
     * and adds it to float_linear_web, then wires the click targets. initWebView runs before
     * refreshWeb so the clients and settings are in place when the first loadUrl fires.
     */
    private void initView(View view) {
        mWxLoginProgressLy = view.findViewById(PopupUtils.getId(mActivity, "float_ball_wx_login_progress_ll", "id"));
        View mLayoutTitleLl = view.findViewById(PopupUtils.getId(mActivity, "athena_top_llayout", "id"));
        RelativeLayout ly_float_ball_close = view.findViewById(PopupUtils.getId(mActivity, "ly_float_ball_close", "id"));
        ImageView iv_float_ball_close = view.findViewById(PopupUtils.getId(mActivity, "float_ball_close_iv", "id"));
        ImageView iv_float_ball_display = view.findViewById(PopupUtils.getId(mActivity, "float_ball_display_iv", "id"));
        ImageView iv_float_ball_error = view.findViewById(PopupUtils.getId(mActivity, "float_ball_error_Iv", "id"));
        mProgressBar = view.findViewById(PopupUtils.getId(mActivity, "float_ball_progress", "id"));
        mLinearWeb = view.findViewById(PopupUtils.getId(mActivity, "float_linear_web", "id"));
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // Built from the application context, not the Activity. Dialogs the page triggers, such as
        // the SSL prompt, are built from mActivity instead.
        webView = new WebView(mActivity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        //否则部分机型初始界面背景不透明
        webView.setBackgroundColor(getResources().getColor(PopupUtils.getId(mActivity, "athena_h5_full_transparent", "color")));
        // The background drawable is also made fully transparent, on top of the color set above,
        // so the dialog's own background shows through before the page paints.
        Drawable background = webView.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
        // The WebView fills float_linear_web. removeView later detaches it from this same
        // container before destroying it.
        mLinearWeb.addView(webView);

        // onClick has no branch for this id, so the listener only makes the overlay swallow taps.
        mWxLoginProgressLy.setOnClickListener(this);

        ly_float_ball_close.setOnClickListener(this);
        iv_float_ball_close.setOnClickListener(this);
        iv_float_ball_display.setOnClickListener(this);
        iv_float_ball_error.setOnClickListener(this);
        mLayoutTitleLl.setOnClickListener(this);

        // Settings and clients must be installed before refreshWeb starts loading.
        initWebView();
        refreshWeb();
    }

    /**
     * Configures the WebView, then installs a chrome client for progress and file choosing and a
     * view client for errors, caching and URL routing. Both clients share state with the rest of
     * the class: mTimer, isNetError, mProgressBar and the upload callbacks.
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        //开启窗口硬件加速
        try {
            // Turns on hardware acceleration for the whole host window. removeView clears the same
            // flag on teardown.
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Cache is enabled only when the user info value for "config.h5.sys.cache" is exactly
            // "1". A missing key or any other value gives LOAD_NO_CACHE. An exception here, for
            // instance from a null map, leaves the WebView's default mode.
            if (!"1".equals(IZTLibBase.getUserInfo().get("config.h5.sys.cache"))) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                Log.i(TAG, "initWebView: cache LOAD_NO_CACHE");
            } else {
                Log.i(TAG, "initWebView: cache LOAD_DEFAULT");
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Page scripts reach AthenaJsIntef under the global name AthenaH5Sdk. JavaScript was
        // enabled above, which this bridge needs.
        webView.addJavascriptInterface(new AthenaJsIntef(), "AthenaH5Sdk");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSavePassword(false);


        //开启硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 解决多窗口焦点
        webView.requestFocus(View.FOCUS_DOWN);

        //允许混合请求
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources such as images,
            // instead of blocking all of them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Calls the static setWebContentsDebuggingEnabled through reflection. It passes
                // true only when the app is built debuggable, so release builds keep remote
                // debugging off. Any failure is ignored.
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                method.setAccessible(true);
                method.invoke(null, (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            } catch (Exception e) {
            }
        }

        // Start time of the first page load, used only for the total-duration log when progress
        // reaches 100.
        final long start = System.currentTimeMillis();
        // Installs the long-press handler before the clients, and it does not depend on them.
        webLongPoint();
        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged: " + newProgress);
                // Full progress hides the bar and stops the timeout timer, so taskDoAction never
                // sees a completed page as timed out.
                if (newProgress == 100) {
                    Log.d(TAG, "onProgressChanged view: " + view.getProgress());
                    mProgressBar.setVisibility(View.GONE);
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.purge();
                    }
                    Log.d(TAG, "total duration: =" + (System.currentTimeMillis() - start));
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells WebView the app will answer valueCallback.
                // showFileChooser's dismiss path, onActivityResult and the permission-denied path
                // all answer it and then null the field.
                mUploadCallbackAboveL = valueCallback;
                showFileChooser();
                return true;
            }

            // For Android < 3.0

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.e(TAG, "openFileChooser > < 3.0");
                openFileChooser(valueCallback, "");
            }

            // For Android >= 3.0

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                Log.e(TAG, "openFileChooser > for 3.0+");
                mUploadMessage = valueCallback;
                showFileChooser();
            }

            //For Android  >= 4.1.1

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.e(TAG, "openFileChooser > 4.1.1");
                openFileChooser(valueCallback, acceptType);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: " + view.getProgress());
                // Page-finished can arrive before progress reaches 100, so the bar and timer are
                // handled here only when it already has.
                if (view.getProgress() == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    cancelTimer();
                }
                // A pending error flag is consumed once: the view is hidden and the retry page
                // loaded again. Because the flag is now false, the next finished load makes the
                // view visible.
                if (!isNetError) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    isNetError = false;
                    webView.setVisibility(View.GONE);
                    loadRetryPage(view);
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted:  url= " + url);
                mProgressBar.setVisibility(View.VISIBLE);
                // Logs only; an about:blank start, such as from the blank load in loadRetryPage,
                // shows the bar like any other page.
                if (url.startsWith("about:blank")) {
                    Log.e(TAG, "onPageStarted:  oh my God.. ");
                }
            }

            /**
             * Tell the client that an error occurred while loading the resource.
             * @param view The WebView that is initiating the callback.
             * @param errorCode 错误码来自{@link WebViewClient}
             * @param description 错误描述
             * @param failingUrl 出现错误的url
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mProgressBar.setVisibility(View.GONE);
                cancelTimer();
                String url = view.getUrl();
                Log.e(TAG, "onReceivedError: " + errorCode + ",failingUrl = " + failingUrl + ",url = " + url);
                try {
                    if (!TextUtils.isEmpty(failingUrl) && !TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        Uri failingUriUri = Uri.parse(failingUrl);
                        if (uri.getHost().equals(failingUriUri.getHost()) && uri.getScheme().equals(failingUriUri.getScheme())) {
                            Log.d(TAG, "onReceivedError: ");
                            isNetError = true;
                            loadRetryPage(view);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The framework's default implementation forwards main-frame errors to the legacy
                // overload above, so on API 23 and up both paths can run for the same failure.
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d(TAG, "onReceivedError: " + error.getErrorCode() + ",request = " + request.getUrl() + ",error = " + error.getDescription());
                    int errorCode = error.getErrorCode();
                    // Only main-frame DNS, connection and timeout failures switch to the retry
                    // page here. This path neither sets isNetError nor hides the progress bar.
                    if (request.isForMainFrame() && (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT)) {
                        loadRetryPage(view);
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Any HTTP error, even on a sub-resource, hides the bar and stops the timeout
                // timer for the current load.
                super.onReceivedHttpError(view, request, errorResponse);
                mProgressBar.setVisibility(View.GONE);
                cancelTimer();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Missing favicons on non-main-frame requests are logged apart from other HTTP
                    // errors; both branches only log.
                    if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                        Log.e(TAG, "favicon.ico  :: " + errorResponse.getStatusCode() + ",reason::" + errorResponse.getReasonPhrase());
                    } else {
                        Log.e(TAG, "onReceivedHttpError: " + errorResponse.getStatusCode() + ",request = " + request.getUrl());
                        Log.e(TAG, "request = " + request.getRequestHeaders().toString());
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Lets the user decide: continue calls proceed, and cancel aborts the load and
                // closes this dialog through onRemove. Any exception while building the dialog is
                // swallowed.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    String message = ResourceUtil.getStringForResName(mActivity, "evvenia_base_webview_ssl_error");
                    builder.setMessage(message);
                    builder.setPositiveButton(ResourceUtil.getStringForResName(mActivity, "evvenia_base_webview_alert_continue"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton(ResourceUtil.getStringForResName(mActivity, "evvenia_base_webview_data_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            onRemove();
                        }
                    });
                    builder.create().show();
                } catch (Throwable e) {
                }
            }

            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                super.onSafeBrowsingHit(view, request, threatType, callback);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // On a Safe Browsing hit the WebView always goes back to safety, with the
                    // report flag set to true.
                    callback.backToSafety(true);
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // On API 21 and up, a non-null response from WebViewCacheInterceptor is served in
                // place of the network. Otherwise the default load runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (WebViewCacheInterceptor.getInstance().interceptRequest(view, request) != null) {
                        return WebViewCacheInterceptor.getInstance().interceptRequest(view, request);
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // String-based overload for older WebViews, using the same interceptor rule as the
                // request-based one above.
                if (WebViewCacheInterceptor.getInstance().interceptRequest(view, url) != null) {
                    return WebViewCacheInterceptor.getInstance().interceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                // http and https links load inside this WebView and the navigation is marked
                // handled.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    // Other schemes accepted by SchemeUtil are launched as browsable intents.
                    // Clearing the component means only activities that match by intent filter can
                    // receive it. Launch failures are ignored, but the navigation still counts as
                    // handled. Schemes SchemeUtil rejects return false, and WebView then handles
                    // them itself.
                    if (SchemeUtil.isValidForScheme(mActivity, url)) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            // A negative request code means no result is delivered back to the
                            // activity.
                            mActivity.startActivityIfNeeded(intent, -1);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * 加载重试页面
     *
     * @param view
     */
    private void loadRetryPage(WebView view) {
        // Loading an empty document first clears the failed page's content before the bundled
        // error page loads. Both loads go through the view client, so onPageFinished runs for
        // them.
        view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        view.loadUrl("file:///android_asset/error.html");
        Log.d(TAG, "load-RetryPage");
    }

    /**
     * 权限判断
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkCameraPermission() {
        // When the permission is missing, the request goes out with
        // CAMERA_PERMISSIONS_REQUEST_CODE and a permission toast appears over the dialog's decor
        // view. onRequestPermissionsResult then either opens the camera or answers the pending
        // upload callbacks. With the permission already granted, the camera opens at once.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST_CODE);
            GAPermissionToast.getInstance().showToast(mActivity, 2, getDialog().getWindow().getDecorView());
        } else {
            showCamera();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        // The animation style must be set on the dialog window's attributes, and the window exists
        // only once the dialog is created, which is why this runs here and not in onCreate.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        if (animaType == 2) {
            layoutParams.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogDownUpAnimation", "style");
        } else if (animaType == 1) {
            layoutParams.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogAnimation", "style");
        } else if (animaType == 3) { //右入
            layoutParams.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogAnimationRight", "style");
        } else if (animaType == 4) {
            layoutParams.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogAnimationTop", "style");
        }
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the app settings screen retries the image save whatever the resultCode.
        // If storage is still denied, save2Album's catch shows the failure toast.
        if (requestCode == REQUEST_CODE_SETTING) {
            Log.d(TAG, "onActivityResult: Grant ok");
            if (mBitmap != null) {
                save2Album(mBitmap, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
            }
        }

        try {
            // Without a pending upload callback there is nothing to answer, including for settings
            // returns.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return;
            }
            Uri result = null;
            // Picker result. The array-based callback is handled by onActivityResultAboveL. The
            // single-Uri callback gets the returned Uri, or null when cancelled or when data is
            // missing.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null != data && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                //5.0及以上的回调
                if (mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                    return;
                }
                if (mUploadMessage == null) {
                    return;
                }
                mUploadMessage.onReceiveValue(result);
            } else if (requestCode == REQ_CAMERA) {
                if (mUploadCallbackAboveL != null) {
                    Uri[] uris = resultCode == Activity.RESULT_OK ? new Uri[]{Uri.fromFile(new File(mImageFilePath))} : new Uri[]{};
                    mUploadCallbackAboveL.onReceiveValue(uris);
                    mUploadCallbackAboveL = null;
                    return;
                }

                if (mUploadMessage == null) {
                    return;
                }
                // Get the File object from the image path
                result = resultCode == Activity.RESULT_OK ? Uri.fromFile(new File(mImageFilePath)) : null;
                mUploadMessage.onReceiveValue(result);
            }
            // Clears the single-Uri callback once a branch has run, so it is not answered twice.
            mUploadMessage = null;
        } catch (Exception e) {
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
        } else {
            results = new Uri[]{};
            mUploadCallbackAboveL.onReceiveValue(results);
        }

        mUploadCallbackAboveL = null;
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 into the public DCIM folder under displayName. A
     * file with the same name is overwritten, so two saves in the same second share one file. It
     * runs on the background thread from saveImage and on the UI thread from the permission and
     * activity-result paths, and toasts are posted to the UI thread in both outcomes.
     */
    private void save2Album(Bitmap bitmap, String displayName) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File file = new File(folder, displayName);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Asks the media scanner to index the new file so gallery apps show it.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Toast.makeText(mActivity.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "save2Album: " + e.getMessage());

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Resource ids are looked up by name on each click, so the comparisons work without
        // generated R constants.
        int id1 = view.getId();
        if (id1 == PopupUtils.getId(mActivity, "float_ball_close_iv", "id")
                || id1 == PopupUtils.getId(mActivity, "ly_float_ball_close", "id") ||
                id1 == PopupUtils.getId(mActivity, "relatelayout_retry_error", "id")) {
            onRemove();
        } else if (id1 == PopupUtils.getId(mActivity, "float_ball_error_Iv", "id")) {
            Log.d(TAG, "onClick: retry");
            // The error icon starts a full reload of mqttOpenUrl with a new timeout timer.
            refreshWeb();
        } else if (id1 == PopupUtils.getId(mActivity, "athena_top_llayout", "id")) {
            // The title area closes the dialog only when PopupUtils.isInvalidClick, given 150 ms,
            // returns false.
            if (!PopupUtils.isInvalidClick(view, 150L)) {
                onRemove();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When back is disabled, the dialog does not survive a configuration change and is closed
        // instead.
        if (!isBackEnable) {
            Log.d(TAG, "onConfigurationChanged: ");
            onRemove();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without mActivity, for instance when the framework recreates the fragment without
        // showBallDialog having run, the fragment dismisses itself and runs its teardown callbacks
        // by hand rather than building a view.
        if (mActivity == null) {
            dismissAllowingStateLoss();
            onDestroyView();
            onDestroy();
            onDetach();
            return;
        }
        Log.d(TAG, "onCreate: " + mActivity + "; getActivity = " + getActivity());
        // After the log, the field is replaced with the activity the fragment is actually attached
        // to.
        mActivity = getActivity();

        setStyle(STYLE_NO_FRAME, PopupUtils.getId(mActivity, "TransparentTheme", "style"));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // Portrait and landscape use different layouts. An undefined orientation leaves view
            // null.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                int layoutSidebarPort = PopupUtils.getId(mActivity, "athena_activity_float_ball_sidebar_portrait", "layout");
                view = inflater.inflate(layoutSidebarPort, container, false);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int int_layout = PopupUtils.getId(mActivity, "athena_activity_float_ball_sidebar", "layout");
                view = inflater.inflate(int_layout, container, false);
            }
            if (view != null) {
                initView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, the landscape layout is inflated without initView, so webView and
            // the other view fields stay unset on this path.
            int int_layout = PopupUtils.getId(mActivity, "athena_activity_float_ball_sidebar", "layout");
            view = inflater.inflate(int_layout, container, false);
        }
        Log.d(TAG, "onCreateView: ");
        // One-element arrays act as mutable holders that the anonymous listener can update.
        final int[] firstArray = {-1};
        final boolean[] isFirst = {false};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    try {
                        if (!isFirst[0]) {
                            // The first bottom inset seen, such as a navigation bar, becomes the
                            // baseline. Later bottom insets are reported only as growth past that
                            // baseline, and the other three sides are zeroed. Example: a baseline
                            // of 126 and a keyboard raising it to 900 gives a bottom inset of 774.
                            // Back at 126 gives 0, and anything below the baseline is clamped to
                            // 0.
                            firstArray[0] = insets.getSystemWindowInsetBottom();
                            isFirst[0] = true;
                        }

                        Log.i(TAG, "onCreateView:insets = " + firstArray[0] + ",bottom= " + insets.getSystemWindowInsetBottom());
                        int bottomH = insets.getSystemWindowInsetBottom() - firstArray[0];
                        return insets.replaceSystemWindowInsets(0, 0, 0, bottomH < 0 ? 0 : bottomH);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return insets;
                    }
                }
            });
        }

        final View finalView = view;
        Log.d(TAG, "onSoftInputChanged originalHeight 1: " + view.getMeasuredHeight());
        final int[] originalHeight = {0};
        try {
            // Up to API 29 the root view's height is also shrunk while the keyboard shows. The
            // height measured at the first keyboard appearance is kept as the original. Example:
            // original 2000 and keyboard 800 gives 1200, and a hidden keyboard restores 2000. If
            // the keyboard never appeared, nothing is restored.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                KeyboardUtils.registerSoftInputChangedListener(getDialog().getWindow(), new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        Log.d(TAG, "height =" + height);
                        try {
                            if (height > 0) {
                                if (originalHeight[0] == 0) {
                                    originalHeight[0] = finalView.getMeasuredHeight();
                                }
                                Log.d(TAG, "onSoftInputChanged originalHeight 2: " + originalHeight[0]);
                                ViewGroup.LayoutParams layoutParams = finalView.getLayoutParams();
                                layoutParams.height = originalHeight[0] - height;
                                finalView.setLayoutParams(layoutParams);
                            } else {
                                if (originalHeight[0] != 0) {
                                    ViewGroup.LayoutParams layoutParams = finalView.getLayoutParams();
                                    layoutParams.height = originalHeight[0];
                                    finalView.setLayoutParams(layoutParams);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears pending handler work, stops the timeout timer and unregisters the keyboard
        // listener before the superclass tears down.
        Log.d(TAG, "onDestroy: ");
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            cancelTimer();
            if (getDialog() != null) {
                KeyboardUtils.unregisterSoftInputChangedListener(getDialog().getWindow());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells AthenaWebEnter to drop its reference to this instance once the view is gone.
        AthenaWebEnter.getInstance().deleteView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
    }

    /**
     * Dismisses the dialog, then posts WebView teardown to the UI thread of the activity
     * IZTLibBase reports. Exceptions, such as from a missing activity, are only printed.
     */
    public void onRemove() {
        try {
            dismissAllowingStateLoss();
            Log.d(TAG, "onRemove: " + mActivity + "; getActivity = " + getActivity() + ",base = " + IZTLibBase.getInstance().getActivity());
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted: open the camera and close the permission toast as granted. Denied: show a
        // toast, then answer any pending callback with an empty array or null so the page is not
        // left waiting.
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCamera();

                GAPermissionToast.getInstance().closeToast(true);
            } else {
                GAPermissionToast.getInstance().closeToast(false);
                Toast.makeText(mActivity, getString(ResourceUtil.getStringId(mActivity, "evvenia_base_toast_no_camera_permission")), Toast.LENGTH_SHORT).show();
                if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                    return;
                }
                Uri[] uris = new Uri[]{};
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(uris);
                    mUploadCallbackAboveL = null;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Null before initView has run, hence the check.
        if (mWxLoginProgressLy != null) {
            mWxLoginProgressLy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "onViewStateRestored: ");
    }

    public void refreshWeb() {
        // An empty URL falls back to a bundled test page. Because mqttOpenUrl is static, later
        // instances also load that fallback unless showBallDialog sets a new URL. Requires
        // webView, so it can only run after initView.
        if (TextUtils.isEmpty(mqttOpenUrl)) {
            mqttOpenUrl = "file:///android_asset/test.html";
            Log.e(TAG, "url is null");
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(mqttOpenUrl);
        mProgressBar.setVisibility(View.VISIBLE);
        //15秒后开始检查是否加载超时
        cancelTimer();
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                taskDoAction();
            }
        };
        // The first timeout check runs 15000 ms after the load starts, then once every 1000 ms
        // until the timer is cancelled by full progress, a finished page at 100, an error
        // callback, or the timeout itself. Example: a page still at 80% after 15 s is treated as
        // timed out.
        mTimer.schedule(timerTask, 15000L, 1000L);
    }


    /**
     * Clears the window hardware-acceleration flag set in initWebView, then detaches and destroys
     * the WebView. The null check and the null assignment make a second call return early. The
     * view client is cleared first, so the final stopLoading does not reach this class's
     * callbacks.
     */
    public void removeView() {
        try {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (webView == null) {
                return;
            }
            mLinearWeb.removeView(webView);
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            Log.d(TAG, "removeView: finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bottom menu. Its dismiss callback answers any pending callback with an empty array
     * or null and clears it. onClickLeft goes through the camera permission check, and
     * onClickRight opens the content picker via takePhoto.
     */
    private void showFileChooser() {
        new DialogBottomMenu(mActivity, new DialogBottomMenu.BottomDialogCallBack() {
            @Override
            public void dismiss() {
                if (mUploadMessage != null || mUploadCallbackAboveL != null) {
                    Uri[] uris = new Uri[]{};
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(uris);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                }
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClickLeft() {
                checkCameraPermission();
            }

            @Override
            public void onClickRight() {
                takePhoto();
            }
        }).show();
    }


    /**
     * 从相册选择图片
     */
    private void takePhoto() {
        // Opens a picker for openable image content. The result comes back under
        // FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }


    /**
     * Runs on the Timer's thread and hops to the UI thread before touching views. A detached
     * fragment returns early. A page below 100% is treated as timed out: the view is hidden,
     * isNetError is set, the retry page loads and the timer is cancelled. A page at 100 leaves the
     * timer running.
     */
    private void taskDoAction() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webView != null && webView.getProgress() < 100) {
                        Log.e(TAG, "run: timeout timeout");
                        webView.stopLoading();
                        webView.setVisibility(View.GONE);
                        isNetError = true;
                        loadRetryPage(webView);
                        mProgressBar.setVisibility(View.GONE);
                        mTimer.cancel();
                        mTimer.purge();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Only image hit types are handled, and they consume the long press. Unknown and other hit
     * types return false, so default long-press behavior still runs for them.
     */
    private void webLongPoint() {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }

                // 保存图片
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 获取图片的路径
                    final String pic = hitTestResult.getExtra();
                    ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
                        @Override
                        public Void doInBackground() throws Throwable {
                            saveImage(pic);
                            return null;
                        }

                        @Override
                        public void onSuccess(Void result) {
                            Log.d(TAG, "onSuccess: save pic");
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 拍照
     */
    public void showCamera() {
        //跳转到调取系统相机的界面
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file path must be created before getImageUri, and a new path is made for every shot.
        // The camera writes to the Uri passed as EXTRA_OUTPUT, and onActivityResult later reports
        // this same path under REQ_CAMERA.
        createImageFilePath();
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        startActivityForResult(intentCamera, REQ_CAMERA);
    }

    /**
     * Sets the URL, host activity and animation type before showing, since onCreate and
     * onActivityCreated read them. setCancelable(false) keeps back presses and outside touches
     * from dismissing the dialog, so closing goes through onRemove.
     */
    public void showBallDialog(Activity activity, String url, int ballStyle) {
        try {
            mqttOpenUrl = url;
            mActivity = activity;
            animaType = ballStyle;
            Log.d(TAG, "showBallDialog: ,m_activity = " + mActivity);
            athenaShow(activity.getFragmentManager(), "athenaWeb");
            setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but takes the host activity and its fragment manager from
     * IZTLibBase.
     */
    public void showBallDialog(String url, int ballStyle) {
        try {
            mqttOpenUrl = url;
            mActivity = IZTLibBase.getInstance().getActivity();
            animaType = ballStyle;
            Log.d(TAG, "showBallDialog: ,m_activity = " + mActivity);
            athenaShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "athenaWeb");
            setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存浏览器中长按的图片
     *
     * @param pic base64数据
     */
    public void saveImage(String pic) {
        // Decodes the image. If storage is already granted it saves right away. Otherwise it
        // requests storage: when granted, it saves; when denied, it opens this app's details
        // screen under REQUEST_CODE_SETTING, and onActivityResult retries the save from mBitmap.
        // If that screen is missing, the general applications settings screen is tried instead. A
        // null bitmap posts a failure toast.
        try {
            mBitmap = webData2bitmap(pic);
            if (mBitmap != null) {
                if (!PermissionUtils.isGranted(Manifest.permission_group.STORAGE)) {
                    PermissionHelper.requestOnlyStorage(new PermissionHelper.OnPermissionGrantedListener() {
                        @Override
                        public void onPermissionGranted() {
                            Log.d(" webData2bitmap();", "onGranted");
                            save2Album(mBitmap, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
                        }
                    }, new PermissionHelper.OnPermissionDeniedListener() {
                        @Override
                        public void onPermissionDenied() {
                            Log.d(" webData2bitmap();", "permission onDenied");
                            //持续拒绝申请时，跳转到应用设置页面
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, REQUEST_CODE_SETTING);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                try {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    startActivityForResult(intent, REQUEST_CODE_SETTING);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });
                } else {
                    save2Album(mBitmap, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
                }


            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将webview中的base64数据转换为bitmap数据
     *
     * @param data base64数据
     */
    public Bitmap webData2bitmap(String data) {
        // Takes the text between the first and second commas of a data URI, such as the payload of
        // "data:image/png;base64,<payload>". Invalid base64 throws, and bytes that are not an
        // image make BitmapFactory return null.
        byte[] decode = Base64.decode(data.split(",")[1], Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }
}
