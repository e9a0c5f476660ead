package com.evvenia.gup.payment.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.base.CatappultPayStrategy;
import com.evvenia.gup.payment.base.DefaultPayStrategy;
import com.evvenia.gup.payment.base.OverseaPayStrategy;
import com.evvenia.gup.payment.base.ZTHTPayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.GiantPayResp;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that chooses one BasePayStrategy from the "config.payment.method" setting and forwards
 * lifecycle, pay and query calls to it. attachBaseContext, applicationOnCreate and initSDK call
 * init lazily. pay stores the caller's callback in a static field and the order id, then hands off
 * to the strategy. callback delivers one response to that callback, clears it, and closes
 * WebPayActivity. updatePageStatus reopens WebPayActivity from the activity saved by initSDK, so
 * initSDK must run before any status is pushed.
 */
public final class PayPlatformSdk {

  private volatile String dcversion;

  private String order3rd;

  /**
   * Stays null until init matches a known method. Forwarders such as pay, onNewIntent and
   * getPaidList use it without a check, so init must have chosen a strategy first.
   */
  private BasePayStrategy mCurrentPayStategy;

  /**
   * Static and shared. pay sets it for each payment and callback clears it after the first
   * delivery, so a second pay replaces any pending callback.
   */
  public static IPayCallback mIPayCallback;

  private String appid;

  /**
   * Starts as EXIT and changes only through setCurrentState.
   */
  private volatile int currentState = IPayCallback.EXIT;
  private Activity activity;

  public void attachBaseContext(Context base) {
    GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:attachBaseContext-");
    if (mCurrentPayStategy == null) {
      init();
    }
    // If init found no matching method, the strategy is still null at this point.
    mCurrentPayStategy.attachBaseContext(base);
  }


  /**
   * Starts true and turns false once callback has delivered a response; setSendmessge can reset
   * it.
   */
  private boolean isSendmessge = true;


  private boolean mIsHorizontalScreen = false;

  public boolean ismIsHorizontalScreen() {
    return mIsHorizontalScreen;
  }

  public void setmIsHorizontalScreen(boolean mIsHorizontalScreen) {
    this.mIsHorizontalScreen = mIsHorizontalScreen;
  }

  /**
   * Holder idiom: the JVM creates INSTANCE_ lazily and thread-safely on the first getInstance
   * call.
   */
  private static class Holder {

    private static final PayPlatformSdk INSTANCE_ = new PayPlatformSdk();
  }

  public static PayPlatformSdk getInstance() {
    return Holder.INSTANCE_;
  }

  public void setLog() {
  }

