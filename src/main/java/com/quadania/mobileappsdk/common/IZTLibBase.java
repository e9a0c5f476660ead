/*
 * Abstract base for the channel-specific SDK object that a game drives. A static singleton, built
 * by reflection from the "config.sdk.class" property, holds shared static user and pay info and
 * forwards game calls to optional plugins that it looks up by class name. Startup runs in order:
 * applicationOnCreate loads asset properties into the user info and creates the singleton,
 * newInstance binds the game activity, and initQuadaNia stores the listener, shows a privacy
 * dialog when required and only then runs device, plugin and channel setup. Role, zone and account
 * values from the login and role methods stay in the user info and later fill blanks in payment
 * requests. Payments either use an order id supplied by the game or go through the selected
 * QuadaNiaListener, guarded by a paying flag. Asynchronous results go through sendMessage to a
 * main-thread Handler, which adds report and device data before calling the game's IZTListener.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.QuadaNiaFactory;
import com.quadania.mobileappsdk.sdk.QuadaNiaListener;
import com.quadania.mobileappsdk.sdk.ZTPayIntf;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.hp.HpStub;
import com.quadania.mobileappsdk.sdk.permission.GAOverseasPrivacyDialog;
import com.quadania.mobileappsdk.sdk.permission.GAPrivacyDialog;
import com.quadania.mobileappsdk.sdk.view.GAPayLoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.utils.PluginUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.Utils;
import com.quadania.mobileappsdk.webview.GAWebActivity;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@Keep public abstract class IZTLibBase extends IZTLibBaseExtend {
    /**
     * 渠道SDK的版本
     */
    private static final String CHANNEL_SDKVERSION = "3.2.2";
    /**
     * sdk 版本号
     */
    private static final long FRAMEWORK_VERSION_CODE = 125;
    /**
     * sdk 版本
     */
    private static final String FRAMEWORK_VERSION = "3.2.2" + "_2024060616";

    /**
     * Worked value: "3.2.2".length() is 5, so substring(0, 5) of "3.2.2_…" gives "3.2.2", and TAG
     * becomes "GiantSdkBase3.2.2".
     */
    public static String TAG = "GiantSdkBase" + FRAMEWORK_VERSION.substring(0, "3.2.2".length());
    /**
     * Holds the single SDK object. Only loadConfigProperties assigns it, and only while it is
     * null. delInstance clears it. volatile makes a value written by one thread visible to readers
     * on other threads.
     */
    volatile static IZTLibBase mInstanceLib;
    /**
     * Holds both the loaded config properties (keys like "config.sdk.class", "config.log",
     * "privacy_china") and session values (accid, charid, zoneId, game_id). Every
     * loadConfigProperties call replaces it with a fresh object, dropping any session values set
     * before.
     */
    private static ZTUserInfo mInstanceUserInfo;
    /**
     * The payment most recently passed to payQuadaNia. The handler reads it for what 3 to add
     * order fields, so a null here only skips those fields, because that read is inside a catch.
     */
    private static ZTPayInfo mInstancePayInfo;
    //是否显示日志
    private boolean isPrintLog = false;
    //是否显示游戏日志
    private boolean isPrintLogGame = false;
    /**
     * Receives every ZTMessage dispatched by libBaseHandler. While it is null, the handler
     * forwards nothing and also skips all its per-what side effects, including setting isInit.
     */
    protected IZTListener mListener = null;
    protected String mAppName;
    /**
     * The activity used for dialogs, preferences and starting web pages. newInstance sets it
     * together with mGameActivity. setActivity and the lazy lookup in getActivity change only this
     * one.
     */
    protected Activity mActivity;
    protected Activity mGameActivity;
    protected Activity mLoginActivity;
    protected boolean mIsLandScape;
    /**
     * Set in initEVVENIAFront from QuadaNiaFactory. The SDK-order branch of payQuadaNia calls it
     * without a null check, so initQuadaNia must have run before that branch is used.
     */
    protected QuadaNiaListener mGameListener;
    protected int mTencentLoginType;
    /**
     * Becomes true only when libBaseHandler dispatches what 8 with a listener attached.
     * destroyQuadaNia and delInstance reset it.
     */
    private volatile static boolean isInit = false;

    /**
     * Created lazily and only for game id "5078". It is set back to null after each delayed order
     * callback, so every such payment builds a new dialog.
     */
    private GAPayLoadingDialog gaPayLoadingDialog;
    public Map<String, Object> baseData;//SDK收集的用户参数


    /**
     * 删除已经获取的单例
     */
    @Deprecated
    public static synchronized void delInstance() {
        // Clears all three statics and the init flag. The next applicationOnCreate or newInstance
        // then rebuilds the user info and singleton from the properties files. Until then,
        // getUserInfo and getInstance return null.
        mInstanceLib = null;
        mInstanceUserInfo = null;
        mInstancePayInfo = null;
        isInit = false;
    }

    /**
     * Order matters here. Utils.init must come first, and loadConfigProperties must run before the
     * overseas check, the HTTP client and the language preference because they read the user info
     * it creates. The return value only says whether reflection produced a singleton.
     */
    public static boolean applicationOnCreate(Application context) {
        Log.i(TAG, "IZTLibBase:applicationOnCreate");
        Utils.init(context.getApplicationContext());
        loadConfigProperties(context.getApplicationContext());
        try {
            // When overseas, "abd-" is put in front of four hosts, and three URLs are rebuilt from
            // them. Example: a login host "h" becomes "abd-h" and the login URL becomes HTTPS +
            // "abd-h". A second call in the same process prepends the prefix again.
            if (ZTGiantTools.isOverseas()) {
                String privatePrefix = "abd-";
                ZTConsts.Config.CONFIG_V4_LOGIN_HOST = privatePrefix + ZTConsts.Config.CONFIG_V4_LOGIN_HOST;
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST = privatePrefix + ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST;
                ZTConsts.Config.CONFIG_SDK_APIS_HOST = privatePrefix + ZTConsts.Config.CONFIG_SDK_APIS_HOST;
                ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST = privatePrefix + ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST;
                ZTConsts.Config.CONFIG_V4_LOGIN_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_LOGIN_HOST;
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST;
                ZTConsts.Config.CONFIG_SDK_APIS_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_SDK_APIS_HOST;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // Any failure here is only logged, so startup continues even without an HTTP client.
            ZTHttpService.initZtHttpClient(null, context);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:newInstance|" + e.getMessage());
        }
        
        try {
            // When no game language was ever stored, the base language preference is set to "".
            // traceEvent1011 then falls back to the Chinese constant. setLocalLanguage writes both
            // keys, so a chosen language survives later starts.
            if (TextUtils.isEmpty(ZTSharedPrefs.getString(context.getApplicationContext(), ZTConsts.SharePreferenceParams.EVVENIA_GAME_LANGUAGE))) {
                ZTSharedPrefs.putPair(context.getApplicationContext(), ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, "");
            }
        } catch (Throwable e) {

        }
        
        return mInstanceLib != null;
    }

    /**
     * Never creates an instance. It only returns what loadConfigProperties stored, so callers get
     * null until applicationOnCreate or newInstance has run successfully.
     */
    public static IZTLibBase getInstance() {
        if (mInstanceLib == null) {
            synchronized (IZTLibBase.class) {
                return mInstanceLib;
            }
        }
        return mInstanceLib;
    }

    public static ZTUserInfo getUserInfo() {
        return mInstanceUserInfo;
    }

    public static ZTPayInfo getPayInfo() {
        return mInstancePayInfo;
    }

    public static void setPayInfo(ZTPayInfo info) {
        IZTLibBase.mInstancePayInfo = info;
    }

    /**
     * The map argument is not read. The result is the flag that libBaseHandler sets when what 8
     * arrives.
     */
    public static boolean isInit(Map<String, String> param) {
        return isInit;
    }

    /**
     * Forwards the map to the share plugin's singleton by reflection. When that plugin class is
     * absent, the exception is printed and nothing else happens.
     */
    public static void getThirdInfo(Map<String, String> param) {
        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getThirdInfo", param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new user info, then loads "ztsdk_config.properties" from assets into it. The
     * default file is loaded only when that first load throws; if the first file loads, the
     * defaults are not merged in. A manifest value can then override one key. Last, the singleton
     * is created by reflection if it does not yet exist.
     */
    private static void loadConfigProperties(Context context) {
        Log.i(TAG, "IZTLibBase:loadConfigProperties");
        newUserInfoInstance();
        InputStream inputStream = null;
        try {
            Properties p = new Properties();
            inputStream = context.getAssets().open("ztsdk_config.properties");
            p.load(inputStream);
            mInstanceUserInfo.putAll(p);
        } catch (Throwable t) {
            loadDefConfigProperties(context);
            Log.i(TAG, "IZTLibBase:loadConfigProperties| Exception" + t.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        //从mainfiest设置opensdk的配置
        try {
            String eventSwitch = ManifestMetaData.getMetadata(context, "config.data.event.switch");
            // Example: manifest meta-data "off" stores "1" under "config.data.event.switch". Any
            // other value, or no value, leaves the key as the properties files set it.
            if (!TextUtils.isEmpty(eventSwitch) && "off".equals(eventSwitch)) {
                getUserInfo().set("config.data.event.switch", "1");//配置关闭
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Skipped when a singleton already exists. Repeated calls therefore keep the same SDK
        // object but give it a fresh user info.
        if (mInstanceLib == null) {
            try {
                // If "config.sdk.class" is missing or names a class that is not an IZTLibBase, the
                // exception or failed instanceof leaves mInstanceLib null. applicationOnCreate
                // then returns false.
                Object obj = ReflectUtils.reflect(mInstanceUserInfo.get("config.sdk.class")).newInstance().get();
                if (obj instanceof IZTLibBase) {
                    mInstanceLib = (IZTLibBase) obj;
                }
            } catch (Throwable t) {
                Log.i(TAG, "IZTLibBase:loadConfigProperties|：" + t.getMessage());

            }
        }
    }

    /**
     * Fallback loader for "evvenia_default_config.properties". Failures are only logged, so the
     * user info may end up with no config keys at all.
     */
    private static void loadDefConfigProperties(Context context) {
        String configFile = "evvenia_default_config.properties";
        InputStream inputStream = null;
        try {
            Properties p = new Properties();
            inputStream = context.getAssets().open(configFile);
            p.load(inputStream);
            mInstanceUserInfo.putAll(p);
        } catch (Throwable t) {
            Log.i(TAG, "IZTLibBase:loadConfigDefaultProperties| Exception" + t.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
        }
    }

    private static void newUserInfoInstance() {
        try {
            // If reflection fails, the previous user info, or null on first start, stays in place.
            // The putAll calls that follow then throw and are caught by the loaders.
            Object obj = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTUserInfo").newInstance().get();
            if (obj instanceof ZTUserInfo) {
                mInstanceUserInfo = (ZTUserInfo) obj;
            }
        } catch (Exception e) {
            Log.i(TAG, "IZTLibBase:newUserInfoInstance| Exception:" + e.getMessage());
        }
    }

    /**
     * Meant for the game activity's creation. It makes sure the singleton exists, binds the
     * activity, then runs optional hooks: onCreateGame on the subclass, two payment plugin entry
     * points and HpStub. Each hook has its own catch, so a missing plugin does not stop the hooks
     * after it.
     */
    public static boolean newInstance(Activity activity) {
        Log.i(TAG, "IZTLibBase:newInstance");
        if (mInstanceLib == null) {
            Log.d("giant", "mInstanceLib has no exist! call applicationOnCreate");
            applicationOnCreate(activity.getApplication());
        }

        // If the singleton still could not be built, no activity is stored. The
        // getInstance().getClass() call below then throws, and that throw is swallowed.
        if (mInstanceLib != null) {
            mInstanceLib.mActivity = activity;
            mInstanceLib.mGameActivity = activity;
        }
        try {
            // getMethod finds only a public no-argument onCreateGame. A subclass without one
            // raises NoSuchMethodException, which is ignored.
            Method method = getInstance().getClass().getMethod("onCreateGame");
            if (method != null) {
                method.invoke(getInstance());
            }
        } catch (Throwable e) {

        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onCreate", activity);
        } catch (Throwable e) {

        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.gp.GpNBOUtil").method("getInstance").method("init", activity);
        } catch (Throwable e) {
        }
        
        try {
            HpStub.Initialize(activity);
        } catch (Throwable e) {

        }
        return mInstanceLib != null;
    }


    @Deprecated
    public void onCreateQuadaNia() {
    }

    /**
     * Runs before the privacy gate, so the listener, orientation, game id and mGameListener are
     * all set even if the user later declines. A non-empty "config.log" turns both log flags on.
     * It writes preferences through mActivity, so newInstance must have bound an activity first.
     */
    private void initEVVENIAFront(String gameId, String appName, boolean isLandscape, IZTListener listener) {
        GiantSDKLog.getInstance().v(TAG, "IZTLibBase:initEVVENIAFront|gameId:" + gameId + ",appName:" + appName + ",isLandScape:" + isLandscape);
        if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config.log"))) {
            isPrintLog = true;
            isPrintLogGame = true;
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|Start Log Server");
        }
        if (isPrintLog) {
            try {
                GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|PackageName|Sign--" + mActivity.getPackageName() + "|" + Md5Util.getSignMd5Str());
            } catch (Throwable t) {
                GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia " + t.getMessage());
            }
        }
        this.mAppName = appName;
        this.mIsLandScape = isLandscape;
        this.mListener = listener;
        getUserInfo().set("game_id", gameId);
        //将游戏ID, 和渠道ID 存在本地...
        ZTSharedPrefs.putPair(mActivity, "game_id", gameId);
        // The channel id saved in preferences is the subclass's getPlatform value written as text.
        ZTSharedPrefs.putPair(mActivity, "channel_id", String.valueOf(getPlatform()));
        // Game ids "5008" and "5010" get factory variant 3; every other id, null included, gets
        // variant 4.
        if ("5008".equals(gameId) || "5010".equals(gameId)) {
            mGameListener = QuadaNiaFactory.getInstance(3);
            GiantSDKLog.getInstance().i("IZTLibBase:initQuadaNia|接入的版本是: 3");
        } else {
            mGameListener = QuadaNiaFactory.getInstance(4);
            GiantSDKLog.getInstance().i("IZTLibBase:initQuadaNia|接入的版本是: 4");
        }

    }

    /**
     * Kept in a field so that a second initQuadaNia dismisses the old dialog before showing a new
     * one. The overseas dialog below is handled the same way.
     */
    private GAPrivacyDialog mGANewPrivateDialog;

    private GAOverseasPrivacyDialog mGAOverseasPrivacyDialog;

    /**
     * Runs only after privacy consent or when no dialog is needed. Device info comes first, then
     * the base startup and plugins, and the subclass hook runs last. The elapsed time in
     * milliseconds is logged.
     */
    private void initEVVENIABack(final String gameId, final String appName, final boolean isLandscape) {
        GiantSDKLog.getInstance().v(TAG, "IZTLibBase:initEVVENIABack|gameId:" + gameId + ",appName:" + appName + ",isLandScape:" + isLandscape);
        Long startTime = System.currentTimeMillis();
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:initQuadaNia| Start");
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:initQuadaNia|Version：" + getFrameworkVersion() + " Channel's SDK Version:" + getChannelSDKVersion());
        ZTDeviceUtil.initDeviceInfo(mActivity);
        ZTBaseUtils.startup(gameId, getInstance().getActivity());
        PluginUtils.doPlugin(mActivity, gameId, isLandscape);
        initEVVENIAChannelBack(gameId, appName, isLandscape);
        Long endTime = System.currentTimeMillis();
        Long timeLasted = endTime - startTime;
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|initQuadaNia Time:" + timeLasted + " ms");
    }

    /**
     * 供渠道子类扩展的初始化处理
     *
     * @param game_id
     * @param launcherName
     * @param isLandscape
     */
    public void initEVVENIAChannelBack(String game_id, String launcherName, boolean isLandscape) {
    }

    /**
     * 初始化的接口
     */
    public void initQuadaNia(String gameId, String appName, boolean isLandscape, IZTListener listener) {
        // Reports call 0, then stores the arguments through initEVVENIAFront, then either takes
        // the overseas privacy path or the domestic one. Both paths end in initPermission, either
        // directly or from the dialog's agree callback.
        Log.i(TAG, "initQuadaNia");
        //添加上报初始化接口调用时汇报
        ZTBuriedPoint.setFunctionBuriedPoint(0);
        initEVVENIAFront(gameId, appName, isLandscape, listener);

        if (ZTGiantTools.isOverseas()) {
            Log.i(TAG, "initQuadaNia isOverseas");
            initOverseasPrivacy(gameId, appName, isLandscape);
            return;
        }

        String privateClose = getUserInfo().get("privacy_china");
        boolean userHasAgree = ZTSharedPrefs.getBoolean(mActivity, "giant_user_agree_privacy");
        Log.i(TAG, "initQuadaNia:privateClose-" + privateClose + "-userHasAgree-" + userHasAgree);
        // Domestic rule: the dialog appears when the user has not agreed yet and "privacy_china"
        // is empty or "1". Example: a stored agreement, or "privacy_china" = "0", skips straight
        // to initPermission.
        if (!userHasAgree && (TextUtils.isEmpty(privateClose) || "1".equals(privateClose))) {
            try {
                // The dialog is built on the UI thread, and the method returns right after posting
                // it. Setup then runs only from agree(). If posting itself throws, the code falls
                // through and runs initPermission without the dialog.
                getInstance().mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mGANewPrivateDialog) {
                            try {
                                mGANewPrivateDialog.dismiss();
                            } catch (Throwable e) {

                            }
                            mGANewPrivateDialog = null;
                        }
                        mGANewPrivateDialog = new GAPrivacyDialog();
                        mGANewPrivateDialog.registerLoginCallback(new GAPrivacyDialog.GAPrivacyResultCallBack() {
                            @Override
                            public void agree() {
                                //同意
                                IZTLibBase.this.initPermission(gameId, appName, isLandscape);
                            }

                            @Override
                            public void disagree() {
                                // Declining finishes the current activity and the lifecycle
                                // activity list, then ends the process. Setup never runs.
                                try {
                                    IZTLibBase.this.mActivity.finish();
                                    ZTBaseApplication.getInstance().finishLifeCycleActivity();
                                } catch (Throwable e) {

                                }
                                System.exit(0);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        mGANewPrivateDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "privateDialog");
                    }
                });
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        initPermission(gameId, appName, isLandscape);
    }


    /**
     * Reports call 1, then runs the back half of setup. Any throwable from setup is printed and
     * not passed to the game listener.
     */
    private void initPermission(String gameId, String appName, boolean isLandscape) {
        try {
            ZTBuriedPoint.setFunctionBuriedPoint(1);
            initEVVENIABack(gameId, appName, isLandscape);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Overseas rule differs from the domestic one: the dialog shows only when "privacy_china" is
     * exactly "1", so an empty value skips it. Declining here finishes only the current activity
     * before the process ends.
     */
    private void initOverseasPrivacy(final String gameId, final String appName, final boolean isLandscape) {
        String privateClose = getUserInfo().get("privacy_china");
        boolean userHasAgree = ZTSharedPrefs.getBoolean(mActivity, "giant_user_agree_privacy");
        Log.i(TAG, "initQuadaNia:privateClose-" + privateClose + "-userHasAgree-" + userHasAgree);
        if (!userHasAgree && ("1".equals(privateClose))) {
            try {
                getInstance().mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mGAOverseasPrivacyDialog) {
                            try {
                                mGAOverseasPrivacyDialog.dismiss();
                            } catch (Throwable e) {

                            }
                            mGAOverseasPrivacyDialog = null;
                        }
                        mGAOverseasPrivacyDialog = new GAOverseasPrivacyDialog();
                        mGAOverseasPrivacyDialog.registerLoginCallback(new GAOverseasPrivacyDialog.GAPrivacyResultCallBack() {
                            @Override
                            public void agree() {
                                //同意
                                IZTLibBase.this.initPermission(gameId, appName, isLandscape);
                            }

                            @Override
                            public void disagree() {
                                try {
                                    IZTLibBase.this.mActivity.finish();
                                } catch (Throwable e) {

                                }
                                System.exit(0);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        mGAOverseasPrivacyDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "privateDialog");
                    }
                });
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        initPermission(gameId, appName, isLandscape);
    }

    /**
     * 获取渠道号
     *
     * @return int 渠道号
     */
    public abstract int getPlatform();

    /**
     * Base value is null. covertPayParams copies it into a payment that has no adapter, so a
     * subclass overrides this to name its own.
     */
    public String getAdapter() {
        return null;
    }

    /**
     * 渠道SDK版本 ·具体的渠道
     */
    public String getChannelSDKVersion() {
        return CHANNEL_SDKVERSION;
    }

    /**
     * sdk 的版本
     */
    public String getFrameworkVersion() {
        return FRAMEWORK_VERSION;
    }

    /**
     * SDK的代码的ID值
     */
    public long getFrameworkCode() {
        return FRAMEWORK_VERSION_CODE;
    }

    /**
     * 获取登录用户信息
     */
    @Deprecated
    public GiantUserInfo getLoginUserInfo() {
        // Returns an empty GiantUserInfo when isLogined is false. The isLogined call itself
        // already sends a report. Otherwise it copies the login fields from the user info and
        // reports call "4" with the filled object.
        GiantUserInfo userinfo = new GiantUserInfo();
        if (!isLogined()) {
            return userinfo;
        }
        try {
            userinfo.setAccid(getUserInfo().get("accid"));
            userinfo.setChannel(getPlatform());
            userinfo.setSign(getUserInfo().get("sign"));
            userinfo.setToken(getUserInfo().get("token"));
            userinfo.setEntity(getUserInfo().get("entity"));
            userinfo.setExtraData(getUserInfo().get("extra_data"));
            userinfo.setGaplaySign(getUserInfo().get("gaplaySign"));
            ZTBuriedPoint.clientBuriedPoint8001(1, "4", 0, userinfo.toString());
        } catch (Exception e) {

        }
        return userinfo;
    }

    /**
     * 判断用户是否已经登陆
     *
     * @return boolean 用户是否登陆
     */
    public boolean isLogined() {
        // Logged in means accid is non-null. logoutQuadania sets it to null. Every call also sends a
        // report event.
        boolean ret = getUserInfo().get("accid") != null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The flag is sent as the text "true" or "false", not as a JSON boolean.
            jsonObject.put("isLogin", "" + ret);
            ZTBuriedPoint.clientBuriedPoint8001(1, "2", 0, jsonObject.toString());
        } catch (JSONException e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:isLogined，8001 upload error|" + e.getMessage());
        }

        return ret;
    }

    public boolean isHasJoinQQGroup() {
        // True when the helper returns a non-empty string; null or "" gives false.
        return !TextUtils.isEmpty(ZTBaseUtils.isHasJoinQQGroup());
    }

    public void joinQQGroup() {
        ZTBaseUtils.joinQQGroup(mActivity);
    }

    @Deprecated
    public void isHasWaiGua(String gameId, int type) {
        ZTBaseUtils.isHasWaiGua(mActivity, gameId, type);
    }

    @Deprecated
    public void antiAddictionQueryQuadaNia() {
    }

    @Deprecated
    public void bindMobileQuadaNia() {
    }

    /**
     * Base version only reports the type and the map. Channel subclasses override it to log in.
     */
    public void login(int type, Map<String, String> param) {
        ZTBuriedPoint.clientBuriedPoint8001(1, "11", 0, String.format("login|type:%s,param:%s", type, param));
    }

    public void loginQuadaNia(String serverId, String serverName, boolean topShow) {
        Log.i(TAG, "loginQuadaNia" + String.format("IZTLibBase:loginQuadaNia|zoneId:%s,zoneName:%s,isAutoLogin:%b", serverId, serverName, topShow));
        ZTBuriedPoint.setFunctionBuriedPoint(3);
        // The current time in milliseconds is stored as text under "last_login_time".
        ZTSharedPrefs.putPair(mActivity, "last_login_time", String.valueOf(System.currentTimeMillis()));//用于同步的last_login_time
        GiantSDKLog.getInstance().d("loginQuadaNia", "开始调用登陆方法  ,线程id: " + Thread.currentThread().getId());
    }

    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        GiantSDKLog.getInstance().i(TAG,
                "IZTLibBase:loginOkQuadaNia|roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel);
        // Delegates with a null map. The six-argument overload ignores the map in this base class.
        loginOkQuadaNia(roleId, roleName, roleLevel, serverId, serverName, null);
    }

    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName, Map<String, Object> extramap) {
        try {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loginOkQuadaNiaWithMap");
            // These five keys are what covertPayParams later uses to fill a payment's charId,
            // charName, zoneId and serverName when the game leaves them blank.
            getUserInfo().set("charid", roleId);
            getUserInfo().set("charname", roleName);
            getUserInfo().set("charlevel", roleLevel);
            getUserInfo().set("zoneId", serverId);
            getUserInfo().set("zoneName", serverName);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loginOkQuadaNiaWithMap|Exception：" + e.getMessage());
        }

    }

    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:createRoleQuadaNia|roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel);
        // Same storage as loginOkQuadaNia, so creating a role overwrites the role fields stored at
        // login.
        createRoleQuadaNia(roleId, roleName, roleLevel, serverId, serverName, null);
    }


    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String serverId, String serverName, Map<String, Object> extramap) {
        try {
            GiantSDKLog.getInstance().d(TAG,
                    "IZTLibBase:createRoleQuadaNiaWithMap|roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + roleLevel);
            getUserInfo().set("charid", roleId);
            getUserInfo().set("charname", roleName);
            getUserInfo().set("charlevel", roleLevel);
            getUserInfo().set("zoneId", serverId);
            getUserInfo().set("zoneName", serverName);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:createRoleQuadaNiaWithMap|：" + e.getMessage());
        }
    }

    /**
     * The int level is turned into text. The zone arguments come before the level here, unlike the
     * create and login overloads.
     */
    public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, int level) {
        try {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:roleLevelUpQuadaNia|roleId:" + roleId + ",roleName:" + roleName + ",level:" + level);

            roleLevelUpQuadaNia(roleId, roleName, zoneId, zoneName, String.valueOf(level), null);
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:roleLevelUpQuadaNia| ：" + e.getMessage());
        }

    }

    public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, String level, Map<String, Object> extramap) {
        try {
            GiantSDKLog.getInstance().i(TAG,
                    "IZTLibBase:roleLevelUpQuadaNiaWithMap|roleId:" + roleId + ",roleName:" + roleName + ",level:" + level);
            getUserInfo().set("charid", roleId);
            getUserInfo().set("charname", roleName);
            getUserInfo().set("charlevel", level);
            getUserInfo().set("zoneId", zoneId);
            getUserInfo().set("zoneName", zoneName);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:roleLevelUpQuadaNiaWithMap|：" + e.getMessage());
        }
    }

    @Deprecated
    public void saveZoneId(String zoneId, String gradeServerId, String unionZoneId) {
    }

    @Deprecated
    public void setZoneId(final String zoneId) {

        // The zone id is stored later on the UI thread, so code that reads "zoneId" right after
        // this call may still see the old value.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                getUserInfo().set("zoneId", zoneId);
                GiantSDKLog.getInstance().d(TAG, "设置区id,  zoneId : " + zoneId);
            }
        });

    }

    @Deprecated
    public void setTencentLoginType(int loginType) {
        GiantSDKLog.getInstance().d("IZTLibBase：setTencentLoginType|Type：" + loginType);
        this.mTencentLoginType = loginType;
    }

    /**
     * 切换账号
     */
    public void switchAccountQuadaNia() {
        // Besides the report, it clears the anti-addiction state. The account switch itself is
        // left to subclasses.
        GiantSDKLog.getInstance().d(TAG, "switchAccountZTGame开始切换账号  ");
        ZTBuriedPoint.clientBuriedPoint8001(1, "3", 0, "");
        GAAntiAddictionApi.getInstance().clear();
    }

    /**
     * 用户中心的方法
     */
    public void enterCenterQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "enterCenterZTGame开始调用用户中心方法");
        ZTBuriedPoint.clientBuriedPoint8001(1, "6", 0, "");
    }

    /**
     * Capability queries in this base all return false. A channel subclass overrides the ones it
     * supports, and some of them also send a report.
     */
    public boolean isHasSwitchAccountQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "isHasSwitchAccountZTGame是否有切换账号接口被调用。。。");
        ZTBuriedPoint.clientBuriedPoint8001(1, "5", 0, "");
        return false;
    }

    public boolean isHasQuitDialog() {
        GiantSDKLog.getInstance().d(TAG, "isHasQuitDialog是否有第三方渠道的退出确认弹出框接口被调用。。。");
        return false;
    }

    public boolean isHasRealNameAuth() {
        ZTBuriedPoint.clientBuriedPoint8001(1, "9", 0, "");
        return false;
    }

    public boolean isHasCenterQuadaNia() {
        GiantSDKLog.getInstance().d(TAG,
                "isHasCenterZTGame是否有用户中心接口被调用。。。");
        ZTBuriedPoint.clientBuriedPoint8001(1, "7", 0, "");
        return false;
    }

    public boolean isHasOfflineLogin() {
        return false;
    }

    /**
     * Looks up the JSON stored under "mpayrecomm_page_result" by openid. Example: stored
     * {"u1":{"page_type":"1"}} with openid "u1" returns {"page_type":"1"}. Any other openid, an
     * empty preference or a parse error returns the default {"page_type":"2"}.
     */
    private JSONObject getMpayRecomm(String openid) {
        try {
            String recomm = ZTSharedPrefs.getString(mActivity, "mpayrecomm_page_result");
            if (!TextUtils.isEmpty(recomm)) {
                JSONObject recommJson = new JSONObject(recomm);
                if (recommJson.has(openid)) {
                    return recommJson.getJSONObject(openid);
                }
            }
        } catch (Throwable t) {

        }
        JSONObject defaultJson = new JSONObject();
        try {
            defaultJson.put("page_type", "2");
        } catch (Throwable t) {

        }
        return defaultJson;
    }

    /**
     * Two paths depending on the order id. With a non-empty order id, the game already created the
     * order: the SDK sends what 19 and calls postPayQuadaNia on the main thread, and it always
     * returns true. Without one, the SDK creates the order through mGameListener, guarded by
     * isPaying.
     */
    public boolean payQuadaNia(ZTPayInfo payInfo) {
        //接口说明： sdk 需要记录
        ZTBuriedPoint.clientBuriedPoint8001(1, "25", 0, String.format("payQuadaNia|param:%s", payInfo.toString()));
        GiantSDKLog.getInstance().d(TAG, "payQuadaNia(ZTPayInfo payInfo)开始调用支付方法");
        try {
            //增加字段，传给后台
            if ("0".equals(getUserInfo().get("config.payment.method"))) {
                payInfo.setMpayrecomm(TextUtils.isEmpty(payInfo.getOpenid()) ?
                        getMpayRecomm(getUserInfo().get("accid")).toString() : getMpayRecomm(payInfo.getOpenid()).toString());
            }
        } catch (Throwable t) {
            GiantSDKLog.getInstance().i(TAG, "setMpayrecomm" + t.getMessage());
        }
        if (!TextUtils.isEmpty(payInfo.getOrderId())) { //游戏方下单
            GiantSDKLog.getInstance().d(TAG, "payQuadaNia 接入方下单,提供订单号.start");
            // From here on, mInstancePayInfo is the caller's own object, so later edits through
            // either reference affect both.
            mInstancePayInfo = payInfo;
            try {
                if (payInfo.getJsonExtra() != null) {
                    mInstancePayInfo.setJsonExtra(payInfo.getJsonExtra());
                    ZTGiantCommonUtils.ZTLog.d("payQuadaNia", "订单参数： " + payInfo.getJsonExtra() + "order_id" + payInfo.getOrderId());
                }
                final String order_id = payInfo.getOrderId();
                if (order_id == null || order_id.length() == 0) {
                    ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10001", "创建订单失败：订单号不能为空");
                    ZTGiantCommonUtils.ZTLog.i("payQuadaNia", "创建订单失败：订单号不能为空");
                    ZTMessage message = new ZTMessage();
                    message.errcode = 5;
                    message.put("error", "创建订单失败");
                    sendMessage(3, message);
                } else {
                    mInstancePayInfo.setOrderId(order_id);
                    // Game "5078" shows a loading dialog and delays the callback by a random
                    // amount. nextInt(300) returns 0 to 299, so the delay is 200 to 499 ms, for
                    // example 87 + 200 = 287 ms.
                    if ("5078".equals(payInfo.getGameId())) {
                        if (gaPayLoadingDialog == null) {
                            gaPayLoadingDialog = new GAPayLoadingDialog(mActivity);
                        }
                        if (!gaPayLoadingDialog.isShowing()) {
                            gaPayLoadingDialog.show();
                        }
                        // The runnable is queued on libBaseHandler, so it runs on the main thread.
                        // As a posted Runnable with no ZTMessage, dispatchMessage hands it only to
                        // ztBaseDispatchMessage and the game listener does not see it.
                        libBaseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ZTMessage message1 = new ZTMessage();
                                message1.errcode = 0;
                                message1.put("order_id", order_id);
                                // The game is told the order id through what 19 before
                                // postPayQuadaNia runs. Both happen on the main thread.
                                sendMessage(19, message1);
                                if (gaPayLoadingDialog != null) {
                                    if (gaPayLoadingDialog.isShowing()) {
                                        gaPayLoadingDialog.dismiss();
                                    }
                                }
                                // Cleared so the next payment for this game creates a fresh
                                // dialog.
                                gaPayLoadingDialog = null;
                                IZTLibBase.this.postPayQuadaNia();
                            }
                        }, new Random().nextInt(300) + 200);
                    } else {
                        // Every other game gets the same order-id message and postPayQuadaNia,
                        // posted at once with no dialog.
                        libBaseHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ZTMessage message1 = new ZTMessage();
                                message1.errcode = 0;
                                message1.put("order_id", order_id);
                                sendMessage(19, message1);
                                IZTLibBase.this.postPayQuadaNia();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception while scheduling is reported with error code "10002" and sent to
                // the game as what 3 with errcode 5. The method still returns true below.
                e.printStackTrace();
                ZTGiantCommonUtils.ZTLog.i("payQuadaNia", "支付异常：" + e.getMessage());
                ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10002", "创建订单失败：订单号不能为空");
                ZTMessage message = new ZTMessage();
                message.errcode = 5;
                message.put("error", "创建订单失败");
                sendMessage(3, message);
            }

            GiantSDKLog.getInstance().d("payOrderQuadaNia", "接入方下单,提供订单号 。。。end");
            return true;
        } else {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:payQuadaNia sdk下单...     start");
            // Example: the first SDK-order payment sees false, sets the flag and goes on. A second
            // one sees true and returns false at once, until clearPaying resets the flag.
            if (isPaying()) {
                //在支付中，就退出
                return false;
            }
            mInstancePayInfo = payInfo;
            // Must come after the assignment above, because covertPayParams reads blanks from
            // payInfo but writes into mInstancePayInfo. Here both are the same object, so the
            // caller's payInfo is filled in place.
            covertPayParams(payInfo);
            // This branch has no catch, so a null mGameListener, meaning initQuadaNia never ran,
            // throws to the caller.
            mGameListener.payQuadaNia(this.mActivity, mInstancePayInfo, this, new ZTPayIntf() {
                @Override
                public void payStart() {
                }

                @Override
                public void payEnd(int errorCode) {
                    // postPayQuadaNia runs only for error code 0. Any other code leaves it unrun.
                    if (errorCode == 0) {
                        //支付完成才调用
                        postPayQuadaNia();
                    }
                }
            });
            return true;
        }
    }

    /**
     * First fills each blank field from the user info, the subclass or preferences. Then it
     * applies the "config.payment.method" override, which replaces adapter and channel even when
     * the game set them. Example: method "2" sets channel id "9" and keeps the adapter; "1" sets a
     * fixed adapter and channel "84".
     */
    public void covertPayParams(ZTPayInfo payInfo) {
        if (TextUtils.isEmpty(payInfo.getAdapter())) {
            mInstancePayInfo.setAdapter(getAdapter());
        }
        if (TextUtils.isEmpty(payInfo.getChannelId())) {
            mInstancePayInfo.setChannelId(getPlatform() + "");
        }
        if (TextUtils.isEmpty(payInfo.getServerName())) {
            mInstancePayInfo.setServerName(getUserInfo().get("zoneName"));
        }
        if (TextUtils.isEmpty(payInfo.getZoneId())) {
            mInstancePayInfo.setZoneId(getUserInfo().get("zoneId"));
        }
        if (TextUtils.isEmpty(payInfo.getCharName())) {
            //在ZTPayInfo中上传的角色名称为空时，获取getUserInfo中的charname
            mInstancePayInfo.setCharName(getUserInfo().get("charname"));
        }
        if (TextUtils.isEmpty(payInfo.getGameId())) {
            mInstancePayInfo.setGameId(getUserInfo().get("game_id"));
        }
        if (TextUtils.isEmpty(payInfo.getOpenid())) {
            mInstancePayInfo.setOpenid(getUserInfo().get("accid"));
        }
        if (TextUtils.isEmpty(payInfo.getCharId())) {
            mInstancePayInfo.setCharId(getUserInfo().get("charid"));
        }
        // When the last login type is "network", the account comes from "networkaccount" even if
        // that value is empty. Otherwise "account" is copied only when it is non-empty.
        if (TextUtils.isEmpty(payInfo.getAccount())) {
            //取我们自己登录出来的
            if ("network".equals(ZTSharedPrefs.getString(mActivity, "lastlogintype"))) {
                mInstancePayInfo.setAccount(ZTSharedPrefs.getString(mActivity, "networkaccount"));
            } else {
                if (!TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity, "account"))) {
                    mInstancePayInfo.setAccount(ZTSharedPrefs.getString(mActivity, "account"));
                }
            }
        }
        try {
            if ("1".equals(getUserInfo().get("config.payment.method"))) {
                mInstancePayInfo.setAdapter("google");
                mInstancePayInfo.setChannelId("84");
            } else if ("2".equals(getUserInfo().get("config.payment.method"))) {
                mInstancePayInfo.setChannelId("9");
            } else if ("4".equals(getUserInfo().get("config.payment.method"))) {
                //0ne支付（tstore 0ne渠道）
                mInstancePayInfo.setAdapter("onestore");
                mInstancePayInfo.setChannelId("169");
            } else if ("5".equals(getUserInfo().get("config.payment.method"))) {
                //now支付（tstore now渠道)
                mInstancePayInfo.setAdapter("nowgg");
                mInstancePayInfo.setChannelId("184");
            } else if ("6".equals(getUserInfo().get("config.payment.method"))) {
                mInstancePayInfo.setAdapter("catappult");
                mInstancePayInfo.setChannelId("185");
            }else if ("7".equals(getUserInfo().get("config.payment.method"))){
                mInstancePayInfo.setAdapter("taptapoverseas");
                mInstancePayInfo.setChannelId("207");

            }
        } catch (Throwable e) {

        }
        ZTGiantCommonUtils.ZTLog.out("covertPayParams", "covertPayParams...     end");
    }


    public void payOrderQuadaNia(ZTPayInfo payInfo) {
    }

    /**
     * 是否正在支付中
     */
    private boolean payIng = false;

    /**
     * Test-and-set under the instance lock. It returns the previous flag and always leaves it
     * true, so the first caller gets false and proceeds. Every later caller gets true until
     * clearPaying runs. Only the SDK-order branch of payQuadaNia consults it.
     */
    private synchronized boolean isPaying() {
        boolean result = payIng;
        if (!payIng)
            payIng = true;
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:isPaying|result：" + payIng);
        return result;
    }

    /**
     * This is the only place the paying flag is reset. Nothing in payQuadaNia's own callbacks calls
     * it, so a second SDK-order payment is refused until this is called.
     */
    public synchronized void clearPaying() {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:clearPaying");
        payIng = false;

    }

    /**
     * Subclass step that runs after an order is known. The game-order path calls it on the main
     * thread right after what 19. The SDK-order path calls it from payEnd only with error code 0.
     */
    protected abstract void postPayQuadaNia();

    @Deprecated
    public void getZoneIdforServices(final String serviceName, final String groupIds, final ZTNetCallBack callBack) {
    }

    @Deprecated
    public boolean isDisplayGameDialog() {
        return false;
    }

    /**
     * With no channel quit dialog in this base, quitting is reported to the game at once as what 4
     * with errcode 0.
     */
    public void quitQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "退出方法 quitQuadaNia 被调用");
        ZTMessage message = new ZTMessage();
        message.errcode = 0;
        sendMessage(4, message);
    }

    public String getGaAccountList() {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:getGaAccountList");
        ZTBuriedPoint.clientBuriedPoint8001(1, "13", 0, "");
        return "";
    }

    public void sendMobileCode(String param1, Map<String, String> param2) {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:sendMobileCode");
        ZTBuriedPoint.clientBuriedPoint8001(1, "12", 0, "");

    }


    /**
     * Resolution order: with params "type" = "fromBase", ZTService is called directly and the "15"
     * report is skipped. Otherwise the method is looked up on the singleton's runtime class and,
     * on ReflectException, on ZTService. A Boolean result is returned as is, any other result or
     * null gives true, and any Exception gives false with a "-1" report.
     */
    public boolean callFunction(String functionName, Map<String, String> params) {
        try {
            Log.d(TAG, "base callFunction " + functionName);
            if (params != null && params.size() > 0) {
                String type = params.get("type");
                if (!TextUtils.isEmpty(type) && "fromBase".equals(type)) {
                    Object obj = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService").method(functionName, params).get();
                    Log.d(TAG, "base callFunction " + obj);
                    if (obj instanceof Boolean) {
                        return (boolean) obj;
                    }
                    return true;
                }
            }
            Object obj = null;
            try {
                //如果调用的方法在实现类中存在，则优先调用
                ReflectUtils reflectUtils = ReflectUtils.reflect(getInstance().getClass());
                obj = reflectUtils.method(functionName, params).get();
            } catch (ReflectUtils.ReflectException e) {
                ReflectUtils reflectUtils = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService");
                obj = reflectUtils.method(functionName, params).get();
            }
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", 0, String.format("callFunction| FunctionName:%s, Param:%s",
                    functionName, params));
            if (obj instanceof Boolean) {
                return (boolean) obj;
            }
            return true;
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, String.format("callFunction| FunctionName:%s, Param:%s,Exception:%s ",
                    functionName, params, e.getMessage()));
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", -1, String.format("callFunction exception| FunctionName:%s, " +
                    "Param:%s,Exception:%s ", functionName, params, e.getMessage()));
            return false;
        }

    }

    /**
     * Same lookup order as callFunction, but only a String result is passed back. Any other
     * result, null or a failure becomes "".
     */
    public String CallFuncWithSync(String functionName, Map<String, String> params) {
        try {
            if (params != null && params.size() > 0) {
                String type = params.get("type");
                if (!TextUtils.isEmpty(type) && "fromBase".equals(type)) {
                    Object obj = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService").method(functionName, params).get();
                    Log.d(TAG, "base callFunction " + obj);
                    if (obj instanceof String) {
                        return (String) obj;
                    }
                    return "";
                }
            }
            Object obj = null;
            try {
                //如果调用的方法在实现类中存在，则优先调用
                ReflectUtils reflectUtils = ReflectUtils.reflect(getInstance().getClass());
                obj = reflectUtils.method(functionName, params).get();
            } catch (ReflectUtils.ReflectException e) {
                ReflectUtils reflectUtils = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService");
                obj = reflectUtils.method(functionName, params).get();
            }
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", 0, String.format("callFunction| FunctionName:%s, Param:%s",
                    functionName, params));
            if (obj instanceof String) {
                return (String) obj;
            }
            return "";
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, String.format("callFunction| FunctionName:%s, Param:%s,Exception:%s ",
                    functionName, params, e.getMessage()));
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", -1, String.format("callFunction exception| FunctionName:%s, " +
                    "Param:%s,Exception:%s ", functionName, params, e.getMessage()));
            return "";
        }
    }

    /**
     * Opens the base web page with the current game id and orientation. The hidden-tab extra
     * becomes "1" only when the URL contains "hiddenclienttab=1". Example:
     * "…?a=1&hiddenclienttab=1" gives "1", and "…?hiddenclienttab=0" gives "0".
     */
    public void openBaseWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "openWeb:  url is null ");
            return;
        }
        try {
            Intent intent = new Intent(this.mActivity, GAWebActivity.class);
            intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
            intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
            intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
            String hidden = "0";
            if (url.contains("hiddenclienttab=1")) {
                hidden = "1";
            }
            intent.putExtra(ZTBaseWebActivity.WEB_HIDDENTAB, hidden);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", 0, "openBaseWeb，url:" + url);

        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", -1, String.format("openBaseWeb exception| url:%s,Exception:%s ",
                    url, e.getMessage()));
        }
    }

    /**
     * Static variant that takes "url" and an explicit "hiddentab" from the map instead of scanning
     * the URL. Without a non-empty "url" it returns at once. The map is read before the try, so a
     * null map throws to the caller.
     */
    public static void openBaseWeb(Map<String, String> param) {
        String url = "";
        if (param.containsKey("url")) {
            url = param.get("url");
        }
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "openWeb:  url is null ");
            return;
        }
        String hidden = "0";
        if (param.containsKey("hiddentab")) {
            hidden = param.get("hiddentab");
        }
        try {
            Intent intent = new Intent(getInstance().getActivity(), GAWebActivity.class);
            intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
            intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
            intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
            intent.putExtra(ZTBaseWebActivity.WEB_HIDDENTAB, hidden);
            getInstance().getActivity().startActivity(intent);
            getInstance().getActivity().overridePendingTransition(0, 0);
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", 0, "openBaseWeb，url:" + url);

        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", -1, String.format("openBaseWeb exception| url:%s,Exception:%s ", url, e.getMessage()));
        }
    }

    /**
     * Forwards the event to the data SDK by reflection. Events whose name starts with "pt." never
     * produce the "17" report, whether the forward succeeds or fails. Example: "pt.click" is sent
     * with no report, while "login" is sent and reported.
     */
    public void onGAEvent(String gameId, String event, String eventData, int policy, boolean isCollectBasedata) {
        String desc = String.format("onGAEvent|gameId:%s, eventType:%s,eventdata:%s,policyType:%s,isCollectBasedata:%s",
                gameId, event, eventData, policy, isCollectBasedata);
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", mActivity).
                    method("event", event, eventData, policy, isCollectBasedata);
            GiantSDKLog.getInstance().d(TAG, "eventType = " + event + ",policyType=" + policy
                    + ",eventData=" + eventData + ",isCollectBaseData=" + isCollectBasedata);


            if (!TextUtils.isEmpty(event) && event.startsWith("pt.")) {
                return;
            }
            ZTBuriedPoint.clientBuriedPoint8001(1, "17", 0, desc);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, "onGAEvent|Exception:" + e.getMessage());
            e.printStackTrace();
            if (!TextUtils.isEmpty(event) && event.startsWith("pt.")) {
                return;
            }
            ZTBuriedPoint.clientBuriedPoint8001(1, "17", -1, String.format("onGAEvent exception|gameId:%s, eventType" +
                            ":%s,eventdata:%s,policyType:%s,isCollectBasedata:%s,exception:%s", gameId, event, eventData, policy,
                    isCollectBasedata, e.getMessage()));
        }
    }

    private void channelRealNameCallBack(JSONObject jsonObject) {
        GiantSDKLog.getInstance().d(TAG, "IZTBase:channelRealNameCallBack- " + jsonObject.toString());
    }

    /**
     * Bound to the main looper, so every message sent through sendMessage reaches the game
     * listener on the main thread, whatever thread sent it.
     */
    private Handler libBaseHandler = new Handler(Looper.getMainLooper()) {
        // Needs an "entity" JSONObject holding "openid"; a missing openid throws JSONException to
        // the caller's catch. "openidtype" is added only for a type below 1000, so 5 gives "5" and
        // 1001 is left out. The return value is not used by dispatchMessage.
        private boolean traceEvent1011(ZTMessage ztMessage) throws JSONException {
            if (!ztMessage.getJson_obj().has("entity")) {
                GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage-no entity，no trace 1010");
                return true;
            }
            JSONObject jsonObject = (JSONObject) ztMessage.getJson_obj().get("entity");
            JSONObject eventData = new JSONObject();
            eventData.put("openid", jsonObject.getString("openid"));
            if (jsonObject.has("account")) {
                eventData.put("account", jsonObject.getString("account"));
            }
            if (jsonObject.has("type")) {
                if (jsonObject.getInt("type") < 1000) {
                    eventData.put("openidtype", "" + jsonObject.getInt("type"));
                }
            }
            String language = ZTSharedPrefs.getString(mActivity, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            if (language == null || TextUtils.isEmpty(language)) {
                language = ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
            }
            eventData.put("SysLanguage", language);
            GiantSDKLog.getInstance()
                    .d("libBaseHandler:dispatchMessage|trace 1010，eventData：" + eventData.toString());
            ZTBuriedPoint.sdkBuriedPointSwitch("1011", eventData.toString());
            return false;
        }


        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage runs posted Runnables, such as the payment callbacks, and the
            // default handleMessage. After that, the subclass hook sees every message, including
            // those Runnables.
            super.dispatchMessage(msg);
            try {
                IZTLibBase.this.ztBaseDispatchMessage(msg);
            } catch (Exception e) {
                GiantSDKLog.getInstance().v(TAG, "libBaseHandler:dispatchMessage|info：" + e.getMessage());
            }
            // Every step below depends on a listener and a ZTMessage. Without mListener, a what 8
            // message does not set isInit and no report is sent.
            if (mListener != null) {
                // dispatchMessage的处理对象发生变化时，需要做类型的判断
                if (msg.obj instanceof ZTMessage) {
                    ZTMessage ztMessage = (ZTMessage) msg.obj;

                    /**
                     * 登录结果上报
                     */
                    try {
                        // What 1 is split by errcode. Zero runs the 1011 trace. Nonzero sends the
                        // message JSON and the code in a "12003" report and an "0" report with -1.
                        if (ztMessage.errcode == 0 && 1 == msg.what) {
                            traceEvent1011(ztMessage);
                        } else if (ztMessage.errcode != 0 && 1 == msg.what) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ga_msg", ztMessage.getJson_obj().toString());
                            jsonObject.put("ga_code", ztMessage.errcode);
                            ZTBuriedPoint.sdkBuriedPoint("12003", jsonObject.toString());
                            ZTBuriedPoint.clientBuriedPoint8001(1, "0", -1, ztMessage.getJson_obj().toString());
                        }
                    } catch (Throwable t) {
                        GiantSDKLog.getInstance().i(TAG, "libBaseHandler:dispatchMessage|info：" + t.getMessage());
                    }


                    // Device model, id, IP and MAC are written into the message itself before the
                    // listener call, so the game's JSON for a successful what 1 carries them.
                    // HpStub then needs "accid", an "entity" object and "gaplaySign" in that JSON,
                    // or it throws and the throw is printed.
                    if (ztMessage.errcode == 0 && 1 == msg.what) {
                        try {
                            //登录接口回调参数中添加设备信息
                            ztMessage.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                            ztMessage.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                            ztMessage.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                            ztMessage.put("mac", ZTDeviceInfo.getInstance().getAppMac());
                            ZTBuriedPoint.clientBuriedPoint8001(1, "0", 0, ztMessage.getJson_obj().toString());
                        } catch (Exception e) {
                            GiantSDKLog.getInstance().i(TAG, "libBaseHandler:dispatchMessage|Exception：" + e.getMessage());
                        }
                        try {
                            //用户登录成功时通知HpStub
                            HpStub.OnGiantUserLogin(ztMessage.getJson_obj().getString("accid"), ztMessage.getJson_obj().getJSONObject("entity").toString(), ztMessage.getJson_obj().getString("gaplaySign"));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else if (3 == msg.what) {
                        try {
                            //当游戏协议上未传空字符串，这个字段也会自动加上，避免数据后台空指针问题
                            ztMessage.put("order_id", TextUtils.isEmpty(mInstancePayInfo.getOrderId()) ? "" : mInstancePayInfo.getOrderId());
                            ztMessage.put("product_id", TextUtils.isEmpty(mInstancePayInfo.getProductId()) ? "" : mInstancePayInfo.getProductId());
                            ztMessage.put("order_type", TextUtils.isEmpty(mInstancePayInfo.getOrderType()) ? "" : mInstancePayInfo.getOrderType());
                            ztMessage.put("character", TextUtils.isEmpty(mInstancePayInfo.getCharName()) ? "" : mInstancePayInfo.getCharName());
                        } catch (Throwable t) {
                            GiantSDKLog.getInstance().v(TAG, "libBaseHandler:dispatchMessage|" + t.getMessage());
                        }
                        try {
                            if (ztMessage.errcode != 0) {
                                ZTBuriedPoint.clientBuriedPoint8001(1, "25", -1, ztMessage.getJson_obj().toString());
                            }
                        } catch (Throwable t) {
                            GiantSDKLog.getInstance().i(TAG, "libBaseHandler:dispatchMessage|Exception：" + t.getMessage());
                        }
                    } else if (34 == msg.what) {
                        //Athena的gpqq的自定查询结果回调

                    } else if (8 == msg.what) {//回调8的时候，需要添加8001，sdk初始化结束
                        // Set before the reports, so isInit already reads true when the game's
                        // listener runs for this message.
                        isInit = true;
                        ZTBuriedPoint.setFunctionBuriedPoint(2);
                        try {
                            Gson gson = new Gson();
                            // The static config props are turned into JSON by Gson, and the
                            // signature MD5 is added. The report result is 0 for errcode 0 and -1
                            // otherwise.
                            JSONObject propJson = new JSONObject(gson.toJson(ZTUserInfo.getProps()));
                            propJson.put("kestore_md5", Md5Util.getSignMd5Str());
                            ZTBuriedPoint.clientBuriedPoint8001(1, "1", (ztMessage.errcode == 0) ? 0 : -1, propJson.toString());
                        } catch (Throwable t) {

                        }
                        try {
                            HpStub.OnGiantSdkFinishedInit(getFrameworkVersion(), getUserInfo().get("game_id"), getPlatform() + "");
                        } catch (Throwable t) {

                        }
                    } else if (82 == msg.what) {
                        //分享数据保存到Athena

                        saveShareDataToAthena(ztMessage.getJson_obj().toString());
                    }

                    if (ztMessage.getJson_obj() != null) {
                        GiantSDKLog.getInstance().d(TAG, "libBaseHandler:dispatchMessage|json：" + ztMessage.getJson_obj());
                    }
                    GiantSDKLog.getInstance().d(TAG, "libBaseHandler -- what : " + msg.what + ", errorcode = " + ztMessage.errcode + ", data = "
                            + ztMessage.getJson_obj());

                    // The game gets the message after all the changes above. sendDataToAthena runs
                    // after it, in its own catch, so a failure there cannot affect the game
                    // callback that already ran.
                    mListener.onFinished(msg.what, ztMessage.errcode, ztMessage.getJson_obj());
                    try {
                        sendDataToAthena(msg.what, ztMessage.errcode, ztMessage.getJson_obj() != null ? ztMessage.getJson_obj().toString() : "");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    };

    /**
     * Subclass hook called for every dispatched message, before the listener. Exceptions from it
     * are logged and dispatch goes on, but Errors are not caught.
     */
    public void ztBaseDispatchMessage(Message msg) {

    }

    public interface ZTNetCallBack {
        public void callBack(final Bundle b);
    }

    /**
     * When no activity was bound, the current top activity is looked up and cached in mActivity,
     * so later calls return that same activity.
     */
    public final Activity getActivity() {
        if (mActivity == null) {
            mActivity = ActivityUtils.getTopActivity();
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:getActivity|Activity：" + mActivity.getClass());
        }
        return mActivity;
    }

    /**
     * Changes only mActivity. mGameActivity keeps the activity given to newInstance.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public final String getAppName() {
        return mAppName;
    }

    public boolean isLandscape() {
        GiantSDKLog.getInstance().d("IZTLibBase：isLandscape|result：" + mIsLandScape);
        return mIsLandScape;
    }

    /**
     * Lets subclasses post work or messages to the same main-thread handler that delivers game
     * callbacks.
     */
    public Handler getBaseHandler() {
        return libBaseHandler;
    }

    /**
     * Same lazy lookup as getActivity, and it returns the activity as the context.
     */
    public final Context getContext() {
        if (mActivity == null) {
            mActivity = ActivityUtils.getTopActivity();
            GiantSDKLog.getInstance().d("IZTLibBase：getContext|Activity：" + mActivity.getClass());
        }
        return mActivity;
    }

    public final boolean getDebugMode() {
        return isPrintLog;
    }

    public final boolean getDebugModeGame() {
        return isPrintLogGame;
    }

    /**
     * Turns on both log flags at any time, the same effect a non-empty "config.log" has during
     * init.
     */
    public final void enableDebugMode() {
        GiantSDKLog.getInstance().d("IZTLibBase：enableDebugMode");
        isPrintLog = true;
        isPrintLogGame = true;
    }

    /**
     * Lifecycle forwarders follow one pattern: each optional plugin or HpStub call sits in its own
     * catch, so a plugin class that is absent is skipped without affecting the others.
     */
    public void onResumeQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onResume", "生命周期方法 onResume 被调用");
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordResume");
            Log.d("base", "ScreenRecordResume  record_plugin ");
        } catch (Throwable t) {

        }
        try {
            HpStub.OnResume();
        } catch (Throwable t) {

        }
    }


    public void onPauseQuadaNia() {
        GiantSDKLog.getInstance().d("onPause", "生命周期方法 onPause 被调用");
        try {
            HpStub.OnPause();
        } catch (Throwable t) {

        }
    }

    public void onRestartQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "生命周期方法 onRestart 被调用");
        try {
            HpStub.OnRestart();
        } catch (Throwable t) {

        }
    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        ZTGiantCommonUtils.ZTLog.out("onActivityResult", " 方法 onActivityResult 被调用");
        try {
            // The activity result goes to three receivers in turn: the share plugin, the
            // screen-record plugin and the payment plugin. Each is skipped if its class cannot be
            // reached.
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform").method("handleResult", requestCode, resultCode, data);
            Log.d("base", "onActivityResultQuadaNia  share_plugin ");
        } catch (Exception e) {

        }
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("onRecordActivityResult", requestCode, resultCode, data);
            Log.d("base", "onActivityResultQuadaNia  record_plugin ");
        } catch (Throwable e) {

        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onActivityResult", requestCode, resultCode, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    public void onSaveInstanceState(Bundle outState) {
        ZTGiantCommonUtils.ZTLog.out("onSaveInstanceState", "生命周期方法 onSaveInstanceState 被调用");
    }

    @Deprecated
    public void onSaveInstanceStateQuadaNia(Bundle outState) {
        ZTGiantCommonUtils.ZTLog.out("onSaveInstanceStateQuadaNia", "生命周期方法 onSaveInstanceStateQuadaNia 被调用");

    }

    public void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults) {
        ZTGiantCommonUtils.ZTLog.out("onRequestPermissionsResultQuadaNia", "生命周期方法 onRequestPermissionsResultQuadaNia 被调用");
    }

    public void onNewIntentQuadaNia(Intent intent) {
        ZTGiantCommonUtils.ZTLog.out("onNewIntent", " 方法 onNewIntent 被调用");
        try {
            // The share handler gets 0 for both request and result codes, with only the new intent
            // carrying data.
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform").method("handleResult", 0, 0, intent);
            Log.d(TAG, "onActivityResultQuadaNia  Share's Plugin HandleResult");
        } catch (Exception e) {

        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onNewIntent", intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
        ZTGiantCommonUtils.ZTLog.out("giant", "onConfigurationChanged quadania");
    }

    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
        ZTGiantCommonUtils.ZTLog.out("onWindowFocusChangedQuadaNia", "生命周期方法 onWindowFocusChangedQuadaNia 被调用");
    }

    public void onStartQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onStart", "生命周期方法 onStart 被调用");
        try {
            HpStub.OnStart();
        } catch (Throwable t) {

        }
    }

    public void onStopQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onStop", "生命周期方法 onStop 被调用");
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordStop");
            Log.d("base", "ScreenRecordStop  record_plugin ");
        } catch (Throwable t) {

        }
        try {
            HpStub.OnStop();
        } catch (Throwable t) {

        }
    }


    /**
     * Releases plugins, anti-addiction activity and HpStub, then clears isInit, the web entry, any
     * open real-name dialog and the stored activity list. The singleton and user info stay in
     * place, so the next use goes through the normal init again.
     */
    public void destroyQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("destroyQuadaNia", "生命周期方法 destroyQuadaNia 被调用  ");
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onDestroy");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordDestroy");
            Log.d("base", "ScreenRecordDestroy  record_plugin ");
        } catch (Throwable t) {

        }
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("BarrageDestroy");
            Log.d("base", "BarrageDestroy ");
        } catch (Throwable t) {

        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.ui.ShareUIDelegate").method("getInstance").method("onDestroy");
            Log.d("base", "share release ");
        } catch (Throwable t) {

        }
        try {
            GAAntiAddictionApi.getInstance().cancelActive();
        } catch (Throwable t) {

        }
        try {
            HpStub.OnDestroy();
        } catch (Throwable t) {

        }
        // From here isInit reports false until a new what 8 is dispatched.
        isInit = false;
        try {
            Log.d("base", "athena release ");
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("onDestroy");

        } catch (Throwable t) {

        }
        try {
            //关闭已显示的实名认证弹窗
            GAAntiAddictionApi giantService = GAAntiAddictionApi.getInstance();
            if (giantService != null) {
                if (giantService.mGARealNameDialog != null) {
                    giantService.mGARealNameDialog.dismiss();
                    Log.d(TAG, "关闭已经显示的框 ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
                Log.d(TAG, "Clear ArrayList: ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null message is dropped. Delivery is always queued, so even on the main thread the
     * listener runs later, not inside this call.
     */
    final public void sendMessage(int what, ZTMessage msg) {
        if (msg == null)
            return;
        Message message = libBaseHandler.obtainMessage();
        message.what = what;
        message.obj = msg;
        libBaseHandler.sendMessage(message);
    }

    @Override
    public int hashCode() {
        // Same identity hash as Object.
        return super.hashCode();
    }

    public void realNameAuth() {
        ZTGiantCommonUtils.ZTLog.out("realNameAuth", "实名认证操作");
        ZTBuriedPoint.clientBuriedPoint8001(1, "8", 0, "");
    }

    //扫码登录
    public void scanCodeLogin() {
        // No scan login exists in this base, so the game is told it failed with what 25 and
        // errcode -1.
        ZTMessage message = new ZTMessage();
        message.errcode = -1;
        getInstance().sendMessage(25, message);  //回调给游戏方失败
    }

    @Deprecated
    public void openBBSZTGame(String from, String title) {
        ZTBaseUtils.openBBSZTGame(mActivity, from, title, isLogined());
    }

    @Override
    public void bindLocalNotification(Map<String, String> localNotification) {
        super.bindLocalNotification(localNotification);
    }

    public void showActiveView() {
        try {
            // Reports "19" with 0 after the plugin call, or with -1 and the message when
            // reflection fails.
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance").method("showActiveView");
            ZTBuriedPoint.clientBuriedPoint8001(1, "19", 0, "");

        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "19", -1, "showActiveView exception|" + e.getMessage());
        }
    }

    public void closeActiveView() {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance").method("closeActiveView");
        } catch (Exception e) {
        }

    }

    public void checkActived(String userId, String channelId, String account) {
        try {
            // The report with 0 is sent only after the plugin call returns. Any failure reports -1
            // with all three arguments.
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance").method("checkActived", userId, channelId, account);
            String desc = String.format("checkActived|userId:%s,channelID:%s,account:%s", userId, channelId, account);
            ZTBuriedPoint.clientBuriedPoint8001(1, "18", 0, desc);

        }catch (Exception e) {
            String desc = String.format("checkActived exception|userId:%s,channelID:%s,account:%s,exception:%s", userId, channelId, account, e
                    .getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1, "18", -1, desc);
            GiantSDKLog.getInstance().v(TAG, "checkActived:" + e.getMessage());

        }
    }

    public void setLocalLanguage(String languageType) {
        try {
            // Only five codes are accepted. Example: "en-US" is stored in both language keys,
            // while "fr-FR", null or "" leave both untouched.
            if (TextUtils.isEmpty(languageType) || !("zh-CN".equals(languageType) || "en-US".equals(languageType) ||
                    "ja-JP".equals(languageType) || "zh-TW".equals(languageType) || "kr-KO".equals(languageType))) {
                Log.d(TAG, "setLocalLanguage language not verification");
                return;
            }
            Log.d(TAG, "setLocalLanguage " + languageType);

            ZTSharedPrefs.putPair(mActivity, ZTConsts.SharePreferenceParams.EVVENIA_GAME_LANGUAGE, languageType);
            ZTSharedPrefs.putPair(mActivity, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, languageType);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void setDataToAthena(String athenaData) {
        try {
            // Reports "5005" with 0 on success and -1 on a reflection failure.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("setDataToAthena", athenaData);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5005", 0, "setDataToAthena");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5005", -1, "setDataToAthena exception|" + e.getMessage());

        }

    }

    public void openAthenaBrowser(String url, String info) {
        try {
            // Reports "5000" with 0 on success and -1 on failure. The overload below does the same
            // but passes the activity and a title.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("openAthenaWeb", url, info);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", 0, "openAthenaBrowser");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", -1, "openAthenaBrowser exception|" + e.getMessage());

        }

    }

    //加上自定义标题
    public void openAthenaBrowser(Activity activity, String url, String info, String title) {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("openAthenaWeb", activity, url, info, title);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", 0, "openAthenaBrowser");

        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", -1, "openAthenaBrowser exception|" + e.getMessage());

        }

    }

    public String getTopActivityName() {
        try {
            // Returns "" when there is no top activity or the lookup throws.
            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null)
                return activity.getLocalClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * After this, isLogined is false, because accid is null, and "covert_accid" is cleared. The
     * game then gets what 7 with errcode 0. Anti-addiction data is cleared first.
     */
    public void logoutQuadania() {
        GAAntiAddictionApi.getInstance().clear();//清除本地保存的防沉迷时间
        GiantSDKLog.getInstance().d(TAG, "logoutZtgame注销接口被调用 。。。");
        getUserInfo().set("accid", null);

        ZTSharedPrefs.putPair(mActivity, "covert_accid", "");
        ZTMessage ztmessage = new ZTMessage();
        ztmessage.errcode = 0;
        sendMessage(7, ztmessage);
    }

    public void offlineLogin() {
        ZTGiantCommonUtils.ZTLog.out("offlineLogin", "断线重连操作");
        ZTBuriedPoint.clientBuriedPoint8001(1, "10", 0, "");

    }

    public void toolBarQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "show toolbar quadania");
    }

    public void hideToolBar() {
        GiantSDKLog.getInstance().d(TAG, "hide toolbar quadania");
    }

    /**
     * Opens a community page in ZTBaseWebActivity. It returns without action when entity or
     * gaplaySign is missing and isLogined is false. Type "ZT" builds the newer query with "sign",
     * "gid", "openid", "avatarid" and a millisecond "time". Any other type uses the older query,
     * which the "funLogin_Close" switch can turn off.
     */
    public void funLogin(Map<String, String> intentMap) {
        GiantSDKLog.getInstance().d("GiantBase", "IZTLibBase:funLogin()");
        String closeStr = IZTLibBase.getInstance().getUserInfo().get("funLogin_Close");
        try {
            String zoneId = "";
            String character = "";
            String serverName = "";
            String entity = "";
            String gaplaySign = "";
            String extra = "";
            String avatarid = "";
            String type = "";
            if (intentMap != null) {
                extra = intentMap.get("extra");
                zoneId = intentMap.get("zone_id");
                character = intentMap.get("character");
                serverName = intentMap.get("server_name");
                entity = intentMap.get("entity");
                gaplaySign = intentMap.get("gaplaySign");
                type = intentMap.get("type");
                avatarid = intentMap.get("avatarid");
            }
            // Example: an empty map while logged in goes on, using the stored entity and
            // gaplaySign. The same map while logged out returns here.
            if ((TextUtils.isEmpty(entity) || TextUtils.isEmpty(gaplaySign)) && !isLogined()) {
                Log.e("giant", "entity或者gaplaySign为null且没有登录不能进行社区操作");
                return;

            }
            String lang = ZTSharedPrefs.getString((Context) mActivity, "evvenia_base_Language");
            // Language falls back to "zh-CN" when nothing is stored.
            if (TextUtils.isEmpty(lang)) {
                lang = "zh-CN";
            }
            boolean isNewCommunityLogin = (!TextUtils.isEmpty(type)) && (type.equals("ZT"));
            if (isNewCommunityLogin) {
                //新社区
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("entity=").append(TextUtils.isEmpty(entity) ? getUserInfo().get("entity") : entity).append("&")
                        .append("sign=").append(TextUtils.isEmpty(gaplaySign) ? getUserInfo().get("gaplaySign") : gaplaySign).append("&")
                        .append("gid=").append( StringUtils.getUnNullString(getUserInfo().get("game_id"))).append("&")
                        .append("zone_id=").append(StringUtils.getUnNullString(zoneId)).append("&")
                        .append("character=").append(StringUtils.getUnNullString(character)).append("&")
                        .append("server_name=").append(StringUtils.getUnNullString(serverName)).append("&")
                        .append("extra=").append(StringUtils.getUnNullString(extra)).append("&")
                        .append("openid=").append(StringUtils.getUnNullString(getUserInfo().get("accid"))).append("&")
                        .append("avatarid=").append(StringUtils.getUnNullString(avatarid)).append("&")
                        .append("time=").append(System.currentTimeMillis() + "").append("&")
                        .append("lang=").append(lang);

                Intent intent = new Intent(getInstance().getActivity(), ZTBaseWebActivity.class);
                intent.putExtra(ZTBaseWebActivity.WEB_URL, String.format("https://community.example/dist/?%s", stringBuffer.toString()));
                intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
                intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
                getInstance().getActivity().startActivity(intent);
                getInstance().getActivity().overridePendingTransition(0, 0);

            } else {
                //老社区
                if (("1").equals(closeStr)) {
                    GiantSDKLog.getInstance().i("GiantBase", "IZTLibBase:funLogin -- The funlogin on-off is off");
                    return;
                }

                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("entity=").append(TextUtils.isEmpty(entity) ? getUserInfo().get("entity") : entity).append("&")
                        .append("gaplaySign=").append(TextUtils.isEmpty(gaplaySign) ? getUserInfo().get("gaplaySign") : gaplaySign).append("&")
                        .append("game_id=").append(StringUtils.getUnNullString(getUserInfo().get("game_id"))).append("&")
                        .append("zone_id=").append(StringUtils.getUnNullString(zoneId)).append("&")
                        .append("character=").append(StringUtils.getUnNullString(character)).append("&")
                        .append("server_name=").append(StringUtils.getUnNullString(serverName)).append("&")
                        .append("extra=").append(StringUtils.getUnNullString(extra)).append("&")
                        .append("lang=").append(lang);

                Intent intent = new Intent(mActivity, ZTBaseWebActivity.class);
                intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
                intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
                intent.putExtra(ZTBaseWebActivity.WEB_URL, String.format("https://channel.example/game/fun/login?%s", stringBuffer.toString()));
                mActivity.startActivity(intent);
                this.mActivity.overridePendingTransition(0, 0);
            }

            // Reports "14" only after a page was started. The early returns and any throwable send
            // no report.
            ZTBuriedPoint.clientBuriedPoint8001(1, "14", 0, String.format("funLogin|param:%s", intentMap));
        } catch (Throwable t) {

        }
    }

    @Deprecated
    public void callMethodByName(String methodName, JSONObject param) {
        try {
            // Only a public method on the runtime class that takes a single JSONObject is found.
            // Any other signature, or an exception from the call, is only printed.
            Method method = getInstance().getClass().getMethod(methodName, JSONObject.class);
            method.invoke(getInstance(), param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
