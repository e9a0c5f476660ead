/*
 * Bridges the host base-class hooks for one channel (init, login, switch, pay, user center,
 * lifecycle) to the GiantSdkApi singleton, and adds static entry points that take a string map and
 * forward to GiantSdkApi, GiantSDKOverseasApi, EmailNoUiModel, MShareSDK or classes looked up by
 * reflection. Login state is shared through static GiantSdkApi fields (token, authorize_code,
 * isCallLogin) and through shared-preference keys such as "giant_user_login_ways", which each
 * login path writes before it starts. Results go back to the host through sendMessage with a
 * numeric code and a ZTMessage whose errcode is 0 on success. Most entry points catch Throwable,
 * so a failure is printed or logged instead of reaching the caller.
 */
package com.evvenia.gup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.api.ConvertAccountBean;
import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.api.GiantSDKOverseasApi;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdRelationApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpmodel.EmailNoUiModel;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GAOneKeyLoginManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.widget.GiantToast;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter that routes the base class calls for the "quadania3" channel into GiantSdkApi; it also
 * exposes static entry points that take a Map of string arguments.
 */
public class ZTLibGiant extends IZTLibBase {

    /**
     * Only delegates to the base class; the channel-specific setup is done later in
     * initEVVENIAChannelBack, which relies on mActivity already being set.
     */
    @Override
    public void initQuadaNia(String mAppId, String mAppKey, boolean debugMode, IZTListener listener) {
        super.initQuadaNia(mAppId, mAppKey, debugMode, listener);
    }

    /**
     * Runs setup in a fixed order: the debug log flag, one-key login, the GiantSdkApi onCreate,
     * then MShareSDK. Every step uses mActivity, so the activity must be set before this is
     * called.
     */
    @Override
    public void initEVVENIAChannelBack(String appId, String appKey, boolean isHost) {
        //是否是debug
        if (IZTLibBase.getInstance().getDebugMode())
            ZTSharedPrefs.putPair(mActivity, GLog.getLogAll(), true);
        //OneKeyLogin初始化
        try {
            // One-key login setup is wrapped in a Throwable catch, so a linkage error or exception
            // here is only logged and the rest of initialisation still runs.
            GAOneKeyLoginManager.init(mActivity.getApplicationContext());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:Onekeylogininit|Exception：" + e.getMessage());
        }
        // 初始化api
        GiantSdkApi.getInstance().onCreate(mActivity);
        //移动初始化
        if (MShareSDK.getInstance().getContext() == null) {
            // MShareSDK is initialised only while its context is null, so a second call to this
            // method does not initialise it again.
            MShareSDK.initSdk(mActivity);
        }
    }

    @Override
    public void setActivity(Activity activity) {
        // The base class and GiantSdkApi are given the same activity, which keeps later dialogs
        // and launches on the current screen.
        super.setActivity(activity);
        GiantSdkApi.getInstance().setActivity(activity);
    }

    @Override
    public String getChannelSDKVersion() {
        // The channel version reported to the host is the framework version, not a separate SDK
        // number.
        return getFrameworkVersion();
    }

