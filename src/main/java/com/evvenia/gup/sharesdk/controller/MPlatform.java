/*
 * Base for each third-party platform. Subclasses implement login, share and result handling, then
 * report outcomes through sendSuccessMsg, sendCancelMsg or sendErrorMsg. These post to an MHandler
 * tagged with the static actionType, and the handler delivers the result to the callback of the
 * platform MShareSDK currently holds. When that callback is null, the result goes by reflection to
 * another process's interface, but only when its static mWebActionType equals 3.
 * marsShareSendMessage separately reports share outcomes as event pt.3002 and message 82.
 * Per-platform settings come from MPlatformReflect through getMarsPlatform and MPlatformValue.
 */
package com.evvenia.gup.sharesdk.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 各个第三方平台的父API, 他们将获得一些结果回调
 */
public abstract class MPlatform {
    private static final String LOGTAG = "GiantSDKSocialBase";
    private static final String CLASSTAG = "MPlatform";

    /**
     * Set through setMarsCallback and cleared by onDestroy and by MShareSDK.doShare. MHandler
     * reads it from the platform MShareSDK holds, not from the platform that posted.
     */
    MShareSDKCallback mShareSDKCallback;
    /**
     * Result codes carried in Message.arg1. MHandler treats 0 as success, -1 as cancel, and every
     * other value, -4 included, as an error.
     */
    public static final int SHARE_OK = 0;
    public static final int SHARE_ERROR = -4;
    public static final int SHARE_CANCEL = -1;
    // 登陆callback
    public static final int LOGIN_CALLBACK = 1;
    // 回调具体接口
    public int mCallbackType;
    // 登陆，分享，获取用户信息等行为
    public static final int SHARE_CALLBACK = 0;
    public static final int USERINFO_CALLBACK = 2;
    public static final int FAVORITE_CALLBACK = 3;
    /**
     * Static, so it is shared by all platforms. Each send copies its current value into
     * Message.what, which the callbacks then receive as typeId.
     */
    public static int actionType = -1;
    protected static String TAG = MPlatform.class.getSimpleName();

