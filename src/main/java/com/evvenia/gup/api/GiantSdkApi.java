/*
 * Acts as a single shared front end for login, account switching, third-party binding, payment,
 * user-center pages, a floating view and a click sound. It turns host calls into screens,
 * presenter requests or stored-account lookups, and reports outcomes through
 * IZTLibBase.sendMessage or ZTLibGiant messages. onCreate or setActivity must run first, because
 * many methods use mActivity, the saved current UID in preferences and the local account database
 * to find an auth code. mInvocation records whether the current flow came from the UI (doLogin) or
 * from interface calls (login, sendMobileCode, getGaAccountList), and later pages and completion
 * handlers read it. Login, bind and unbind authorizations share one callback, and the static
 * thirdLoginType picks its branch.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpmodel.EmailNoUiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.presenter.OneKeyLoginPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.FloatView;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ManifestMetaData;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.antiaddiction.GARealNameDialog;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Only one instance exists, built through SingletonHolder. Callers, and the callbacks below, reach
 * it with getInstance().
 */
public class GiantSdkApi {
    private static final String LOGTAG = "GiantSdkLogin";
    private final static String TAG = "GiantSdkApi";

    /**
     * Private, so SingletonHolder.INSTANCE stays the sole instance.
     */
    private GiantSdkApi() {
    }

    /**
     * Created lazily by showOrHideFloating for mActivity, shown and hidden by onResume and
     * onPause, and destroyed and cleared in onDestroy.
     */
    private FloatView mFloatView;
    /**
     * Selects what mMShareSDKCallback does with an authorization result: 1 means bind (set by
     * bindGupType), 2 means unbind (set by unBindGupType), 0 means login. Every callback branch
     * resets it to 0 before forwarding the result.
     */
    private static volatile int thirdLoginType = 0;
    /**
     * UI when the current flow began in doLogin or on the fastLogin guest path; INTERFACE when it
     * began in login, sendMobileCode or getGaAccountList. doSwitch, the webview pages and
     * getmInvocation read it.
     */
    private GiantInvocation mInvocation = GiantInvocation.UI;

    private static boolean isShowFloating = false;

    /**
     * Both fields stay unset unless initSound passes its overseas and config_click_sound checks;
     * soundID is the load handle that playSound plays.
     */
    private SoundPool soundPool;//声明一个SoundPool
    private int soundID;//创建某个声音对应的音频ID


    /**
     * The JVM initializes this nested class only on first access, so the instance is built lazily
     * by the first getInstance call and is created exactly once.
     */
    private static class SingletonHolder {
        private static GiantSdkApi INSTANCE = new GiantSdkApi();
    }


    public static GiantSdkApi getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Stamped with the wall-clock time each time doLogin gets past its mActivity check.
     */
    public static volatile long startLoginTime;
    public static volatile String token = "";
    public static volatile String authorize_code = "";
    public static volatile String web_redirect_uri = "";
    public static volatile boolean isCallLogin = false;
    /**
     * Set by actionSwitch. The next doLogin that finds stored accounts opens the account switch
     * screen instead of auto-login, then clears it.
     */
    public static boolean isActionSwitch = false;
    /**
     * Host activity used for every Intent, preference and database call. It is set by onCreate or
     * setActivity and nulled by onDestroy, so those calls need a setter to have run.
     */
    private Activity mActivity;
    /**
     * Polling timer for startNewLogin. endNewLogin cancels and nulls it, and startNewLogin builds
     * a new one, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    private TimerTask task;

    /**
     * Milliseconds counted by the startNewLogin task: reset to 0 at each start and advanced by 500
     * on each tick that finds no phone info.
     */
    private volatile long startTime = 0;


