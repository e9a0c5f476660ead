/*
 * Runs a native Alipay app payment from a Base64 order string, taken at construction from the map
 * key "alipaystr". doPay can first notify a WebView through Router, then calls the blocking
 * PayTask.payV2 on a new thread. The result map goes back through mHandler to the thread whose
 * looper the handler bound to when this object was built. There it becomes a PayResult, whose
 * status goes to AliPayInterceptor.notifyUI.
 */
package com.evvenia.gup.payment.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.PayResult;
import com.evvenia.gup.payment.ui.web.Router;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Map;

public class AliPaySdk extends BasePayStrategy {

  private String order;

  private static final int SDK_PAY_FLAG = 1;
  private static final int SDK_PAY_EMPTY = 2;

  public AliPaySdk(Map<String, String> objects, Activity mActivity) {
    super(objects, mActivity);
    // Kept encoded; it is decoded again each time it is logged or paid.
    order = objects.get("alipaystr");
  }

  @Override
  public void doPay(GiantPayReq giantPayReq) {
    GiantSDKLog.getInstance().i("GiantSdkPayExtend", "AliPaySdk:doPay-alipay dopay");

    // With a null view, no Router notice is sent.
    doPay(giantPayReq, null);
  }

  public void doPay(GiantPayReq giantPayReq, WebView view) {
    GiantSDKLog.getInstance().i("GiantSdkPayExtend", "AliPaySdk:doPay-alipay dopay baseWeb");
    if (view != null) {
      try {
        // A failure to notify the page is printed, and the payment goes on anyway.
        Router.getNativePayResult(view, "1");
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    Runnable payRunnable = new Runnable() {

      @Override
      public void run() {
        // 新建任务
        PayTask alipay = new PayTask(activity);
        GiantSDKLog.getInstance().d("GiantSdkPayBase",
            "AliPaySdk:mHandler-PayTask" + new String(Base64.decode(order, Base64.DEFAULT)));
        // 获取支付宝返回数据
        Map<String, String> result = alipay.payV2(new String(Base64.decode(order, Base64.DEFAULT)),
            true);
        // 构造Message对象
        Message msg = new Message();
        // The handler only acts on this value; any other what is ignored.
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        // 被动发送消息给主线程。
        mHandler.sendMessage(msg);
      }
    };

    // 启动任务线程
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  /**
   * Handler(Callback) with no looper binds to the looper of the thread that constructs this
   * object. Returning false lets Handler's own handleMessage run as well.
   */
  private Handler mHandler = new Handler(new Handler.Callback() {

    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          try {
            // The unchecked cast and PayResult parsing sit inside the try, so a bad result is
            // printed and no status is pushed.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // 支付宝返回此次支付结果
            String resultStatus = payResult.getResultStatus();
            AliPayInterceptor.notifyUI(activity.getApplicationContext(), resultStatus);
            GiantSDKLog.getInstance()
                .d("GiantSdkPayBase",
                    "AliPaySdk:mHandler-payResult" + payResult.toString());
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        }
        default:
          break;
      }
      return false;
    }
  });
}