    @SuppressLint("HandlerLeak")
    public static class MHandler extends Handler {
        private MHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            int arg1 = msg.arg1;
            String msgStr = (String) msg.obj;

            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":handleMessage()");
            GiantSDKLog.getInstance().d(LOGTAG, CLASSTAG + ":handleMessage" +
                    " -- handler errorCode " + arg1 + ", msg " + msg.toString());
            MShareSDKCallback shareSDKCallback = null;
            try {
                // A null held platform throws here. The exception is logged, and control falls
                // into the null-callback branch below.
                shareSDKCallback = MShareSDK.getInstance().getmPlatform()
                        .getMarsCallback();
            } catch (Exception e) {
                GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":handleMessage exception " + e.getMessage());
            }

            if (shareSDKCallback == null) {
                //没有回调时按多进程处理，通过 AIDL 接口把结果回传主进程
                GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":handleMessage mShareSDKCallback null  多进程|" + what);
                try {

                    // Caches the class in mCls, which sendRemoteMessage uses. processMessage must
                    // therefore only run after this assignment.
                    mCls = Class.forName("com.evvenia.gup.aidl.interfaces.MainProAidlInterface");
                    Field f = mCls.getField("mWebActionType");
                    f.setAccessible(true);
                    int action = f.getInt(null);
                    Log.d(TAG, "handleMessage: |action : " + action);

                    // Only action 3 is forwarded; any other value drops the result.
                    if (action == 3) {
                        processMessage(arg1, what, msgStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if (arg1 == SHARE_OK) {
                shareSDKCallback.onSuccess(what, msgStr);
            } else if (arg1 == SHARE_CANCEL) {
                Log.i(TAG, "handleMessage: cancel");
                shareSDKCallback.onCancel(what, "取消");
            } else {
                // Error callbacks never receive null, because a missing message becomes an empty
                // string.
                if (msgStr == null) {
                    msgStr = "";
                }
                shareSDKCallback.onError(what, msgStr);
            }

        }
    }

    private static Class<?> mCls;

    /**
     * 分享结果上报并通知游戏，action 对应到消息中的 type，未知 action 不发送
     */
    public static void marsShareSendMessage(int errcode, int action, String msgStr) {
        // Clears the held platform's callback first, so later handler delivery finds none. A null
        // platform is only logged.
        try {
            MShareSDK.getInstance().getmPlatform().onDestroy();
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(LOGTAG, CLASSTAG + ":marsShareSendMessage exception " + e.getMessage());
        }
        try {
            String game_id = IZTLibBase.getUserInfo().get("game_id");
            JSONObject json = new JSONObject();
            json.put("code", errcode);
            json.put("msg", msgStr);
            IZTLibBase.getInstance().onGAEvent(game_id, "pt.3002", json.toString(), 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int type;
        // Maps the share action to the game's type: for example, action 5 gives type 1 and action
        // 20 gives type 10. Any other action, such as 4, returns here after the pt.3002 event, so
        // no message 82 is sent.
        switch (action) {
            case 2:
                type = 3;
                break;
            case 3:
                type = 4;
                break;
            case 5:
                type = 1;
                break;
            case 6:
                type = 2;
                break;
            case 9:
                type = 5;
                break;
            case 12:
                type = 6;
                break;
            case 18:
                type = 7;
                break;
            case 19:
                type = 8;
                break;
            case 20:
                type = 10;
                break;
            case 24:
                type = 11;
                break;
            default:
                return;
        }
        ZTMessage message = new ZTMessage();
        message.errcode = errcode;
        message.put("type", type);
        message.put("msg", msgStr);
        IZTLibBase.getInstance().sendMessage(82, message);
    }

    /**
     * Uses the same success, cancel and error split as handleMessage. It labels the result
     * CallbackSuccess, CallbackCancel or CallbackError for the other process.
     */
    private static void processMessage(int arg1, int what, String msgStr) {

        if (arg1 == SHARE_OK) {
            sendRemoteMessage(what, msgStr, "CallbackSuccess");
        } else if (arg1 == SHARE_CANCEL) {
            Log.i(TAG, "handleMessage: cancel");
            sendRemoteMessage(what, "取消", "CallbackCancel");
        } else {
            if (msgStr == null) {
                msgStr = "";
            }
            sendRemoteMessage(what, msgStr, "CallbackError");
        }
    }

    /**
     * 反射
     *
     * @param what
     * @param msgStr
     * @param type
     */
    private static void sendRemoteMessage(int what, String msgStr, String type) {
        try {
            Method method = mCls.getMethod("setMainAidlData", int.class, String.class, String.class);
            method.setAccessible(true);

            // Arguments are passed as what, then the status label, then the message, matching the
            // int, String, String lookup above.
            method.invoke(mCls, what, type, msgStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MHandler mHandler = new MHandler();

    public abstract void doLogin(Activity activity, MShareSDKCallback shareSDKCallback);

    public abstract void doShare(Activity activity, GAShareParams params, int action,
                                 MShareSDKCallback shareSDKCallback);

    //确定是否可以分享(自定义)
    public boolean checkArgs(GAShareParams params) {
        return true;
    }

    private MPlatformValue mPlatformValue = new MPlatformValue();

    /**
     * Fills the MPlatformValue that getSortId reads from, keyed by this platform's name.
     */
    public void configPlatformValue() {
        mPlatformValue.parseValue(getPlatformName());
    }

    public abstract MPlatform getPlatformType();

    public abstract void shareInner(Activity activity, GAShareParams params, int action);

    public abstract void loginInner(Activity activity);

    public abstract void userInner(Object obj);

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    public abstract String getPlatformName();

    public int getSortId() {
        return mPlatformValue.getmSortId();
    }

    public abstract int getPlatformId();

    public abstract String getVersion();

    public abstract void logout();

    /**
     * <pre>
     * 获取当前 Platform 的配置数据
     * @param id 配置项的 key
     * @return 配置值
     * </pre>
     */
    public String getMarsPlatform(String id) {
        return getMarsPlatform(getPlatformName(), id);
    }

    /**
     * <pre>
     * 获取指定 Platform 的配置数据, 这个不做校验和检查
     * @param _platformClass 平台名
     * @param paramKey 配置项的 key
     * @return 配置值
     * </pre>
     */
    public String getMarsPlatform(String _platformClass, String paramKey) {
        // Reads straight from MPlatformReflect for any platform name. For example,
        // getMarsPlatform(MARS_APPID) on this platform returns its MAppID value.
        return MPlatformReflect.getPlatformData(_platformClass, paramKey);
    }

    /**
     * Platform自己 Handler处理结果
     *
     * @param errcode
     */
    public void sendErrorMsg(int errcode, String message) {
        // Every sender tags the message with the shared actionType. This overload also carries the
        // text, while the one-argument overload leaves obj null.
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = errcode;
        msg.obj = message;
        mHandler.sendMessage(msg);

    }

    public void sendErrorMsg(int errcode) {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = errcode;
        mHandler.sendMessage(msg);
    }

    public void sendCancelMsg() {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = SHARE_CANCEL;
        mHandler.sendMessage(msg);
    }

    /**
     * Its argument becomes the data string handed to onSuccess.
     */
    public void sendSuccessMsg(String type) {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = SHARE_OK;
        msg.obj = type;
        mHandler.sendMessage(msg);
    }

    public int getActionType() {
        return actionType;
    }

    public MShareSDKCallback getMarsCallback() {
        return mShareSDKCallback;
    }

    public void setMarsCallback(MShareSDKCallback shareSDKCallback) {
        this.mShareSDKCallback = shareSDKCallback;
    }

    /**
     * 当前的用户数据
     */
    public static final String MARS_ID = "MId";
    /**
     * 分享
     */
    public static final String MARS_APPID = "MAppID";
    public static final String MARS_APPSECRET = "MAppSecret";

    /*video分享开关*/
    public static final String MARS_VIDEO_SWITCH = "MVideoSharingSwitch";
    /*图片分享开关*/
    public static final String MARS_SHOT_SWITCH = "MShotSharingSwitch";
    /**
     * 排序 ID
     */
    public static final String MARS_SORTID = "MSortId";

    /**
     * 分享
     */
    public static final String MARS_APPID_SHARE = "MAppID_Share";
    public static final String MARS_APPSECRET_SHARE = "MAppSecret_Share";


    public MPlatformValue getmPlatformValue() {
        return mPlatformValue;
    }


    public void onDestroy() {
        //清除一下回调，防止重复回调
        setMarsCallback(null);
    }
}