    @Override
    public String getAdapter() {
        return "quadania3";
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void postPayQuadaNia() {
        // Reads the pay info that the base class stored earlier; payQuadaNia stores it through
        // setPayInfo before calling doPay.
        ZTPayInfo mPayInfo = IZTLibBase.getPayInfo();
        try {
            GiantPayReq payReq = new GiantPayReq();
            payReq.setPayInfo(mPayInfo);
            GiantSdkApi.getInstance().doPay(payReq);
        } catch (Exception e) {
            // On any exception a message with code 3 and errcode -1 is sent, so the host gets a
            // payment failure instead of silence.
            GLog.e("ZTLibGiant-postPayQuadaNia", "exception : " + e.toString());
            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = -1;
            sendMessage(3, ztMessage);
        }
    }


    //获取用户登录后返回的信息，此信息必须保证可用， 否则影响用户中心等功能
    @Override
    public GiantUserInfo getLoginUserInfo() {
        // Never returns null: a caller that is not logged in gets an empty GiantUserInfo.
        GiantUserInfo user = new GiantUserInfo();
        if (!isLogined()) {
            return user;
        }
        try {
            // Each field is read from the base user-info map by key. If an exception is thrown
            // partway, the fields set so far are kept and the partly filled object is still
            // returned.
            user.setAccid(IZTLibBase.getUserInfo().get("accid"));
            user.setChannel(getPlatform());
            user.setSign(IZTLibBase.getUserInfo().get("sign"));
            user.setToken(IZTLibBase.getUserInfo().get("token"));
            user.setEntity(IZTLibBase.getUserInfo().get("entity"));
            user.setExtraData(IZTLibBase.getUserInfo().get("extra_data"));
            user.setGaplaySign(IZTLibBase.getUserInfo().get("gaplaySign"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    @Override
    public int getPlatform() {
        // Falls back to 1 when "config.channel_id" is missing or empty, or when parsing throws;
        // for example "7" gives 7 and "abc" gives 1.
        int platform = 1; // 默认渠道id为1
        try {
            String platformStr = IZTLibBase.getUserInfo().get("config.channel_id");
            if (!TextUtils.isEmpty(platformStr)) {
                platform = Integer.parseInt(platformStr);
            }
        } catch (Throwable e) {
        }
        return platform;
    }

    /**
     * @return 该方法用于描述该SDK中是否提供了切换账号的功能
     */
    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        // Reports that this channel supports account switching, which lets the host use
        // switchAccountQuadaNia.
        return true;
    }

    @Override
    public boolean isHasOfflineLogin() {
        return true;
    }

    /**
     * @return 该方法用于描述该SDK中是否提供了自身的渠道用户中心
     */
    @Override
    public boolean isHasCenterQuadaNia() {
        return true;
    }

    /**
     * 用于判断是否调用实名认证接口
     */
    @Override
    public boolean isHasRealNameAuth() {
        // Real-name checks are on unless "realNameAuth_Close" is exactly "1"; a missing key or any
        // other value returns true.
        GiantSDKLog.getInstance().d("GiantBase", "ZTLibGiant:isHasRealNameAuth()");
        String openState = IZTLibBase.getUserInfo().get("realNameAuth_Close");
        if ("1".equals(openState)) {
            GiantSDKLog.getInstance().d("GiantBase", "ZTLibGiant:isHasRealNameAuth -- The on-off is off");
            return false;
        }
        return true;
    }

    @Override
    public void login(int loginType, Map<String, String> params) {
        // Login way 1 is stored in preferences before the request is handed to GiantSdkApi with
        // the caller's type and parameters.
        super.login(loginType, params);
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);
        GiantSdkApi.getInstance().login(loginType, params);
    }

    /**
     * @param accId   渠道中用户的唯一标示
     * @param accSign 该字段可为空
     */
    @Override
    public void loginQuadaNia(String accId, String accSign, boolean isSwitch) {
        // Runs the base login first, then records login way 1 for this session.
        super.loginQuadaNia(accId, accSign, isSwitch);
        GLog.w("loginQuadaNia", "开始登录 - isAutoLogin : " + isSwitch);
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);

        // While an authorize code is pending, the login is deferred: isCallLogin is set and
        // doLogin is not called. switchAccountQuadaNia clears this code so the next call proceeds.
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            Log.i(TAG, "doLogin: authorize_code is no null");
            GiantSdkApi.isCallLogin = true;
            return;
        }
        // The isSwitch flag is passed on as doLogin's auto-login argument.
        login(isSwitch);
    }

    /**
     * 注销游戏
     */
    @Override
    public void logoutQuadania() {
        super.logoutQuadania();
        // The base logout runs before GiantSdkApi clears its own session.
        GiantSdkApi.getInstance().doLogout();
    }

    @Override
    public void offlineLogin() {
        super.offlineLogin();
        // Passes mActivity to the offline login, so it needs the activity set through setActivity
        // or at init.
        GiantSdkApi.getInstance().offlineLogin(mActivity);
    }

    /**
     * 切换帐号，是否切换成功以回调为准
     */
    @Override
    public void switchAccountQuadaNia() {
        // The base switch logic runs before the cached login data is cleared.
        super.switchAccountQuadaNia();
        // The cached token and authorize code are cleared before switching, so a stale code cannot
        // short-circuit a later loginQuadaNia call.
        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            GiantSdkApi.token = "";
        }
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            GiantSdkApi.authorize_code = "";
        }
        // The switch request is sent only when the base reports a logged-in user and the
        // "giant_user_is_logout" flag is false; otherwise the method only clears the cached token
        // and code.
        if (IZTLibBase.getInstance().isLogined() && !ZTSharedPrefs.getBoolean(mActivity, "giant_user_is_logout")) {
            ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 1);
            switchAccount();
        }
    }

    /**
     * 退出游戏
     */
    @Override
    public void quitQuadaNia() {
        super.quitQuadaNia();
        // The base quit handling runs before GiantSdkApi's quit flow.
        GiantSdkApi.getInstance().doQuit();
    }

    /**
     * 用于展示用户中心
     */
    @Override
    public void enterCenterQuadaNia() {
        super.enterCenterQuadaNia();
        // Opens the channel's own user center after the base hook runs.
        GiantSdkApi.getInstance().doUserCenter();
    }

    /**
     * 支付功能
     *
     * @param payInfo 中包含提交第三方支付平台所需的数据
     * @return 是否通过SDK进行支付
     */
    @Override
    public boolean payQuadaNia(ZTPayInfo payInfo) {
        // Only payment methods "2" and "3" are paid through GiantSdkApi, and true is returned so
        // the host knows the SDK took the order; any other value, including a missing key, is
        // handed back to the base implementation.
        if ("2".equals(IZTLibBase.getUserInfo().get("config.payment.method"))
                    || "3".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
            // The pay info is stored before doPay so that postPayQuadaNia, which reads getPayInfo,
            // sees the same order.
            IZTLibBase.setPayInfo(payInfo);
            // The pay info is passed through covertPayParams before the request is built from it.
            covertPayParams(payInfo);
            GiantPayReq payReq = new GiantPayReq();
            payReq.setPayInfo(payInfo);
            GiantSdkApi.getInstance().doPay(payReq);
            return true;
        }
        return super.payQuadaNia(payInfo);
    }

    @Override
    public void payOrderQuadaNia(ZTPayInfo payInfo) {
        super.payOrderQuadaNia(payInfo);
    }

    /**
     * 对生成角色时进行埋点采集
     */
    @Override
    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> map) {
        // The role data is forwarded to the base class; the extra map is only logged, and only
        // when it is not null.
        super.createRoleQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, map);
        if (map != null) {
            GLog.d("createRoleQuadaNia  map = " + map.toString());
        }
    }

    /**
     * 同 createRoleQuadaNia
     */
    @Override
    public void roleLevelUpQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> map) {
        // Same as createRoleQuadaNia: base handling plus a debug log of the map.
        super.roleLevelUpQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, map);
        if (map != null) {
            GLog.d("roleLevelUpQuadaNia  map = " + map.toString());
        }
    }

    @Override
    public void loginOkQuadaNia(String result, String uid, String userName, String entityId, String userType, Map<String, Object> map) {
        // Base handling only; the map is logged when present.
        super.loginOkQuadaNia(result, uid, userName, entityId, userType, map);
        if (map != null) {
            GLog.d("loginOkQuadaNia  map = " + map.toString());
        }
    }

    @Override
    public void destroyQuadaNia() {
        super.destroyQuadaNia();
        // The base class is torn down before GiantSdkApi.
        GiantSdkApi.getInstance().onDestroy();
    }

    @Override
    public void hideToolBar() {
        super.hideToolBar();
        // Hides the floating button; toolBarQuadaNia shows it again with true.
        GiantSdkApi.getInstance().showOrHideFloating(false);
    }

    @Override
    public void onResumeQuadaNia() {
        super.onResumeQuadaNia();
        // Lifecycle forwarding: the base class first, then GiantSdkApi.
        GiantSdkApi.getInstance().onResume();
    }

    @Override
    public void onPauseQuadaNia() {
        super.onPauseQuadaNia();
        // Pause mirrors resume in the same order.
        GiantSdkApi.getInstance().onPause();
    }

    @Override
    public void toolBarQuadaNia() {
        super.toolBarQuadaNia();
        // Shows the floating button that hideToolBar hides.
        GiantSdkApi.getInstance().showOrHideFloating(true);
    }

    @Override
    public void realNameAuth() {
        super.realNameAuth();
        // Starts real-name authentication in GiantSdkApi after the base hook.
        GiantSdkApi.getInstance().realNameAuth();
    }

    /**
     * @param intent 中包含传递进来的参数
     *               当系统Launch模式为 SingleTask 时，从其他app调用本app启动本activity时可以使用该方法
     */
    @Override
    public void onNewIntentQuadaNia(Intent intent) {
        super.onNewIntentQuadaNia(intent);
        // The OAuth check is skipped until the base reports it is initialised, since it needs the
        // activity and the GiantSdkApi state.
        if (IZTLibBase.isInit(null)) {
            doOauth(intent);
        } else {
            Log.i("giant", "onNewIntentQuadaNia no init");
        }
    }

    /**
     * Opens the authorize-login activity by class name in the host package, but only when an
     * authorize code is waiting and the build is not overseas; otherwise it does nothing. Any
     * failure, such as the activity not being declared, is printed and ignored.
     */
    public void doOauth(Intent intent) {
        try {
            if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
                if (!ZTGiantTools.isOverseas()) {
                    Intent gi_intent = new Intent();
                    gi_intent.setClassName(IZTLibBase.getInstance().getActivity().getPackageName(),
                            "com.evvenia.gup.ui.GupAuthorizeLoginActivity");
                    gi_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(gi_intent);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is not read; a new GiantRequestApi is made for each call and given the current auth
     * code from GiantSdkApi.
     */
    public static void reAuthUserInfo(Map<String, String> map) {
        try {
            GiantRequestApi giantRequestApi = new GiantRequestApi(IZTLibBase.getInstance().getContext());
            giantRequestApi.realNameAuth(GiantSdkApi.getInstance().apiGetAuthCode());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sendGiantMessage(int errorCode, String msg) {
        // Errors are dropped when the current invocation mode is UI, where the SDK's own screens
        // show them; success (0) is always sent. For example, errorCode 5 under UI sends nothing,
        // and errorCode 0 sends a code 1 message.
        if (errorCode != 0 && GiantSdkApi.getInstance().getmInvocation() == GiantInvocation.UI) {
            return;
        }
        ZTMessage altMessage = new ZTMessage();
        altMessage.errcode = errorCode;
        // The "error" entry is added only for a non-empty message, so the host should treat it as
        // optional.
        if (!TextUtils.isEmpty(msg)) {
            altMessage.put("error", msg);
        }
        IZTLibBase.getInstance().sendMessage(1, altMessage);
    }

    public static void bindGupType(Map<String, String> map) {
        // Forwards the whole map; its keys are read by GiantSdkApi.
        GiantSdkApi.getInstance().bindGupType(map);
    }

    public static void unBindGupType(Map<String, String> map) {
        if (map != null && map.containsKey("type")) {
            String type = map.get("type");
        }
        // The map is passed on as is, even when it is null.
        GiantSdkApi.getInstance().unBindGupType(map);
    }

    public static void fastLogin(Map<String, String> map) {
        // Starts a fast login with a first argument of 0 and the caller's map.
        GiantSdkApi.getInstance().fastLogin(0, map);
    }

    public static void switchAccountQuadaNia(Map<String, String> map) {
        // The map is not read; this routes a static call into the instance override above, which
        // clears the cached login data first.
        IZTLibBase.getInstance().switchAccountQuadaNia();
    }

    public static void openTapMoment(Map<String, String> map) {
        GiantSdkApi.getInstance().openTapMoment(map);
    }

    /**
     * A null map is ignored. Missing keys fall back to "change_mobile_key" for the key and "" for
     * account and password; a key that is present with a null value yields null.
     */
    public static void changeMailBind(Map<String, String> map) {
        if (map == null) {
            return;
        }
        String type = map.containsKey("key") ? map.get("key") : "change_mobile_key";
        String email = map.containsKey("account") ? map.get("account") : "";
        String code = map.containsKey("password") ? map.get("password") : "";
        GiantSDKOverseasApi.changeMailBind(type, email, code);
    }

    /**
     * The map is final because the anonymous callback reads it later. Each callback destroys the
     * current share platform before doing anything else, so the platform is released whatever the
     * result.
     */
    public static void doThirdRelation(final Map<String, String> map) {
        try {
            MShareSDK.getInstance().doThirdRelation(map, new MShareSDKCallback() {
                @Override
                public void onSuccess(int type, String jo) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    GiantSDKLog.getInstance().d(TAG, "MShareSDK -- doThirdRelation onSuccess");
                    // On success the original map and the returned JSON string are passed on to
                    // finish the relation.
                    ThirdRelationApi.doThirdRelation(map, jo);
                }

                @Override
                public void onCancel(int errcode, String bmsg) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    // Cancel and error show a toast only when there is message text.
                    if (!TextUtils.isEmpty(bmsg)) {
                        ThirdRelationApi.toast(bmsg);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    MShareSDK.getInstance().getmPlatform().onDestroy();
                    if (!TextUtils.isEmpty(msg)) {
                        ThirdRelationApi.toast(msg);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void sendThirdBindFailureMessage(int errorCode, String msg) {
        try {
            // The tracking call is guarded on its own, so a failure there still lets the message
            // go out with code 33.
            if (ZTGiantTools.isOverseas()) {
                ZTBuriedPoint.sdkBuriedPoint("22002", "");
            }
        } catch (Throwable e) {
        }
        ZTMessage altMessage = new ZTMessage();
        altMessage.errcode = errorCode;
        if (!TextUtils.isEmpty(msg)) {
            altMessage.put("error", msg);
        }
        IZTLibBase.getInstance().sendMessage(33, altMessage);
    }

    /**
     * Sends the caller's message with code 33 unchanged; the errorCode argument is not copied into
     * it.
     */
    public static void sendThirdBindSuccessMessage(int errorCode, ZTMessage msg) {
        try {
            if (ZTGiantTools.isOverseas()) {
                ZTBuriedPoint.sdkBuriedPoint("22001", "");
            }
        } catch (Throwable e) {
        }
        IZTLibBase.getInstance().sendMessage(33, msg);
    }


    public static void deleteAccountByUid(Map<String, String> map) {
        // Reads only the "uid" entry from the map.
        GiantSdkApi.getInstance().deleteAccountByUid(map.get("uid"));
    }

    public static void setPassword(Map<String, String> map) {
        // Writes "action_type" = "4" into the caller's map, so the map must be mutable, then hands
        // it to the user-center flow.
        map.put("action_type", "4");
        GiantSdkApi.getInstance().userCenterFunction(map);
    }
    public static void getTestQualification(Map<String, String> map) {
        try {
            // Any failure is printed and nothing is sent back from here.
            GiantSdkApi.getInstance().getTestQualification(map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void getAuthCode(Map<String, String> map) {
        try {
            // Builds {"type":"getAuthCode","msg":{"code":"0","authCode":...,"clientInfo":{...}}}
            // and sends it with code 81.
            String authCode = GiantSdkApi.getInstance().apiGetAuthCode();
            try {
                JSONObject resultData = new JSONObject();
                resultData.put("code", "0");
                resultData.put("authCode", authCode);
                // The client info must be a JSON object string; if parsing fails, the inner catch
                // drops the whole reply and nothing is sent.
                resultData.put("clientInfo", new JSONObject(ZTDeviceUtil.getClientInfo()));
                JSONObject result = new JSONObject();
                result.put("type", "getAuthCode");
                result.put("msg", resultData);
                ZTMessage mMsg = new ZTMessage();
                mMsg.errcode = 0;
                mMsg.setJson_obj(result);
                IZTLibBase.getInstance().sendMessage(81, mMsg);
            } catch (Exception e) {
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void getMailKey(Map<String, String> map) {
        String tag = "";
        // Uses the "code" entry as the tag, or "" when it is missing or the map is null.
        if (map != null && map.containsKey("code")) {
            tag = map.get("code");
        }
        GiantSDKOverseasApi.getMailKey(tag);
    }

    public static void bindPhone(Map<String, String> map) {
        // Defaults to "0" so that a null map never reaches the map.get calls in the branches
        // below.
        String type = "0";
        if (map != null && map.containsKey("type")) {
            type = map.get("type");
        }
        try {
            // "1" binds with a code from account, password and nationcode; "2" uses quick phone
            // bind; any other value opens the standard bind flow.
            if (TextUtils.equals(type, "1")) {
                String account = map.get("account");
                String vcode = map.get("password");
                String mcc = map.get("nationcode");
                GiantSdkApi.getInstance().bindPhoneByCode(account, vcode, mcc);
            } else if (TextUtils.equals(type, "2")) {
                GiantSdkApi.getInstance().QuickPhoneBind();
            } else {
                GiantSdkApi.getInstance().bindPhone();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void bindList(Map<String, String> map) {
        // The map is not read.
        GiantSDKOverseasApi.bindList();
    }

    public static void bindEmail(Map<String, String> map) {
        String type = "";
        if (map != null && map.containsKey("type")) {
            type = map.get("type");
        }
        Log.i(TAG, "bindEmail: " + type);
        // Only type "0" acts, binding the account with the code from "password"; other types, or a
        // missing type, are only logged.
        if (TextUtils.equals(type, "0")) {
            String toMail = map.get("account");
            String code = map.get("password");
            EmailNoUiModel.getSingle().mailCaptchaBind(toMail, code);
        }
    }

    public static void sendMailCode(Map<String, String> map) {
        try {
            String type = "";
            if (map != null && map.containsKey("type")) {
                type = map.get("type");
            }
            // Type "1" sends the code for the "bind-mail" purpose; any other type uses the
            // one-argument overload. Failures are only logged.
            if (TextUtils.equals(type, "1")) {
                EmailNoUiModel.getSingle().sendMailCode(map.get("account"), "bind-mail");
            } else {
                EmailNoUiModel.getSingle().sendMailCode(map.get("account"));
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG,
                    "ZTService:sendMailCode|Exception:" + e.getMessage());
        }
    }

    public static void sendChangeMailCode(Map<String, String> map) {
        // The map is not read.
        GiantSDKOverseasApi.sendChangeMailCode();
    }

    public static void deleteAccount(Map<String, String> map) {
        // Overseas builds open a cancellation URL in the browser with "0"; any failure there is
        // ignored silently. Other builds forward the map to GiantSdkApi.
        if (ZTGiantTools.isOverseas()) {
            try {
                String url = GiantSDKOverseasApi.getUserCancelUrl(IZTLibBase.getInstance().getContext());
                IZTLibBase.getInstance().openAthenaBrowser(url, "0");
            } catch (Throwable e) {
            }
        } else {
            GiantSdkApi.getInstance().deleteAccount(map);
        }
    }

    public static boolean isHasBindPhone() {
        // Always true; this does not check the current account.
        return true;
    }

    public static void QuickPhoneLogin(Map<String, String> map) {
        try {
            // A non-empty cached one-key auth code allows a direct auto login in interface mode;
            // otherwise the full quick phone login flow runs with the map.
            String authCode = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),
                    "onekeylogin_authcode");
            if (TextUtils.isEmpty(authCode)) {
                GiantSdkApi.getInstance().QuickPhoneLogin(map);
            } else {
                new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void authLogin(Map<String, String> map) {
        try {
            // The stored UID selects the auth code saved in the database for that account, and
            // that code drives an interface-mode auto login.
            String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),
                    GiantConsts.UserInfo.GIANT_USER_UID);
            String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(uid);
            new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);

        } catch (Exception e) {
            GLog.e("giant", "authLogin异常 : " + e.toString());
        }
    }

    public static void verifyPhoneCaptcha(Map<String, String> map) {
        Log.d(TAG, "verifyPhoneCaptcha: map");
        try {
            // Opens the web view page with type 11 in UI mode; the map is only named in the log
            // text.
            GiantUtil.gotoWebviewAc(IZTLibBase.getInstance().getActivity(), "", 11, "",
                    GiantInvocation.UI);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void updateUserInfo(Map<String, String> map) {
        try {
            // "changeInfo" must hold a JSON object string; a missing or malformed value throws, is
            // printed, and nothing is updated.
            JSONObject data = new JSONObject(map.get("changeInfo"));
            GiantUtil.updateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), data, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    public static void deleteLoginHistory(Map<String, String> map) {
        try {
            // The database row for the current UID is removed first, then the saved account in
            // preferences is cleared.
            String uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
            DBManager.getInstance(IZTLibBase.getInstance().getContext()).deleteByUID(uid);

            GiantUtil.saveAccountIntoSPNull(IZTLibBase.getInstance().getContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isHasSetPassword(Map<String, String> map) {
        try {
            // Levels 1 and 2 count as having a password; any other stored value or an exception
            // gives false.
            int type = ZTSharedPrefs.getInt(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL);
            if (type == 2 || type == 1) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first. The scan-code manager is then reached by
        // reflection, and any failure of that lookup is ignored, so results still flow when it
        // cannot be found.
        super.onActivityResultQuadaNia(requestCode, resultCode, data);
        try {
            ReflectUtils.reflect("com.evvenia.gup.zxing.ZTScanCodeManager").method("onActivityResult",
                    requestCode, resultCode, data);
        } catch (Throwable e) {
        }
    }

    public static void openScanCode(Map<String, String> map) {
        try {
            // Same reflective lookup as onActivityResultQuadaNia; failures are printed and no scan
            // opens.
            ReflectUtils.reflect("com.evvenia.gup.zxing.ZTScanCodeManager").method("openScanCode",
                    IZTLibBase.getInstance().getActivity(), map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scanCodeLogin() {
        // Does not call the base method; it records login way 25 and starts a non-auto login.
        GLog.w("scanCodeLogin", "开始扫码登录");
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways", 25);
        login(false);
    }

    @Override
    public void sendMobileCode(String phone, Map<String, String> map) {
        super.sendMobileCode(phone, map);
        // Type "1" selects the bind-mobile SMS template; "0", a missing type or a null map select
        // the register template.
        String type = "0";
        if (map != null && map.containsKey("type")) {
            type = map.get("type");
        }
        String smsType;
        if (TextUtils.equals(type, "1")) {
            smsType = GiantConsts.SmsType.GIANT_SMS_BIND_MOBILE;
        } else {
            smsType = GiantConsts.SmsType.GIANT_SMS_REGISTER;
        }
        GiantSdkApi.getInstance().sendMobileCode(phone, smsType, map);
    }

    private void login(boolean isAutoLogin) {
        // Shared by loginQuadaNia and scanCodeLogin; the flag controls whether the login is
        // treated as automatic.
        GiantSdkApi.getInstance().doLogin(isAutoLogin);
    }

    private void switchAccount() {
        // Called only after switchAccountQuadaNia has cleared the cached token and code.
        GiantSdkApi.getInstance().doSwitch();
    }

    public static void getPaidList(Map<String, String> map) {
        // Resolves the payment singleton by reflection and calls the named method with the map.
        // Unlike most entry points there is no catch here, so reflection failures reach the
        // caller.
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("getPaidList", map);
    }

    public static void querySkuDetailsAsync(Map<String, String> map) {
        // Same reflective path as getPaidList, with the same lack of a catch.
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("querySkuDetailsAsync", map);
    }

    public static void getAlreadyPayList(Map<String, String> map) {
        // Same reflective path; exceptions propagate to the caller.
        ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("getAlreadyPayList", map);
    }

    public static void realNameAuth(Map<String, String> map) {
        // The map is not read; this starts the same flow as the instance realNameAuth override.
        GiantSdkApi.getInstance().realNameAuth();
    }

    public static void addQRInfo(Map<String, String> map, RequestParams requestParams) {
    }

    /**
     * Reads web_redirect_uri and qrcode from extra_data, each defaulting to "" when missing. Local
     * user info is saved only when both are empty. The message code then depends on
     * realname.event_type: 0 sends code 1, 2 sends code 34, and an absent or other value sends
     * code 1. For example, event_type 2 gives 34.
     */
    private void channelRealNameCallBack(JSONObject msg) {
        final int REALNAME_FROMLOGIN = 0;
        final int REALNAME_UNFROMLOGIN = 2;
        GiantSDKLog.getInstance().d(TAG, "ZTLibGiant:channelRealNameCallBack- " + msg.toString());
        String webUrl = "";
        try {
            webUrl = msg.getJSONObject("extra_data").optString("web_redirect_uri");
        } catch (Throwable e) {
        }

        String qrCode = "";
        try {
            qrCode = msg.getJSONObject("extra_data").optString("qrcode");
            // The account toast is shown only for a QR-code result that carries an account object.
            if (!TextUtils.isEmpty(qrCode) && msg.has("account")) {
                GiantToast.getInstance().showText(mActivity, msg.getJSONObject("account").optString("view_name"),
                        msg.getJSONObject("account").optInt("type"), true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Gson gson = new Gson();
            ConvertAccountBean convertAccountBean = gson.fromJson(msg.toString(), ConvertAccountBean.class);
            boolean isAutoLogin = TextUtils.isEmpty(qrCode);
            if (isAutoLogin && TextUtils.isEmpty(webUrl)) {
                GiantConvert.setUserInfo(mActivity, convertAccountBean, msg);
            }
            // 设置MSG
            ZTMessage msgJson = GiantConvert.getZtMessage(mActivity, convertAccountBean, msg);
            if (msgJson != null) {
                msgJson.errcode = 0;
                if (msg.has("realname") && msg.getJSONObject("realname").has("event_type")) {
                    JSONObject realnameObj = msg.getJSONObject("realname");
                    // optInt returns 0 for a non-numeric value, so such a value is treated like
                    // event type 0 and sent with code 1.
                    int eventType = realnameObj.optInt("event_type");
                    if (eventType == REALNAME_FROMLOGIN) {
                        IZTLibBase.getInstance().sendMessage(1, msgJson);
                        return;
                    } else if (REALNAME_UNFROMLOGIN == eventType) {
                        IZTLibBase.getInstance().sendMessage(34, msgJson);
                        return;
                    }
                }
                IZTLibBase.getInstance().sendMessage(1, msgJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
