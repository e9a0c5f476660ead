/*
 * Lets Alipay's PayTask intercept URLs from a payment WebView, and turns Alipay result codes into
 * page statuses on PayPlatformSdk. payInterceptorWithUrl creates a PayTask on the web host's
 * activity and keeps only a weak reference to it, so destroy can dismiss its loading UI without
 * keeping the task alive. When Alipay reports a result, notifyUI maps the code to an IPayCallback
 * status, and the WebView then loads any return URL on the UI thread. AliPaySdk also passes its
 * native results through notifyUI.
 */
package com.evvenia.gup.payment.ali;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWeb;

import java.lang.ref.WeakReference;

public class AliPayInterceptor {

  private final static String SUCCESS_9000 = "9000";
  private final static String CHECK_8000 = "8000";
  private final static String FAILE_5000 = "5000";
  private final static String FAILE_6001 = "6001";

  /**
   * Holds only the most recent task: each payInterceptorWithUrl call replaces it, so destroy
   * reaches just the latest one.
   */
  private static WeakReference<PayTask> mWeakTask;

  /**
   * Does nothing if no task was ever created or it has been collected; any exception from
   * dismissing is swallowed.
   */
  public static void destroy() {
    try {
      if (mWeakTask != null) {
        if (mWeakTask.get() != null) {
          mWeakTask.get().dismissLoading();
          Log.d("GiantSdkPay", "AliPayInterceptor loading destroy");
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Maps "9000" to SUCCESS, "5000" to FAILE plus a toast, "8000" to CHECK and "6001" to EXIT; any
   * other code, null included, falls to FAILE, since TextUtils.equals tolerates null.
   */
  public static void notifyUI(final Context applicationContext, final String resultCode) {
    if (TextUtils.equals(resultCode, SUCCESS_9000)) {
      PayPlatformSdk.getInstance()
          .updatePageStatus(null, IPayCallback.SUCCESS);
    } else if (TextUtils.equals(resultCode, FAILE_5000)) {
      PayPlatformSdk.getInstance()
          .updatePageStatus(null, IPayCallback.FAILE);
      // If showing the toast fails, the error is ignored, so the status update already started
      // still stands.
      try {
        Toast.makeText(applicationContext, "点击太快，请休息一下",
            Toast.LENGTH_SHORT).show();
      } catch (Throwable throwable) {
      }
    } else if (TextUtils.equals(resultCode, CHECK_8000)) {
      PayPlatformSdk.getInstance()
          .updatePageStatus(null, IPayCallback.CHECK);
    } else if (TextUtils.equals(resultCode, FAILE_6001)) {
      PayPlatformSdk.getInstance()
          .updatePageStatus(null, IPayCallback.EXIT);
    } else {
      PayPlatformSdk.getInstance()
          .updatePageStatus(null, IPayCallback.FAILE);
    }
  }

  public static boolean payInterceptorWithUrl(final BaseWeb baseWeb, final WebView view,
      final String url) {
    PayTask task = new PayTask(baseWeb.getmActivity());
    mWeakTask = new WeakReference<PayTask>(task);
    // The returned flag tells the WebView client whether Alipay took over this URL.
    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {

      @Override
      public void onPayResult(final H5PayResultModel result) {
        final String url = result.getReturnUrl();
        try {
          notifyUI(baseWeb.getContext().getApplicationContext(), result.getResultCode());
          if (!TextUtils.isEmpty(url)) {
            // WebView calls must run on the UI thread, and the Alipay callback gives no such
            // guarantee.
            baseWeb.getmActivity().runOnUiThread(new Runnable() {

              @Override
              public void run() {
                view.loadUrl(url);
              }
            });
          }
        } catch (Throwable ignored) {
        }
      }
    });
    return isIntercepted;
  }
}