    /**
     * Initializes payment, removes the old account database, migrates saved account preferences
     * and loads the click sound, recording errcode 0, or -1 if any of these throws.
     */
    public void onCreate(Activity activite) {
        Log.i("giant", "GiantSdkApi-onCreate 初始化操作");

        ZTMessage message = new ZTMessage();
        try {
            getInstance();
            mActivity = activite;
            PayPlatformSdk.getInstance().initSDK(mActivity);
            // Set before the remaining steps, so an exception in any later step still replaces it
            // with -1 in the catch block.
            message.errcode = 0;
            GiantAccountUtil.deleteOLDDB(mActivity);
            GiantUtil.saveAccountIntoSPNullOld(mActivity);
            initSound();
        } catch (Throwable exception) {
            GiantSDKLog.getInstance().d("GiantSDKLogin", "GiantSdkApi:onCreate-init exception");
            message.errcode = -1;
        }

        try {
            // When IZTLibBase reports it is not initialized, the launch intent of mActivity goes
            // to ZTLibGiant.doOauth. Any failure here is only printed, and the message below is
            // still sent.
            if(!IZTLibBase.isInit(null)) {
                ((ZTLibGiant) IZTLibBase.getInstance()).doOauth(mActivity.getIntent());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reports the init result to the host as message type 8, whether or not the steps above
        // succeeded.
        IZTLibBase.getInstance().sendMessage(8, message);
    }

    /**
     * Replaces the activity used by later calls without repeating any of the onCreate setup.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void onResume() {
        // Does nothing until showOrHideFloating has created the view.
        if (mFloatView != null) mFloatView.show();
    }

    public void onPause() {
        if (mFloatView != null) mFloatView.hide();
    }

    /**
     * Releases the sound pool and the floating view, swallowing any exception so that polling is
     * still stopped and mActivity cleared afterwards.
     */
    public void onDestroy() {
        try {
            if (soundPool != null) {
                soundPool.release();
            }
            if (mFloatView != null) {
                mFloatView.destroy();
            }
            mFloatView = null;
        } catch (Exception e) {
        }

        // Cancels any one-key login poll before mActivity is cleared, because that poll's task
        // starts activities through mActivity.
        endNewLogin();
        mActivity = null;
    }


    /**
     * Chooses the login screen from the stored accounts. With none: the main login screen
     * (overseas) or one-key polling (domestic). With some: the account switch screen when a switch
     * is pending or isAutoLogin is false, else a progress screen that auto-logs in the last stored
     * account. Returns at once when mActivity is unset; any exception is only printed.
     */
    public void doLogin(boolean isAutoLogin) {
        if (mActivity == null) {
            Log.e("GiantSdkApi", "doLogin: no init,please init suss");
            return;
        }
        // Every doLogin marks the flow as UI-driven before choosing a screen.
        mInvocation = GiantInvocation.UI;
        startLoginTime = System.currentTimeMillis();
        GLog.w("doLogin", "登录操作  ");
        try {
            // The last element of this list is the account used both to fill an empty current UID
            // and for auto-login.
            List<AccountBean> listAccount = DBManager.getInstance(mActivity)
                    .queryAll();
            int accountListSize = listAccount.size();
            // Overseas builds start activities from a separate UI package and skip both the
            // polling path and the ga_is_auto_login check.
            if (ZTGiantTools.isOverseas()) {
                if (accountListSize <= 0) {
                    Intent mainintent = new Intent();
                    mainintent.setClassName(mActivity.getPackageName(),
                            "com.evvenia.abroadgup.ui.MainGiantActivity");
                    mActivity.startActivity(mainintent);
                    return;
                } else if (TextUtils.isEmpty(ZTSharedPrefs.getString(
                        mActivity, GiantConsts.UserInfo.GIANT_USER_UID))
                        && accountListSize > 0) {
                    AccountBean accountSQL = listAccount
                            .get(accountListSize - 1);


                    GiantUtil.saveAccountIntoSP(mActivity, accountSQL);
                }

                // A pending switch and an explicit non-auto login both show the account switch
                // screen; isActionSwitch is consumed here, so a following doLogin can auto-login
                // again.
                if (isActionSwitch || !isAutoLogin) {
                    Intent intent = new Intent();
                    intent.setClassName(mActivity.getPackageName(),
                            "com.evvenia.abroadgup.ui.AccountSwitchActivity");
                    mActivity.startActivity(intent);
                    isActionSwitch = false;
                } else {
                    if (isAutoLogin && listAccount != null && accountListSize > 0) {
                        // Reversing and then taking index 0 picks the same account as get(size -
                        // 1): [A, B, C] becomes [C, B, A] and C is used. The reversal changes the
                        // list returned by queryAll.
                        Collections.reverse(listAccount);

                        AccountBean accountSQL = listAccount.get(0);

                        GiantUtil.saveAccountIntoSP(mActivity, accountSQL);
                        Intent intent = new Intent();
                        intent.setClassName(mActivity.getPackageName(),
                                "com.evvenia.abroadgup.ui.ProgressActivity");
                        intent.putExtra("AccountBean", accountSQL);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClassName(mActivity.getPackageName(),
                                "com.evvenia.abroadgup.ui.AccountSwitchActivity");
                        mActivity.startActivity(intent);

                    }
                }
            } else {
                // A domestic login with no stored accounts waits for one-key login readiness
                // before choosing a screen.
                if (accountListSize <= 0) {
                    startNewLogin();
                } else {
                    if (TextUtils.isEmpty(ZTSharedPrefs.getString(
                            mActivity, GiantConsts.UserInfo.GIANT_USER_UID))
                            && accountListSize > 0) {
                        AccountBean accountSQL = listAccount
                                .get(accountListSize - 1);
                        GiantUtil.saveAccountIntoSP(mActivity, accountSQL);
                    }
                    if (isActionSwitch || !isAutoLogin) {
                        Intent intent = new Intent();
                        intent.setClassName(mActivity.getPackageName(),
                                "com.evvenia.gup.ui.AccountSwitchActivity");
                        mActivity.startActivity(intent);
                        isActionSwitch = false;
                    } else {
                        // A true ga_is_auto_login flag diverts this one auto-login to the account
                        // switch screen and is then reset, so later calls auto-login again unless
                        // it is set again.
                        if (ZTSharedPrefs.getBoolean(mActivity, "ga_is_auto_login")) {
                            ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", false);
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(),
                                    "com.evvenia.gup.ui.AccountSwitchActivity");
                            mActivity.startActivity(intent);
                            return;
                        }
                        if (isAutoLogin && listAccount != null
                                && accountListSize > 0) {
                            Collections.reverse(listAccount);
                            AccountBean accountSQL = listAccount.get(0); // 取出第一个数据

                            GiantUtil.saveAccountIntoSP(mActivity, accountSQL);
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(),
                                    "com.evvenia.gup.ui.ProgressActivity");
                            intent.putExtra("AccountBean", accountSQL);
                            mActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(),
                                    "com.evvenia.gup.ui.AccountSwitchActivity");
                            mActivity.startActivity(intent);
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Polls the one-key login manager every 500 ms, starting at once. A false result code opens
     * the main login screen. Available phone info opens the one-key screen when the button list
     * has "2", else the main screen. No info yet keeps counting until a timeout falls back to the
     * main screen.
     */
    private void startNewLogin() {
        if (timer == null) {
            timer = new Timer();
        }
        //  polling :轮询, 查询
        GiantSDKLog.getInstance().i("GiantSdkApi:startNewLogin");
        startTime = 0;
        // A maxTime outside 1..10 becomes 4. With 4 the timeout is 1000 + 4 * 1000 = 5000 ms,
        // reached on the tenth empty tick at about 4.5 s, because the first tick runs with no
        // delay.
        if (GAOneKeyLoginManager.maxTime > 10 || GAOneKeyLoginManager.maxTime < 1) {
            GAOneKeyLoginManager.maxTime = 4;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                GiantSDKLog.getInstance().i("GiantSdkApi:startNewLogin-run" + startTime);
                try {
                    // Runs on the Timer thread; both values are read afresh on each tick.
                    String phoneInfo = GAOneKeyLoginManager.getPhoneInfoStatus();
                    boolean resultCode = GAOneKeyLoginManager.isResultCode();
                    if (!resultCode) {
                        Intent mainintent = new Intent();
                        mainintent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
                        mActivity.startActivity(mainintent);
                        endNewLogin();
                    } else if (!TextUtils.isEmpty(phoneInfo)) {
                        // The configured list is split on '|'. "1|2|3" contains the token "2" and
                        // opens OneKeyLoginActivity, while "1|3" falls through to
                        // MainGiantActivity.
                        String button_array = IZTLibBase.getUserInfo().get("config.login_button_list");
                        String[] button = RegexUtils.getSplits(button_array, "\\|");
                        for (int i = 0; i < button.length; i++) {
                            if ("2".equals(button[i])) {
                                Intent mainintent = new Intent();
                                mainintent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.OneKeyLoginActivity");
                                mActivity.startActivity(mainintent);
                                endNewLogin();
                                return;
                            }
                        }
                        Intent mainintent = new Intent();
                        mainintent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
                        mActivity.startActivity(mainintent);
                        endNewLogin();
                    } else {
                        // Measures time by counting ticks rather than reading the clock: each tick
                        // without phone info adds the 500 ms period.
                        startTime = startTime + 500;
                        if (startTime >= (1000 + (GAOneKeyLoginManager.maxTime * 1000))) {
                            startMainLogin();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Any failure during a tick is printed and ends in startMainLogin.
                    startMainLogin();

                }
            }
        };
        timer.schedule(task, 0, 500);
    }

    /**
     * Calling this again once timer is null does nothing; a later startNewLogin creates a fresh
     * Timer.
     */
    private void endNewLogin() {
        try {
            GiantSDKLog.getInstance().i("GiantSdkApi:endNewLogin");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Opens the domestic main login screen, then ends polling; exceptions are printed rather than
     * thrown back into the timer task.
     */
    private void startMainLogin() {
        try {
            Intent mainintent = new Intent();
            mainintent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
            mActivity.startActivity(mainintent);
            endNewLogin();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Only saves giant_user_is_logout = true in preferences; while that flag is set, doUserCenter
     * opens nothing.
     */
    public void doLogout() {
        GLog.w("doLogout", "注销操作");

        ZTSharedPrefs.putPair(mActivity, "giant_user_is_logout", true);
    }


    /**
     * Starts one-key phone authorization. On result code 1000, the token from the JSON message and
     * the app id from manifest metadata go to OneKeyLoginPresenter as an INTERFACE login with the
     * fixed value "1001".
     */
    public static void QuickPhoneLogin(Map<String, String> map) {

        try {
            GAOneKeyLoginManager.loginAuth(new IGACommonListener() {
                @Override
                public void onFinished(int type, int resultCode, String message) {
                    if (1000 == resultCode) {
                        GiantSDKLog.getInstance().i("OneKeyLoginActivity:loginAuth-success");
                        try {
                            JSONObject jsonObj = new JSONObject(message);
                            String token = jsonObj.optString("token");
                            String appid = ManifestMetaData.getMetadata(IZTLibBase.getInstance().getContext(), "EVVENIA_ONEKEY_LOGIN_APPID");
                            OneKeyLoginPresenter mOneKeyLoginPresenter = new OneKeyLoginPresenter();
                            mOneKeyLoginPresenter.oneKeyLogin(GiantInvocation.INTERFACE, "1001", appid, token);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(message);
                            // Failure text becomes innerDesc followed by innerCode in full-width
                            // brackets: innerDesc "timeout" with innerCode "7" gives "timeout（7）".
                            // A message that is not JSON is logged unchanged.
                            String innerDesc = jsonObj.optString("innerDesc") + "（" + jsonObj.optString("innerCode") + "）";
                            message = innerDesc;
                        } catch (Throwable t) {
                        }
                        GiantSDKLog.getInstance().i("QuickPhoneLogin:loginAuth-failed" + message);
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Same authorization as QuickPhoneLogin, but a successful token binds the phone to the current
     * account. The auth code of the saved current UID goes into the request headers, and the
     * outcome goes to responseCallback.
     */
    public void QuickPhoneBind() {
        try {
            GAOneKeyLoginManager.loginAuth(new IGACommonListener() {
                @Override
                public void onFinished(int type, int resultCode, String message) {
                    if (1000 == resultCode) {
                        GiantSDKLog.getInstance().i("OneKeyLoginActivity:loginAuth-success");
                        try {
                            JSONObject jsonObj = new JSONObject(message);
                            String token = jsonObj.optString("token");
                            String appid = ManifestMetaData.getMetadata(IZTLibBase.
                                    getInstance().getContext(), "EVVENIA_ONEKEY_LOGIN_APPID");

                            String userUID = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                            String userAuthCode = DBManager.getInstance(mActivity).queryAuthCode(userUID);
                            Map<String, Object> headerMap = GiantRequest.requestHeader(userAuthCode);
                            ThirdBindApi.mobileFlashBindings(mActivity, "1001", appid, token, "", headerMap, responseCallback);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(message);
                            String innerDesc = jsonObj.optString("innerDesc") + "（" + jsonObj.optString("innerCode") + "）";
                            message = innerDesc;
                        } catch (Throwable t) {
                        }
                        GiantSDKLog.getInstance().i("QuickPhoneBind:loginAuth-failed" + message);
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Returns the stored auth code of the saved current UID while logged in. Returns an empty
     * string when not logged in or when the lookup throws.
     */
    public String apiGetAuthCode() {
        String userAuthCode = "";
        try {
            if (IZTLibBase.getInstance().isLogined()) {
                String userUID = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                userAuthCode = DBManager.getInstance(mActivity).queryAuthCode(userUID);
            }
        } catch (Exception e) {
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        return userAuthCode;
    }

    /**
     * Opens the user center only when logged in and the logout flag is not set. Overseas builds
     * open the overseas URL in the browser; other builds open the webview with action 0 and the
     * current auth code.
     */
    public void doUserCenter() {
        GLog.w("doUserCenter", "用户中心操作  ");
        if(IZTLibBase.getInstance().isLogined()) {
            if (!ZTSharedPrefs.getBoolean(mActivity, "giant_user_is_logout")) {
                if (ZTGiantTools.isOverseas()) {
                    IZTLibBase.getInstance().openAthenaBrowser(GiantSDKOverseasApi.getUserCenterUrl(mActivity),"0");
                } else {
                    GiantUtil.gotoWebviewAc(mActivity, "",
                            0,
                            apiGetAuthCode(), mInvocation);
                }
            }
        }
    }

    /**
     * actionSwitch runs first for both invocations. Interface-driven switches also delete every
     * stored account and blank the saved current account, unless config.login_interface_type is
     * exactly "1"; then stored accounts remain for login by uid.
     */
    public void doSwitch() {
        actionSwitch();
        if (mInvocation.equals(GiantInvocation.INTERFACE)) {
            GLog.w("doSwitch", "切换账号操作-INTERFACE");
            String loginQuadaNiaAccount = IZTLibBase.getUserInfo().get("config.login_interface_type");
            if (TextUtils.isEmpty(loginQuadaNiaAccount) || !"1".equals(loginQuadaNiaAccount)) {
                DBManager.getInstance(mActivity).deleteAll();
                GiantUtil.saveAccountIntoSPNull(mActivity);
            }

        } else {
            GLog.w("doSwitch", "切换账号操作-UI");
            if (ZTGiantTools.isOverseas()) {
                Log.i("GiantSdkApi", "doSwitch: 海外版本");
            }
        }
    }

    /**
     * Resets session state for a switch: clears anti-addiction state, marks a switch pending for
     * the next doLogin, sets the logout flag that blocks doUserCenter, removes accid from user
     * info, and notifies the host with message type 7 and errcode 0.
     */
    public void actionSwitch() {
        GAAntiAddictionApi.getInstance().clear();
        isActionSwitch = true;
        ZTSharedPrefs.putPair(mActivity, "giant_user_is_logout", true);
        IZTLibBase.getUserInfo().set("accid", null);
        ZTMessage message = new ZTMessage();
        message.errcode = 0;
        IZTLibBase.getInstance().sendMessage(7, message);
    }


    /**
     * Runs the payment on the UI thread of mActivity, which must be set. The provider result is
     * reduced to its exception message and third-party order, then passed with the result code to
     * onPayComplete.
     */
    public void doPay(final GiantPayReq payReq) {
        GLog.w("doPay", "支付操作");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayPlatformSdk.getInstance().setLog();
                PayPlatformSdk.getInstance().pay(payReq, new IPayCallback() {

                    @Override
                    public void onPayResp(int payResult, BasePayResq payResp) {
                        UserPayRet userPayRet = new UserPayRet(payResp
                                .getExceptionMsg(), payResp.getOrder3rd());
                        onPayComplete(payResult, userPayRet);

                    }
                });
            }
        });

    }


    public void doQuit() {
        GLog.w("doQuit", "退出操作");
    }


    /**
     * Sends the account uid as openid and its token to GiantConvert, together with the account
     * itself.
     */
    public void doConvertAccount(Activity ctx, AccountBean accountBean) {
        GLog.w("doConvertAccount", "账号验证操作");
        HashMap<String, Object> param = new HashMap<>();
        param.put("openid", accountBean.getUid());
        param.put("token", accountBean.getToken());
        GiantConvert.convertAccountLogin(ctx, accountBean, param);
    }


    /**
     * Clears the base application's activity stack only when the application instance exists.
     */
    public void onLoginConvertComplete() {
        if (ZTBaseApplication.getInstance() != null)
            ZTBaseApplication.getInstance().clearActivity();
    }

    /**
     * Maps payment result codes to the errcode of a type 3 host message: 10 gives 0, 60 gives 1,
     * 80 gives 3, 50 gives 4, any other code gives -1. A result of 60 therefore sends errcode 1.
     * Exceptions are swallowed.
     */
    public void onPayComplete(int payCode, final UserPayRet payRet) {

        try {
            GLog.w("onPayFinish", "支付相关结果code : " + payCode + " 内容: " + payRet);
            if (10 == payCode) {

                ZTMessage message = new ZTMessage();
                message.errcode = 0;
                IZTLibBase.getInstance().sendMessage(3, message);
            } else if (60 == payCode) {
                ZTMessage message = new ZTMessage();
                message.errcode = 1;
                IZTLibBase.getInstance().sendMessage(3, message);

            } else if (80 == payCode) {
                ZTMessage message = new ZTMessage();
                message.errcode = 3;
                IZTLibBase.getInstance().sendMessage(3, message);

            } else if (50 == payCode) {
                ZTMessage message = new ZTMessage();
                message.errcode = 4;
                IZTLibBase.getInstance().sendMessage(3, message);

            } else {
                ZTMessage message = new ZTMessage();
                message.errcode = -1;
                IZTLibBase.getInstance().sendMessage(3, message);
            }
        } catch (Exception e) {
        }


    }

    /**
     * Status codes passed to onLoginComplete and onSwitchComplete; those methods act only on 0, 1,
     * 9, 10 and 12 and ignore the rest.
     */
    public static class GiantApiStatus {
        public static final int LOGIN_SUCCESS = 0;// 登录success
        public static final int LOGIN_FAILE = 1;// 登录 faile
        public static final int LOGIN_CANCLE = 2;// 登录cancle

        public static final int LOGOUT_SUCCESS = 3;// 登出success
        public static final int LOGOUT_FAILE = 4;// 登出 faile
        public static final int LOGOUT_CANCLE = 5;// 登出 cancle

        public static final int PAY_SUCCESS = 6;// 支付 success
        public static final int PAY_FAILE = 7;// 支付 faile
        public static final int PAY_CANCLE = 8;// 支付 cancle

        public static final int SWITCH_LOGIN_SUCCESS = 9;// 切换账号回调 success

        public static final int SWITCH_LOGIN_FAILE = 10;// 切换账号回调 faile
        public static final int SWITCH_LOGIN_CANCLE = 11;// 切换账号回调cancle

        public static final int LOGIN_SWITCH_CHANNEL_INFO = 12;// 切换channel_info

    }


    /**
     * Success converts the account. Failure always sends -1 through ZTLibGiant, whatever the
     * invocation. Status 12 passes the account's channel info to GiantConvert.convertSuccess; any
     * other status does nothing.
     */
    public void onSwitchComplete(final GiantInvocation invocation, Activity ctx, int status, AccountBean result) {
        ZTGiantCommonUtils.ZTLog.d("onSwitchComplete  切换账号回调 code = " + status);
        if (status == GiantApiStatus.SWITCH_LOGIN_SUCCESS) {
            getInstance().doConvertAccount(ctx, result);
        } else if (status == GiantApiStatus.SWITCH_LOGIN_FAILE) {
            GiantSDKLog.getInstance().i("onSwitchComplete login failed，activity = " + getActivityName(mActivity));
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            ZTLibGiant.sendGiantMessage(-1, null);

        } else if (status == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO) {
            GiantConvert.convertSuccess(invocation, ctx, result.getChannel_info(), result);
        }
    }


    /**
     * On failure, a UI-started flow is only logged, while any other invocation sends -1 through
     * ZTLibGiant. Success and channel-info statuses behave as in onSwitchComplete.
     */
    public void onLoginComplete(final GiantInvocation invocation, Activity ctx,
                                int status, AccountBean result) {
        if (status == GiantApiStatus.LOGIN_SUCCESS) {
            getInstance().doConvertAccount(ctx, result);
        } else if (status == GiantApiStatus.LOGIN_FAILE) {
            GiantSDKLog.getInstance().i("GiantSdkLogin", "GiantSdkApi onLoginComplete() login failed，activity = " + getActivityName(ctx));
            if (invocation == GiantInvocation.UI) {
                GiantSDKLog.getInstance().i("GiantSdkLogin", "GiantSdkApi onLoginComplete()  activity is displaying,no -1 errorCode sent");
            } else {
                ZTLibGiant.sendGiantMessage(-1, null);
            }
        } else if (status == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO) {
            GiantConvert.convertSuccess(invocation, ctx, result.getChannel_info(), result);
        }

    }

    /**
     * Returns "Null" instead of throwing when no activity is given, so log lines can still pass
     * mActivity after onDestroy.
     */
    private String getActivityName(Activity activity) {
        if (activity == null) {
            return "Null";
        }
        return activity.getLocalClassName();
    }

    /**
     * Returns the constant license page URL; no request is made.
     */
    public String provisionAndPolicy() {
        return GiantConsts.WebViewUrl.URL_LICENSE;
    }

    /**
     * When any account is stored for interface use, logs in through IZTLibBase with empty
     * credentials and true. Otherwise it switches to UI invocation and starts a guest login with
     * the saved visitor info.
     */
    public void fastLogin(int type, Map<String, String> argsMap) {
        List<AccountBean> listAccount = DBManager.getInstance(mActivity).queryAll(GiantInvocation.INTERFACE);
        if (listAccount != null && listAccount.size() > 0) {
            IZTLibBase.getInstance().loginQuadaNia("", "", true);
        } else {
            mInvocation = GiantInvocation.UI;
            String mobile = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),
                    "giant_visitor_login_info");
            MainGiantPresenter mainGiantPresenter = new MainGiantPresenter();
            mainGiantPresenter.guestZTLogin(IZTLibBase.getInstance().getContext(), mobile, null, null);
        }
    }

    /**
     * Tries a silent auth-code login before a fresh one. Unless config.login_interface_type is
     * "1", the auth code stored for this login type is used (type 3 queries "3"). When it is "1",
     * the auth code of argsMap's uid is used. Without an auth code it falls through to
     * loginByType.
     */
    public void login(int type, Map<String, String> argsMap) {
        Log.i("GiantSdkApi", "type=" + type);
        mInvocation = GiantInvocation.INTERFACE;
        String loginQuadaNiaAccount =
                IZTLibBase.getUserInfo().get("config.login_interface_type");
        if (TextUtils.isEmpty(loginQuadaNiaAccount) || (
                !TextUtils.isEmpty(loginQuadaNiaAccount) && !"1".equals(loginQuadaNiaAccount))) {
            String authCode = DBManager.getInstance(mActivity)
                    .queryAccountByType(type + "");
            if (!TextUtils.isEmpty(authCode)) {
                AccountSwitchPresenter mAccountSwitchPresenter = new AccountSwitchPresenter();
                mAccountSwitchPresenter.autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
                return;
            }
        } else if (argsMap != null) {
            // With interface type "1", a null map, an empty uid or a uid without a stored auth
            // code falls through to loginByType.
            String uid = argsMap.get("uid");
            if (!TextUtils.isEmpty(uid)) {
                String authCode = DBManager.getInstance(mActivity)
                        .queryAuthCode(uid);
                if (!TextUtils.isEmpty(authCode)) {
                    AccountSwitchPresenter mAccountSwitchPresenter = new AccountSwitchPresenter();
                    mAccountSwitchPresenter.autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
                    return;
                }
            }
        }

        loginByType(type, argsMap);
    }

    /**
     * Dispatches a fresh login by type. Overseas type 1 is email login; type 1 is passport login;
     * type 2 is mobile registration with nationCode; type 100 uses the last stored account's auth
     * code. Any other type starts a third-party authorization whose result reaches
     * mMShareSDKCallback.
     */
    private void loginByType(int type, Map<String, String> argsMap) {
        GiantSDKLog.getInstance().d(TAG, "loginByType,type:" + type);

        if (ZTGiantTools.isOverseas() && 1 == type) {
            String account = argsMap.get("account");
            String password = argsMap.get("password");
            String mailLoginType = argsMap.get("type");//验证码：captcha或者密码：password
            // An empty or unknown "type" entry is only logged. Overseas type 1 always returns here
            // without reaching the domestic branches.
            if (TextUtils.isEmpty(mailLoginType)) {
                GiantSDKLog.getInstance().i(TAG, "loginByType,mailLoginType error:" + mailLoginType);
            } else if ("captcha".equals(mailLoginType)) {
                EmailNoUiModel.getSingle().mailCaptchaLogin(account, password);
            } else if ("password".equals(mailLoginType)) {
                EmailNoUiModel.getSingle().mailPassWordLogin(account, password);
            } else {
                GiantSDKLog.getInstance().i(TAG,
                        "loginByType,param null,account:" + account
                                + ",mailLoginType:" + mailLoginType);
            }
            return;
        }

        if (1 == type || 2 == type) {
            String account = argsMap.get("account");
            String password = argsMap.get("password");
            if (type == 1) {
                LoginRegisterPresenter loginRegisterPresenter = new LoginRegisterPresenter();
                loginRegisterPresenter.passportLogin(GiantInvocation.INTERFACE, account, password,
                        null, null, null, null);
            } else {
                Log.i(TAG, "2");
                String nationCode = "";
                try {
                    nationCode = argsMap != null ? argsMap.get("nationCode") : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoginRegisterPresenter loginRegisterPresenter = new LoginRegisterPresenter();
                loginRegisterPresenter.mobileRegister(GiantInvocation.INTERFACE, account, password, nationCode,
                        null);
            }
        } else if (100 == type) {
            List<AccountBean> listAccount = DBManager.getInstance(mActivity)
                    .queryAll();
            // Only the last stored account is considered. An empty list, or no auth code on that
            // account, reports -1 with an error message.
            if (listAccount.size() > 0 && !TextUtils.isEmpty(listAccount.get(listAccount.size() - 1).getAuthCode())) {
                String authCode = listAccount.get(listAccount.size() - 1).getAuthCode();
                AccountSwitchPresenter mAccountSwitchPresenter = new AccountSwitchPresenter();
                mAccountSwitchPresenter.autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
                GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApilogin()  authcode login");
            } else {
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApilogin()  Account not exist");
                ZTLibGiant.sendGiantMessage(-1, "登录出错");
            }
        } else {
            //第三方登录
            ThirdLoginApi.authorizedLogin(mActivity, type, mMShareSDKCallback);
        }
    }

    /**
     * Creates the floating view on first use for the current mActivity and shows it only when
     * asked to and logged in; every other case hides it.
     */
    public void showOrHideFloating(boolean isShow) {
        if (mFloatView == null) {
            mFloatView = new FloatView(mActivity);
        }
        if (isShow) {
            if (IZTLibBase.getInstance().isLogined()) {
                mFloatView.show();
            } else {
                mFloatView.hide();
            }
        } else {
            mFloatView.hide();
        }
    }

    // 使用本地保存的授权码登录
    public void offlineLogin(Activity ztGiantAccountSwitchActivity) {
        try {
            // Reads the current UID through the given activity, but looks up its auth code through
            // mActivity's database, then requests an auth-code login. Exceptions are only logged.
            String userUID = ZTSharedPrefs.getString(ztGiantAccountSwitchActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            String userAuthCode = DBManager.getInstance(mActivity).queryAuthCode(userUID);
            GiantRequestApi giantRequestApi = new GiantRequestApi(ztGiantAccountSwitchActivity);
            giantRequestApi.authLogin(userAuthCode);
        } catch (Exception e) {
            GLog.e("giant", "offlineLogin异常 : " + e.toString());
        }
    }


    public void forgotPassword() {

    }

    /**
     * 关联手机用户发送验证码
     */
    public void sendMobileCode(String mobile, String countryCode, Map<String, String> headerMap) {
        // Marks the flow as interface-driven. nationCode comes from headerMap's "nationCode" entry
        // and is "" when no map is given.
        mInvocation = GiantInvocation.INTERFACE;
        ZTGiantCommonUtils.ZTLog.d("mobile = " + mobile);
        String nationCode = "";
        try {
            nationCode = headerMap != null ? headerMap.get("nationCode") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        LoginRegisterPresenter loginRegisterPresenter = new LoginRegisterPresenter();
        loginRegisterPresenter.getVerifierCode(GiantInvocation.INTERFACE, mobile, countryCode, nationCode);
    }

    /**
     * 第三方登录
     */
    public void thirdLogin(int type, String token) {
        // Exchanges a third-party token for a login. Server failures send -3 with the server
        // message; network failures send -2 with the text from GiantRequestApi.getNetError.
        // Success hands the JSON and accid to GiantUtil.loginAutoOrSwitchData as an INTERFACE
        // login.
        ThirdLoginApi.thirdLogin(type, token, new ResponseCallback() {
            @Override
            public void onFailure(int status, String msg) {
                ZTLibGiant.sendGiantMessage(-3, msg);
            }

            @Override
            public void onFailure(int status, String msg, JSONObject json) {
                ZTLibGiant.sendGiantMessage(-3, msg);
            }

            @Override
            public void onNetFailure(Throwable throwable) {
                super.onNetFailure(throwable);
                ZTLibGiant.sendGiantMessage(-2,
                        GiantRequestApi.getNetError(throwable));
            }

            @Override
            public void onSuccess(int status, JSONObject json, String accid) {
                ZTGiantCommonUtils.ZTLog.d("thirdLogin success...");
                if (!TextUtils.isEmpty(json.toString())) {
                    // Casts the library context to Activity, so the context held by IZTLibBase
                    // must be an Activity at this point.
                    GiantUtil.loginAutoOrSwitchData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), json, accid);
                }

            }
        });
    }

    /**
     * Shared result handler for phone binding, one-key phone binding and third-party binding.
     * Failures report -1 with the message through sendThirdBindFailureMessage; success passes the
     * JSON and accid to GiantUtil.updateAuthCodeSendMsg. onNetFailure is not overridden here.
     */
    ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        public void onFailure(int status, String msg) {

            ZTLibGiant.sendThirdBindFailureMessage(-1, msg);
        }

        @Override
        public void onFailure(int status, String msg, JSONObject json) {

            ZTLibGiant.sendThirdBindFailureMessage(-1, msg);
        }

        @Override
        public void onSuccess(int status, JSONObject json, String accid) {
            try {
                GiantUtil.updateAuthCodeSendMsg(mActivity, json, accid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Opens the webview with action 5 and the current auth code, which stays "" when the lookup
     * throws.
     */
    public void bindPhone() {
        String userAuthCode = "";
        try {
            String userUID = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            userAuthCode = DBManager.getInstance(mActivity).queryAuthCode(userUID);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        GiantUtil.gotoWebviewAc(mActivity, "", 5,
                userAuthCode, mInvocation);
    }


    /**
     * Binds a mobile number to the current account directly. The current auth code goes in the
     * request headers, and the outcome is reported through responseCallback.
     */
    public void bindPhoneByCode(String mobile, String countryCode, String nationCode) {
        try {
            String userUID = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            String userAuthCode = DBManager.getInstance(mActivity).queryAuthCode(userUID);
            Map<String, Object> headerMap = GiantRequest.requestHeader(userAuthCode);
            ThirdBindApi.mobileBindings(mActivity, mobile, countryCode, nationCode, headerMap, responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "bindPhoneByCode异常 : " + e.toString());
        }

    }


    /**
     * Last type requested by unBindGupType, read back by the unbind branch of mMShareSDKCallback;
     * it is -1 until the first unbind request.
     */
    public static int unBindAccType = -1;

    public GiantInvocation getmInvocation() {
        return mInvocation;
    }

    /**
     * 实名认证
     */
    public void realNameAuth() {
        // Opens the anti-addiction view with the value 4 on the library's current activity rather
        // than on mActivity.
        GAAntiAddictionApi.getInstance().gotoAntiAddictionView(IZTLibBase.getInstance().getActivity(), 4, null);
    }

    /**
     * 账号删除页面
     */
    public void deleteAccount(Map<String, String> headerMap) {
        // Opens the deletion page (action 10) only when an auth code exists and the user is logged
        // in; otherwise it shows the logout-status toast and returns.
        String userAuthCode = "";
        try {
            String userUID = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            userAuthCode = DBManager.getInstance(mActivity).queryAuthCode(userUID);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        if (TextUtils.isEmpty(userAuthCode) || !IZTLibBase.getInstance().isLogined()) {
            ToastUtils.showToast(mActivity, ResourceUtil.getStringIdForSDKLanguage(
                    mActivity, "evvenia_base_string_logout_status_tips"), 0);
            return;
        }
        GiantUtil.gotoWebviewAc(mActivity, "",
                10,
                userAuthCode, mInvocation);
    }

    /**
     * Reports -1 for an empty uid or an empty account list; otherwise it deletes that uid's stored
     * account. When that uid is the saved current one, the saved account fields are blanked as
     * well.
     */
    public void deleteAccountByUid(String uid) {
        GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApideleteAccountByUid, uid = " + uid);
        try {
            if (TextUtils.isEmpty(uid)) {
                ZTLibGiant.sendGiantMessage(-1, "uid不能为空");
                return;
            }
            List<AccountBean> listAccount = DBManager.getInstance(mActivity).queryAll();
            if (listAccount == null || listAccount.size() <= 0) {
                GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApideleteAccountByUid, account list is Null");
                ZTLibGiant.sendGiantMessage(-1, "帐号列表为空");
                return;
            }
            GiantSDKLog.getInstance().d("uid= " + uid);
            DBManager.getInstance(mActivity).deleteByUID(uid);
            // 删除的是当前账号时清空本地保存的账号信息
            if (uid.equals(ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID))) {
                GiantUtil.saveAccountIntoSPNull(mActivity);
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("delete exception ");
        }
    }

    /**
     * headerMap:
     * action_type 功能    值
     * 用户中心    0
     * 绑定/修改手机    5
     * 删除账号    10
     */
    public void userCenterFunction(Map<String, String> headerMap) {
        // action_type is parsed as an integer and used as the webview action, so "5" is passed as
        // 5. A missing value does nothing; a non-numeric value throws NumberFormatException, which
        // is caught and printed.
        String userAuthCode = "";
        try {
            String userUID = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            userAuthCode = DBManager.getInstance(mActivity).queryAuthCode(userUID);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        try {
            String action_type = headerMap.get("action_type");
            if (!TextUtils.isEmpty(action_type)) {
                GiantUtil.gotoWebviewAc(mActivity, "", Integer.valueOf(action_type),
                        userAuthCode, mInvocation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本地已经登陆过的账号列表
     */
    public String getGaAccountList() {
        // Marks the flow as interface-driven and returns the interface accounts as a Gson JSON
        // array, or "" when there are none.
        mInvocation = GiantInvocation.INTERFACE;
        List<AccountBean> listAccount = DBManager.getInstance(mActivity)
                .queryAll(GiantInvocation.INTERFACE);
        if (listAccount != null && listAccount.size() > 0) {
            Gson gson = new Gson();
            return gson.toJson(listAccount);
        }
        return "";
    }

    /**
     * 绑定gup账号
     */
    public void bindGupType(Map<String, String> headerMap) {
        // Ignores a null or empty map. Otherwise it sets thirdLoginType to 1 before authorizing,
        // so the shared callback binds the result to the current account instead of logging in.
        if (headerMap == null || headerMap.size() == 0) {
            return;
        }
        int type = Integer.parseInt(headerMap.get("type"));
        thirdLoginType = 1;
        Log.i("GiantSdkApi", "bindGupType: " + type);
        ThirdLoginApi.authorizedLogin(mActivity, type, mMShareSDKCallback);
    }

    /**
     * 解绑gup账号
     */
    public void unBindGupType(Map<String, String> headerMap) {
        // Keeps the type in unBindAccType and sets thirdLoginType to 2, so the shared callback
        // hands the token to GiantSDKOverseasApi.unBindGupType.
        if (headerMap == null || headerMap.size() == 0) {
            return;
        }
        unBindAccType = Integer.parseInt(headerMap.get("type"));
        thirdLoginType = 2;
        Log.i("GiantSdkApi", "unBindGupType: " + unBindAccType);
        ThirdLoginApi.authorizedLogin(mActivity, unBindAccType, mMShareSDKCallback);
    }


    /**
     * Handles every authorization result by destroying the current platform object, then branching
     * on thirdLoginType, which each branch resets to 0 before forwarding the result.
     */
    private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int i, String s) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            // 绑定第三方账号
            if (thirdLoginType == 1) {
                thirdLoginType = 0;
                // Binding puts the current account's auth code in the request headers and reports
                // through responseCallback.
                String userUID = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                String userAuthCode = DBManager.getInstance(mActivity).queryAuthCode(userUID);
                Map<String, Object> headerMap = GiantRequest.requestHeader(userAuthCode);
                ThirdBindApi.thirdBind(mActivity, i, s, headerMap, responseCallback);
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onSuccess bind");
            } else if (thirdLoginType == 2) {
                thirdLoginType = 0;
                GiantSDKOverseasApi.unBindGupType(unBindAccType, s);
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onSuccess unbind");
            } else {
                getInstance().thirdLogin(i, s);
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onSuccess login");
            }
        }

        @Override
        public void onError(int i, String s) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onError, i = " + i + ", s = " + s);
            if (thirdLoginType == 1) {
                thirdLoginType = 0;
                String desc = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity, "evvenia_base_string_bind_failed"));
                ZTLibGiant.sendThirdBindFailureMessage(-1, "" + desc);
            } else {
                // The flag is copied before the reset, so the unbind case can still be told apart
                // from login.
                int tempThirdLoginType = thirdLoginType;
                thirdLoginType = 0;
                if (tempThirdLoginType == 2) {
                    String desc = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity, "evvenia_base_string_unbind_failed"));
                    GiantSDKOverseasApi.sendFailureMsg("" + desc, "unBindGupType");
                } else {
                    ZTLibGiant.sendGiantMessage(-3, s);
                }
            }


        }

        @Override
        public void onCancel(int i, String s) {
            MShareSDK.getInstance().getmPlatform().onDestroy();
            GiantSDKLog.getInstance().d(LOGTAG, new Object[]{"GiantSdkApi mMShareSDKCallback onCancel, login failed，activity = " + getActivityName(mActivity)});

            // Cancelling a bind reports -1 with an empty message through
            // sendThirdBindFailureMessage.
            if (thirdLoginType == 1) {
                thirdLoginType = 0;
                ZTLibGiant.sendThirdBindFailureMessage(-1, "");
            } else {
                int tempThirdLoginType = thirdLoginType;
                thirdLoginType = 0;
                if (tempThirdLoginType == 2) {
                    GiantSDKOverseasApi.sendFailureMsg("", "unBindGupType");
                } else {
                    GiantSDKOverseasApi.sendFailureMsg("" + s, "unBindGupType");
                    ZTLibGiant.sendGiantMessage(-2, s);
                }
            }
        }
    };

    public void getTestQualification(Map<String, String> headerMap) {
        // ReflectUtils loads the platform class by its name at runtime and calls its
        // getTestQualification with headerMap.
        ReflectUtils.reflect("com.evvenia.gup.sharesdk.taptap.MPlatformTapTap").
                method("getTestQualification", headerMap);
    }

    public void openTapMoment(Map<String, String> headerMap) {
        // Same reflective lookup, also passing the library's current activity to openTapMoment.
        ReflectUtils.reflect("com.evvenia.gup.sharesdk.taptap.MPlatformTapTap").
                method("openTapMoment", headerMap, IZTLibBase.getInstance().getActivity());
    }

    /**
     * Loads the sound lazily when it is still unset, then plays at full volume on both channels,
     * priority 0, no loop and normal rate. If initSound returns early again, the play call fails
     * inside the try and nothing plays.
     */
    public void playSound() {
        try {
            if (soundPool == null) {
               initSound();
            }
            soundPool.play(soundID, 1, 1, 0, 0, 1);//播放音频
        } catch (Throwable t) {
           t.printStackTrace();
        }
    }

    public  void initSound() {
        try {
            // The click sound is loaded only for overseas builds and is skipped when
            // config_click_sound is "0"; any other value, including an absent one, enables it.
            if (!ZTGiantTools.isOverseas() || TextUtils.equals(IZTLibBase.getUserInfo().get("config_click_sound"), "0")) {
                return;
            }
            soundPool = new SoundPool.Builder().build();
            // SoundPool.load works asynchronously, so a play right after this may be silent until
            // loading completes.
            soundID = soundPool.load(mActivity, ResourceUtil.getRawId(mActivity, "giant_btn_click"), 1);//在初始化的时候加载音频
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
