/*
 * Routes login, share and third-party-info requests from the game to one platform implementation,
 * chosen by name through MPlatformReflect. One shared instance keeps the most recently resolved
 * platform in mPlatform. getVersion, getPlatformId, logout and the getThirdInfo callbacks
 * therefore act on whatever doLogin or doShare last looked up. initSdk must run first, so the
 * context is stored and the platform handler thread is started. getThirdInfo chains a platform
 * login into ThirdInfoManager, which posts the login data to the server and relays the answer back
 * to the game.
 */
package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.Map;

import org.json.JSONObject;

/**
 * 分享sdk-管理类<p/>
 */
public class MShareSDK {
    private static final String TAG = "GiantSDKSocialBase";
    private static final String CLASSTAG = "MShareSDK";
    /**
     * Platform from the latest doLogin or doShare. A failed lookup overwrites it with null, after
     * which getVersion returns an empty string and getPlatformId returns 0.
     */
    private MPlatform mPlatform;
    private Context mContext;

    /**
     * The holder class defers creating the instance until getInstance first loads it, and JVM
     * class initialisation makes that creation happen exactly once.
     */
    private static class SingletonHolder {
        private static MShareSDK INSTANCE = new MShareSDK();
    }

    public static MShareSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化,仅初始化contxt
     */
    public static void initSdk(Context context) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":initSdk()");
        // Stored on the shared instance. getContext returns it, and it stays null until initSdk
        // runs.
        getInstance().mContext = context;
        MPlatformReflect.startPlatformHandlThread();
    }

    /**
     * 验证登陆
     *
     * @param activity
     * @param platFormName
     * @param shareSDKCallback
     */
    public void doLogin(Activity activity, @NonNull String platFormName, final MShareSDKCallback shareSDKCallback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin()");

        // The lookup result replaces the stored platform before the check below, even when it is
        // null.
        mPlatform = MPlatformReflect.getMPlatform(platFormName);

        if (mPlatform == null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin -- Please configure the platform");
            return;
        }

        mPlatform.doLogin(activity, shareSDKCallback);
    }


    public void doShare(Activity activity, @NonNull String platFormName, GAShareParams params, final int action) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare()");

        mPlatform = MPlatformReflect.getMPlatform(platFormName);

        if (mPlatform == null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare -- Please configure the platform");
            return;
        }
        // Clears a callback left by an earlier login so this share's result is not delivered to
        // it. The doShare call below also passes no callback.
        if (mPlatform.getMarsCallback() != null) {
            mPlatform.setMarsCallback(null);
        }
        if (mPlatform.checkArgs(params)) {
            try {
                // Reports the share attempt as event pt.3001 with the action, platform name and
                // params. A failure here is only logged, and the share still proceeds.
                String game_id = IZTLibBase.getUserInfo().get("game_id");
                JSONObject json = new JSONObject();
                json.put("type", action);
                json.put("platName", platFormName);
                json.put("shareParams", params.toString());
                IZTLibBase.getInstance().onGAEvent(game_id, "pt.3001", json.toString(), 0, true);
            } catch (Exception e) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare exception " + e.getMessage());

            }
            mPlatform.doShare(activity, params, action, null);
        } else {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare -- checkArgs fail, Please checkArgs");
        }
    }

    public MPlatform getmPlatform() {
        return mPlatform;
    }

    public void setmPlatform(MPlatform mPlatform) {
        this.mPlatform = mPlatform;
    }

    /**
     * 获取sdk版本
     *
     * @return
     */
    public String getVersion() {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getVersion()");
        if (mPlatform != null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getVersion -- Please configure the platform");
            return mPlatform.getVersion();
        }
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getVersion -- Please specify the platform");
        return "";
    }

    /**
     * 获取平台id
     *
     * @return
     */
    public int getPlatformId() {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getPlatformId()");
        if (mPlatform != null) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getPlatformId -- Please configure the platform");
            return mPlatform.getPlatformId();
        }
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":getPlatformId -- Please specify the platform");
        return 0;
    }

    /**
     * 登出
     */
    public void logout() {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":logout()");
        if (mPlatform != null) {
            mPlatform.logout();
        } else {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":logout -- Please specify the platform");
        }
    }


    public void setMarsDebug() {
    }


    /**
     * Returns true for the numeric ids 1, 2, 3, 8 and 10, or for the five listed platform class
     * names. Anything else gives false, including null, because equals is called on the literals.
     */
    public boolean onlySupportUrlVideoShare(String type) {
        if ("1".equals(type) ||
                "2".equals(type) ||
                "3".equals(type) ||
                "8".equals(type) ||
                "10".equals(type) ||
                "MPlatformWX".equals(type) ||
                "MPlatformWXMoments".equals(type) ||
                "MPlatformQQ".equals(type) ||
                "MPlatformTT".equals(type) ||
                "MPlatformLINE".equals(type)
        ) {
            return true;
        } else {
            return false;
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 补充第三方信息的拉起主入口
     *
     * @param callback
     */
    public void doThirdRelation(Map<String,String> dataMap, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().d(TAG, CLASSTAG + " -- doThirdRelation");
        try {
            // A missing or non-numeric type throws inside the try and is only printed. In that
            // case the callback is never invoked.
            String platform = GAShareType.getLoginTagByActionId(Integer.valueOf(dataMap.get("type")));
            ThirdInfoManager.getThirdInfo(platform, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取第三方信息
     *
     * @param diffDataMap
     */
    public void getThirdInfo(final Map<String, String> diffDataMap) {
        GiantSDKLog.getInstance().d(TAG, CLASSTAG + " -- getThirdInfo");

        try {
            // 获取增加第三方渠道
            String name = "MPlatformWX";
            // Without a type entry, MPlatformWX is used. With one, for example type 5, the name
            // comes from GAShareType.getLoginTagByActionId(5).
            if (diffDataMap != null && diffDataMap.containsKey("type")) {
                name = GAShareType.getLoginTagByActionId(Integer.valueOf(diffDataMap.get("type")));
            }
            ThirdInfoManager.getThirdInfo(name, new MShareSDKCallback() {
                @Override
                public void onSuccess(int typeId, String data) {
                    // Each outcome first clears the current platform's callback so that a later
                    // result does not fire this listener again. Cancel and error report code -1 to
                    // the game with an empty payload.
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    GiantSDKLog.getInstance().d(TAG, CLASSTAG + " -- getThirdInfo onSuccess");

                    // The login type sent to the server mirrors the request's type. It falls back
                    // to 3, which pairs with the MPlatformWX default above.
                    String tempType = "3";
                    if (diffDataMap != null && diffDataMap.containsKey("type")) {
                        tempType = diffDataMap.get("type");
                    }
                    ThirdInfoManager.getServiceThirdInfo(tempType, data);
                }

                @Override
                public void onCancel(int typeId, String msg) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    ThirdInfoManager.sendMsg(-1, null);
                }

                @Override
                public void onError(int typeId, String msg) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    ThirdInfoManager.sendMsg(-1, null);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


}