  /**
   * resultStatus is used only in the log tag text. A new thread waits half a second, then starts
   * WebPayActivity with status under ConstantsUtil.GIANT_PAY_STATUS and no transition animation.
   * Any failure is silently dropped, including a null activity before initSDK.
   */
  public void updatePageStatus(final String resultStatus, final int status) {
    GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:updatePageStatus-resultStatus");
    try {
      new Thread() {
        @Override
        public void run() {
          try {
            Thread.sleep(500);
            Intent intent = new Intent(activity, WebPayActivity.class);
            intent.putExtra(ConstantsUtil.GIANT_PAY_STATUS, status);
            activity.startActivity(intent);
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:updatePageStatus-startActivity");
            activity.overridePendingTransition(0, 0);
          } catch (Throwable e) {
          }
        }
      }.start();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  /**
   * 生命周期 Application.onCreate()
   */
  public void applicationOnCreate(Application application) {
    GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:applicationOnCreate-");
    if (mCurrentPayStategy == null) {
      init();
    }
    mCurrentPayStategy.applicationOnCreate();
  }


  public void getAlreadyPayList(Map<String, String> maps){
    GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:getAlreadyPayList-");
    this.mCurrentPayStategy.getAlreadyPayList(maps);
  }


  /**
   * 生命周期 Avtivity.onNewIntent()
   */
  public void onNewIntent(Intent intent) {
    mCurrentPayStategy.onNewIntent(intent);
  }

  /**
   * Picks the strategy by method code: "0" Default, "1" GpPaySdk, "2" Oversea, "3" ZTHT, "4"
   * OneStore, "5" NowPaySdk, "6" Catappult, "7" TapTap. For example, "2" builds
   * OverseaPayStrategy(null). Any other value, "" included, returns without changing the current
   * strategy.
   */
  public void init() {
    String payType;
    try {
      // The setting comes from IZTLibBase user info when an instance exists, otherwise from
      // ZTBaseApplication props.
      if (IZTLibBase.getInstance() != null) {
        payType = IZTLibBase.getUserInfo().get("config.payment.method");
      } else {
        payType = (String) ZTBaseApplication.getZtProps().get("config.payment.method");
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      // An empty type reaches the final else, so no strategy is chosen.
      payType = "";
    }

    GiantSDKLog.getInstance().i("GiantSdkPayBase", "PayPlatformSdk:initSDK-" + "payType=" + payType);
    try {
      if (TextUtils.equals("0", payType)) {
        mCurrentPayStategy = new DefaultPayStrategy(null);
      } else if (TextUtils.equals("1", payType)) {
        // Loaded by reflection with an empty map, so a build may leave the class out. A missing
        // class throws, is caught and logged below, and the strategy stays as it was.
        mCurrentPayStategy = (BasePayStrategy) ReflectUtils
            .reflect("com.evvenia.gup.payment.gp.GpPaySdk").newInstance(new HashMap<String, String>())
            .get();
      } else if (TextUtils.equals("2", payType)) {
        mCurrentPayStategy = new OverseaPayStrategy(null);
      } else if (TextUtils.equals("3", payType)) {
        mCurrentPayStategy = new ZTHTPayStrategy(null);
      } else if (TextUtils.equals("4", payType)) {
        mCurrentPayStategy = (BasePayStrategy) ReflectUtils
            .reflect("com.evvenia.gup.payment.onestore.OneStorePaySdk")
            .newInstance(new HashMap<String, String>()).get();
      } else if (TextUtils.equals("5", payType)) {
        mCurrentPayStategy = (BasePayStrategy) ReflectUtils
            .reflect("com.evvenia.gup.payment.nowgg.NowPaySdk").newInstance(new HashMap<String, String>())
            .get();
      } else if (TextUtils.equals("6", payType)) {
        mCurrentPayStategy = new CatappultPayStrategy(null);
      } else if (TextUtils.equals("7", payType)) {
        mCurrentPayStategy = (BasePayStrategy) ReflectUtils
            .reflect("com.evvenia.gup.payment.taptap.TapTapPaySdk").newInstance(new HashMap<String, String>())
            .get();
      } else {
        return;
      }
    } catch (Throwable throwable) {
      GiantSDKLog.getInstance()
          .e("GiantSdkPayBase", "PayPlatformSdk:initSDK-" + "支付初始化异常，请检查对接步骤...");
      GiantSDKLog.getInstance().d("GiantSdkPayBase",
          "请检查\n1.对接了google支付没有配置google支付的gradle\n2.对接官方支付，config.payment.method配置的是google支付");
      GiantSDKLog.getInstance()
          .e("GiantSdkPayBase", "Throwable:" + throwable.getMessage());
    }
  }

  /**
   * The saved activity is what updatePageStatus later launches from. Errors here, a missing
   * strategy included, are printed and not rethrown.
   */
  public void initSDK(Activity activity) {
    this.activity = activity;
    try {
      if (mCurrentPayStategy == null) {
        init();
      }
      mCurrentPayStategy.init(new HashMap<String, String>(), activity);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  /**
   * set by current pay status when sdk pay
   *
   * @param currentState
   * {@link IPayCallback#SUCCESS} or
   * {@link IPayCallback#FAILE} or
   * {@link IPayCallback#CHECK} or
   * {@link IPayCallback#WEIXIN_CALLBACK} or
   * {@link IPayCallback#EXIT}
   */
  public void setCurrentState(int currentState) {
    this.currentState = currentState;
  }

  public int getCurrentState() {
    return this.currentState;
  }


  public void getPaidList(Map<String, String> map) {
    GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:getPaidList-");
    this.mCurrentPayStategy.getPaidList(map);
  }

  public String getAppid() {
    return appid;
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }


  public void querySkuDetailsAsync(Map<String, String> maps) {
    GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:querySkuDetailsAsync-");
    this.mCurrentPayStategy.querySkuDetailsAsync(maps);
  }

  public void makeUp(Map<String, String> map) {
    GiantSDKLog.getInstance().d("GiantSdkPayBase", "PayPlatformSdk:makeUp-");
    this.mCurrentPayStategy.makeUp(map);
  }

  /**
   * The callback and order id are stored before doPay, so a result reported during doPay already
   * finds them.
   */
  public void pay(GiantPayReq giantPayReq, IPayCallback iPayCallback) {
    GiantSDKLog.getInstance()
        .d("GiantSdkPayBase", "PayPlatformSdk:pay-" + "GiantPayReq=" + giantPayReq.getProductId());
    PayPlatformSdk.mIPayCallback = iPayCallback;

    order3rd = giantPayReq.getOrder3rd();
    mCurrentPayStategy.doPay(giantPayReq);
  }

  public void callback(String exceptionMsg, int statu) {
    callback(exceptionMsg, statu, true);
  }

  /**
   * For example, callback(null, 10) sends onPayResp(10, resp), with resp holding order3rd and no
   * exception message. The callback is then cleared, so later calls only close WebPayActivity.
   * isfinish is only logged; the activity is finished either way.
   */
  public void callback(final String exceptionMsg, final int statu, boolean isfinish) {
    GiantSDKLog.getInstance().i("GiantSdkPayBase",
        "PayPlatformSdk:callback-" + "msg=" + exceptionMsg + ",statue=" + statu + "," + "isFinish"
            + "------" + isfinish);
    if (mIPayCallback != null) {
      BasePayResq gcReq = new GiantPayResp();
      gcReq.setOrder3rd(order3rd);
      if (!TextUtils.isEmpty(exceptionMsg)) {
        gcReq.setExceptionMsg(exceptionMsg);
      }
      mIPayCallback.onPayResp(statu, gcReq);
      isSendmessge = false;
      mIPayCallback = null;

    }
    try {
      // Runs whether or not a callback was present, and any error while finishing is ignored.
      if (ActivityUtils.isActivityExistsInStack(WebPayActivity.class)) {
        ActivityUtils.finishActivity(WebPayActivity.class);
      }
    } catch (Throwable e) {
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    mCurrentPayStategy.onActivityResult(requestCode, resultCode, data);
  }

  public void onDestroy() {
    mCurrentPayStategy.onDestroy();
  }

  public void onCreate(Activity activity) {
    mCurrentPayStategy.onCreate(activity);
  }

  public String getDcversion() {
    return dcversion;
  }

  public void setDcversion(String dcversion) {
    this.dcversion = dcversion;
  }

  public String getOrder3rd() {
    return order3rd;
  }

  public boolean isSendmessge() {
    return isSendmessge;
  }

  public void setSendmessge(boolean sendmessge) {
    isSendmessge = sendmessge;
  }
}
