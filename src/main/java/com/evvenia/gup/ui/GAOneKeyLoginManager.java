/*
 * Wraps the OneKeyLoginManager one-tap phone login SDK in static state. init reads the app id from
 * manifest metadata and a timeout from user info, then initialises the SDK. On success code 1022
 * it chains into getPhoneInfo to prefetch the number. The prefetch result is stored in PHONE_INFO
 * and resultCode, which callers poll through getPhoneInfoStatus and isResultCode, and it is also
 * forwarded as message 81. loginAuth opens the authorisation page and hands the token result to
 * the caller's listener. Init, prefetch and loginAuth each send a tracking event whose interval is
 * measured from currTime.
 */
package com.evvenia.gup.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ManifestMetaData;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import org.json.JSONObject;

public final class GAOneKeyLoginManager {
    /**
     * Phone info from the last successful prefetch; empty until then, cleared at the start of each
     * prefetch and when quick phone login is closed.
     */
    public static volatile String PHONE_INFO = "";
    /**
     * Whether one-tap login is still usable; init resets it to true, and it is set false on init
     * failure, on prefetch failure, or when the user info flag quickPhoneLogin_Close is "1".
     */
    public static volatile boolean resultCode = true;
    /**
     * Prefetch timeout passed to setTimeOutForPreLogin; kept within 1..10, falling back to 4.
     */
    public static volatile int maxTime = 4;

    /**
     * Start time in milliseconds of the latest init or prefetch; every tracking event reports
     * elapsed time from it, so the loginAuth interval counts from the last prefetch start.
     */
    public static long currTime;

    public static final String EVVENIA_ONEKEY_LOGIN_APPID = "EVVENIA_ONEKEY_LOGIN_APPID";
    public static final String TYPE="1001";

    public static String getPhoneInfoStatus() {
        return PHONE_INFO;
    }

    public static boolean isResultCode() {
        // A close flag of "1" forces false, and since only init sets the flag back to true, it
        // stays false for later calls as well.
        if ("1".equals(IZTLibBase.getUserInfo().get("quickPhoneLogin_Close"))){
            resultCode = false;
        }
        return resultCode;
    }

    public static void setPhoneInfoStatus(String phone) {
        PHONE_INFO = phone;
    }

    public static void setResultCode(boolean resultCode) {
        GAOneKeyLoginManager.resultCode = resultCode;
    }

    public static void init(Context context) {
        //获取appid-资源文件配置
        String appid = ManifestMetaData.getMetadata(context, EVVENIA_ONEKEY_LOGIN_APPID);
        GiantSDKLog.getInstance().i("OneKeyLoginManager:init-");
        currTime = System.currentTimeMillis();
        resultCode = true;
        //超时时间配置
        try {
            // Example: "7" gives 7; "15" or "0" fall back to 4 below; a non-numeric value throws
            // NumberFormatException, and the catch also gives 4.
            if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config_onkeylogin_timeout"))){
                maxTime = Integer.valueOf(IZTLibBase.getUserInfo().get("config_onkeylogin_timeout"));
            }
            if (maxTime > 10 || maxTime < 1) {
                maxTime = 4;
            }
        } catch (Throwable e) {
            maxTime = 4;
            e.printStackTrace();
        }
        GiantSDKLog.getInstance().i("OneKeyLoginManager:init-"+maxTime);
        //超时时间配置
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(maxTime);
        //闪验初始化
        OneKeyLoginManager.getInstance().init(context, appid, new InitListener() {
            @Override
            public void getInitStatus(final int code, final String result) {
                try {//埋点
                    JSONObject da = new JSONObject();
                    // Code 1022 is the only init code treated as success and is reported as
                    // ga_code 0, with anything else -1. A tracking failure is swallowed so it
                    // cannot block the steps below.
                    da.put("ga_code", code == 1022 ? 0 : -1);
                    da.put("ga_msg", result);
                    da.put("ga_interval", System.currentTimeMillis() - currTime);
                    ZTBuriedPoint.sdkBuriedPoint("12005", da.toString());
                } catch (Throwable e) {
                }

                GiantSDKLog.getInstance().i("OneKeyLoginManager:init-"+code+"-"+result);
                try {
                    // Prefetch starts only after a successful init; on failure resultCode becomes
                    // false and PHONE_INFO keeps its previous value.
                    if (1022 == code) {
                        getPhoneInfo();
                    } else {
                        //初始化失败
                        resultCode = false;
                        Log.e(GAOneKeyLoginManager.class.getSimpleName(), "OneKeyLoginManager:init" + code + result);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void getPhoneInfo() {
        // Restarts the interval clock and clears PHONE_INFO, so callers see no number while the
        // prefetch is pending.
        currTime = System.currentTimeMillis();
        PHONE_INFO = "";
        //预取号
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(final int code, final String result) {

                try {//埋点
                    JSONObject da = new JSONObject();
                    da.put("ga_code", code == 1022 ? 0 : -1);
                    da.put("ga_msg", result);
                    da.put("ga_interval", System.currentTimeMillis() - currTime);
                    ZTBuriedPoint.sdkBuriedPoint("12006", da.toString());
                } catch (Throwable e) {
                }

                try {
                    //传递预取号状态
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.put("type", "preGetPhonenumber");
                    // The raw result is parsed as JSON; if it is not valid JSON the constructor
                    // throws and message 81 is not sent, but the state updates below still run.
                    msg.put("msg", new JSONObject(result));
                    IZTLibBase.getInstance().sendMessage(81, msg);
                } catch (Throwable e) {
                }


                if (1022 == code) {
                    try {
                        // Checked at callback time, so the flag's value when the prefetch finishes
                        // decides whether the number is kept or discarded and login marked
                        // unusable.
                        if ("1".equals(IZTLibBase.getUserInfo().get("quickPhoneLogin_Close"))){
                            PHONE_INFO = "";
                            resultCode = false;
                        }else {
                            PHONE_INFO = result;
                        }
                    } catch (Throwable e) {
                        GiantSDKLog.getInstance().i("OneKeyLoginManager:getPhoneInfo-success"+e.getMessage());
                    }
                    GiantSDKLog.getInstance().i("OneKeyLoginManager:getPhoneInfo-success");
                } else {
                    resultCode = false;
                    GiantSDKLog.getInstance().i("OneKeyLoginManager:getPhoneInfo-failed"+code+"-"+result);
                }
            }
        });

    }


    /**
     * Opens the authorisation page. The listener receives (0, code, result) first, and then a
     * tracking event counts code 1000 as success. If the listener throws, the catch skips that
     * event too. A null listener is allowed.
     */
    public static void loginAuth(final IGACommonListener mIGACommonListener) {
        //拉起授权页
        OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
            @Override
            public void getLoginTokenStatus(final int code, final String result) {
                try {
                    if (mIGACommonListener != null) {
                        mIGACommonListener.onFinished(0, code, result);
                    }

                    //埋点 授权页数据
                    JSONObject da = new JSONObject();
                    da.put("ga_code", code == 1000 ? 0 : -1);
                    da.put("ga_msg", result);
                    da.put("ga_interval", System.currentTimeMillis() - currTime);
                    ZTBuriedPoint.sdkBuriedPoint("12007", da.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
