/*
 * Static helpers that connect the host game to the SDK's optional modules and back ends.
 * initApplication and initDataPlugin start modules that are looked up by reflection. startup
 * reports the launch, then caches the returned game config and feature switches in
 * IZTLibBase.getUserInfo() keys, ZTSharedPrefs entries and ZTBuriedPoint statics. Later readers
 * such as isHasWaiGua and isHasJoinQQGroup parse the saved "GAMECONFIG" entry, so they give their
 * fallback until a startup response has been stored. Each request helper enqueues one asynchronous
 * call, and its result reaches the game only as a ZTMessage through IZTLibBase.sendMessage, a
 * toast or a launched intent.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.evvenia.gup.utils.AESUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 其它杂项:
 */
@Keep
public class ZTBaseUtils {
    /**
     * Log tag shared by most GiantSDKLog and Log calls here; addLocalNotification and
     * cancelNotification pass the same text as a literal instead.
     */
    private static String TAG = "giant";
    /**
     * Cache of installed applications filled by isExistPack on first use; once non-empty it is
     * never refreshed, so packages installed later are not seen for the life of the process, while
     * an empty result makes the next call query again.
     */
    private static List<ApplicationInfo> mApplicationInfos = new ArrayList<>();

    /**
     * Starts the core library and then each optional module in turn; every module call has its own
     * try block, so one that cannot be found or fails only logs and does not stop the modules
     * after it.
     */
    public static void initApplication(Application application) {
        // Runs first so the core library state exists before the logger and the optional modules
        // that follow use it.
        IZTLibBase.applicationOnCreate(application);
        // The logger is initialised before the try blocks because every catch below reports
        // through GiantSDKLog.
        GiantSDKLog.getInstance().init(application.getApplicationContext());
        try {
            // Chains instance(context) and then hookApplicationCallbacks on the object that
            // instance returns.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", application.getApplicationContext())
                    .method("hookApplicationCallbacks", application.getApplicationContext());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:hookApplicationCallbacks-" + e.getMessage());
        }
        try {
            // newInstance has to run before getInstance on the next line, which then receives
            // onApplicationCreate with the Application itself rather than its context.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase").method("newInstance", application.getApplicationContext());
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase").method("getInstance").method("onApplicationCreate", application);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:IGADCBase|Exception-" + e.getMessage());
        }
        try {
            // Receives the Application object; any Throwable from the lookup or the call is only
            // logged.
            ReflectUtils.reflect("com.quadania.athena.web.AtheanApplication").method("initAthenaWebView", application);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:initAthenaWebView|Exception：" + e.getMessage());
        }
        try {
            // Same pattern as the module above: getInstance first, then applicationOnCreate with
            // the Application.
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("applicationOnCreate", application);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:applicationOnCreate|Exception：" + e.getMessage());
        }
    }

    /**
     * Registers the data module and starts tracking, choosing the game id and channel from
     * configuration when present. Unlike initApplication, these reflective calls are not wrapped,
     * so a failure propagates to the caller. Example: "config.dataGameId" empty, gameId "100",
     * platform 12 gives registerSDK("100", null, "12") and then startTracking("100").
     */
    public static void initDataPlugin(Context context, String gameId) {
        // Debug output is switched on before registerSDK so registration itself already runs in
        // debug mode.
        if (IZTLibBase.getInstance().getDebugModeGame()) {
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", context).method("isEnableDebug", true);
        }
        String cahnnelId = "";
        String oGameId = "";
        // If the user-info read throws, both values stay empty; if only the platform read throws,
        // oGameId keeps what was read and only the channel is cleared.
        try {
            oGameId = IZTLibBase.getUserInfo().get("config.dataGameId");
            cahnnelId = IZTLibBase.getInstance().getPlatform() + "";
        } catch (Throwable e) {
            cahnnelId = "";
        }
        String channel = "";
        // The app key argument is always passed as null.
        String appkey = null;
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", context)
                .method("registerSDK", TextUtils.isEmpty(oGameId) ? gameId : oGameId, appkey, TextUtils.isEmpty(cahnnelId) ? channel : cahnnelId);
        // Logs the calling thread's name and id at error level.
        Log.e(TAG, Thread.currentThread().getName() + ",|| id = " + Thread.currentThread().getId());
        // Must follow registerSDK, and uses the same game id choice so tracking starts for the id
        // that was just registered.
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", context).method("startTracking", (TextUtils.isEmpty(oGameId) ? gameId : oGameId));
    }

    /**
     * Sends the launch report and decides whether this is the first run. An empty "LatestVersion"
     * pref is the first-run marker: then the install time, current version and userInfo "firstrun"
     * are stored and "first" is "1"; otherwise the stored version is updated if it changed and
     * "first" is "0". The response is handled asynchronously in onSuccess, which stores the game
     * config and switches.
     */
    public static void startup(String gameId, Activity mActivity) {

        String version = ZTDeviceInfo.getInstance().getAppVersionName();
        // Read before any write below, so its emptiness at the first-run test reflects the state
        // before this launch.
        String firstRunTime = ZTSharedPrefs.getString(mActivity,"LatestVersion");
        if (null != firstRunTime && firstRunTime != "") {
            ZTGiantCommonUtils.ZTLog.d("initQuadaNia", "game latest version: " + firstRunTime);

        }
        RequestParams params = new RequestParams();
        params.put("game_id", gameId);
        params.put("os_type", "android");
        params.put("sdk_ver", IZTLibBase.getInstance().getFrameworkVersion());
        params.put("channel", String.valueOf(IZTLibBase.getInstance().getPlatform()));
        params.put("package", mActivity.getPackageName());
        params.put("udid", ZTDeviceInfo.getInstance().getAndroidid());
        if (TextUtils.isEmpty(firstRunTime)) {
            // Formats the current time in the device's default locale and time zone as
            // year-month-day hours:minutes:seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = sdf.format(curDate);
            IZTLibBase.getUserInfo().set("firstrun", "1");
            ZTSharedPrefs.putPair(mActivity, "firstInstallTime", str);
            ZTSharedPrefs.putPair(mActivity,"LatestVersion", version);
            params.put("first", "1");
        } else {
            // Re-reads the stored version; example: stored "1.2.0" and current "1.3.0" overwrites
            // it with "1.3.0" while still reporting first = "0".
            if (!ZTSharedPrefs.getString(mActivity, "LatestVersion").equals(version)) {
                ZTSharedPrefs.putPair(mActivity, "LatestVersion",version);
            }
            params.put("first", "0");
        }
        // Logs the full request as URL plus query string for debugging.
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_STARTUP + "?" + params.toString());
        // Enqueued, so startup returns before any config is saved; code that reads "GAMECONFIG"
        // right after may still see the value from an earlier launch.
        ZTHttpService.post().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_STARTUP).addParams(params).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

            // Network and server failures only run the default handling, so the previously stored
            // "GAMECONFIG" stays as it was.
            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                int errCode = response.errorCode;
                String json = response.rawResponse;
                if (200 == errCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The whole response is saved under key "GAMECONFIG" in the prefs file of
                        // the same name; isHasWaiGua and isHasJoinQQGroup parse this copy later.
                        ZTSharedPrefs.putPair(mActivity,"GAMECONFIG",jsonObject.toString(),"GAMECONFIG");
                        // obj stays null when the response has no "extra", which skips every
                        // switch below except the two privacy checkbox prefs, which are then reset
                        // to "0".
                        JSONObject obj = null;
                        if (jsonObject.has("extra")) {
                            obj = jsonObject.getJSONObject("extra");
                        }
                        if (obj != null && obj.has("gaplay")) {
                            String gaplay = obj.optString("gaplay");
                            IZTLibBase.getUserInfo().set("gaplaySignSwitch", gaplay);
                        }
                        if (obj != null && obj.has("buriedpointswitch")) {
                            // Sets the static switch first, then mirrors it into the data module's
                            // field by reflection; a failure of the mirror is ignored and leaves
                            // the static set.
                            ZTBuriedPoint.BURIEDPOINTSWITCH = obj.optString("buriedpointswitch");
                            try {
                                ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", IZTLibBase.getInstance().mActivity)
                                        .field("buriedPointSwitch", obj.optString("buriedpointswitch"));
                            } catch (Throwable e) {
                            }
                        }
                        try {
                            // Debug logging is turned on only when "giant_log" equals this
                            // device's appunid or Android id. On a match the debug mode, the
                            // "open_or_close" pref and APPOINTED_SWITCH are all set; otherwise
                            // only the pref is written as false and APPOINTED_SWITCH is left
                            // unchanged.
                            if (obj != null && obj.has("giant_log")
                                    && (TextUtils.equals(ZTDeviceInfo.getInstance().getAppunid(), obj.optString("giant_log"))
                                    || TextUtils.equals(ZTDeviceInfo.getInstance().getAndroidid(), obj.optString("giant_log")))) {
                                IZTLibBase.getInstance().enableDebugMode();
                                ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "open_or_close", true);
                                ZTBuriedPoint.APPOINTED_SWITCH = true;

                            } else {
                                ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "open_or_close", false);
                            }
                        } catch (Throwable e) {
                        }
                        // Each of the following plain switches is copied as a string only when its
                        // key is present; absent keys leave earlier values in user info untouched.
                        if (obj != null && obj.has("ga_is_switch_login")) {
                            String ga_is_switch_login = obj.optString("ga_is_switch_login");
                            IZTLibBase.getUserInfo().set("ga_is_switch_login", ga_is_switch_login);
                        }
                        if (obj != null && obj.has("realNameAuth_Close")) {
                            String realNameAuthOpenFlag = obj.optString("realNameAuth_Close");
                            IZTLibBase.getUserInfo().set("realNameAuth_Close", realNameAuthOpenFlag);
                        }
                        // Unlike most switches, the pay page type goes to persistent prefs rather
                        // than the in-memory user info.
                        if (obj != null && obj.has("pay_page_type")) {
                            String pay_page_type = obj.optString("pay_page_type");
                            ZTSharedPrefs.putPair(mActivity,"pay_page_type",pay_page_type);
                        }
                        if (obj != null && obj.has("checkActived_Close")) {
                            String checkActivedOpenFlag = obj.optString("checkActived_Close");
                            IZTLibBase.getUserInfo().set("checkActived_Close", checkActivedOpenFlag);
                        }
                        if (obj != null && obj.has("funLogin_Close")) {
                            String funLoginOpenFlag = obj.optString("funLogin_Close");
                            IZTLibBase.getUserInfo().set("funLogin_Close", funLoginOpenFlag);
                        }
                        if (obj != null && obj.has("privacy_china")) {
                            String privacyChina = obj.optString("privacy_china");
                            IZTLibBase.getUserInfo().set("privacy_china", privacyChina);
                        }
                        if (obj != null && obj.has("privacy_oversea")) {
                            String privacyOversea = obj.optString("privacy_oversea");
                            IZTLibBase.getUserInfo().set("privacy_oversea", privacyOversea);
                        }
                        // "switch2.0" holds a JSON string that is parsed separately; if it does
                        // not parse, the outer catch runs, the remaining keys are skipped and
                        // "GAMECONFIG" is cleared.
                        if (obj != null && obj.has("switch2.0")) {
                            JSONObject switchObj = new JSONObject(obj.optString("switch2.0"));
                            if (switchObj.has("record")) {
                                IZTLibBase.getUserInfo().set("record", switchObj.optString("record"));
                            }
                            if (switchObj.has("shotscreen")) {
                                IZTLibBase.getUserInfo().set("shotscreen", switchObj.optString("shotscreen"));
                            }
                            if (switchObj.has("voice")) {
                                IZTLibBase.getUserInfo().set("voice", switchObj.optString("voice"));
                            }
                            if (switchObj.has("barrage")) {
                                IZTLibBase.getUserInfo().set("barrage", switchObj.optString("barrage"));
                            }
                        }

                        // Wrapped on its own so a failure here does not abort the remaining keys;
                        // an absent key stores "0" instead of keeping the previous value.
                        try {
                            if (obj != null && obj.has("privacy_checkbox")) {
                                String privacyCheckBox = obj.optString("privacy_checkbox");
                                ZTSharedPrefs.putPair(mActivity, "privacy_checkbox", privacyCheckBox);
                            } else {
                                ZTSharedPrefs.putPair(mActivity, "privacy_checkbox", "0");
                            }
                        } catch (Throwable e) {
                        }
                        // Same handling as the checkbox above: the given value when present,
                        // otherwise "0".
                        try {
                            if (obj != null && obj.has("privacy_oversea_checkbox")) {
                                String privacyOverSeaCheckBox = obj.optString("privacy_oversea_checkbox");
                                ZTSharedPrefs.putPair(mActivity, "privacy_oversea_checkbox", privacyOverSeaCheckBox);
                            } else {
                                ZTSharedPrefs.putPair(mActivity, "privacy_oversea_checkbox", "0");
                            }
                        } catch (Throwable e) {
                        }
                        // Only the value "1" is applied; any other value leaves
                        // OPERATEDATA_CLOSE_FLAG as it was, so a later response cannot switch it
                        // back through this path.
                        try {
                            if (obj != null && obj.has("operatedata_close")) {
                                String operateCloseFlag = obj.optString("operatedata_close");
                                if ("1".equals(operateCloseFlag)) {
                                    ZTBuriedPoint.OPERATEDATA_CLOSE_FLAG = operateCloseFlag;
                                }
                            }
                        } catch (Throwable e) {
                        }

                        try {
                            // Only "1" has an effect: the flag is stored and the one-key login
                            // manager's phone info and result code are reset by reflection; if
                            // that class is absent the error is ignored.
                            if (obj != null && obj.has("quickPhoneLogin_Close")) {
                                String quickPhoneLogin_Close = obj.optString("quickPhoneLogin_Close");
                                if ("1".equals(quickPhoneLogin_Close)) {
                                    IZTLibBase.getUserInfo().set("quickPhoneLogin_Close", quickPhoneLogin_Close);
                                    ReflectUtils.reflect("com.evvenia.gup.ui.GAOneKeyLoginManager").method("setPhoneInfoStatus", "");
                                    ReflectUtils.reflect("com.evvenia.gup.ui.GAOneKeyLoginManager").method("setResultCode", false);
                                }
                            }
                        } catch (Throwable e) {
                        }
                        // bestType and giftType are stored in prefs as given, with no default when
                        // absent.
                        if (obj != null && obj.has("bestType")) {
                            String bestType = obj.optString("bestType");
                            ZTSharedPrefs.putPair(mActivity, "bestType", bestType);

                        }
                        if (obj != null && obj.has("giftType")) {
                            String giftType = obj.optString("giftType");
                            ZTSharedPrefs.putPair(mActivity, "giftType", giftType);

                        }
                        // Leaves the callback so the clearing of "GAMECONFIG" below runs only for
                        // non-200 codes or exceptions.
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a non-200 code or any exception while handling the response; stores
                // an empty config in the same key and prefs file as above.
                ZTSharedPrefs.putPair(mActivity,"GAMECONFIG", "","GAMECONFIG");
            }
        });
    }

    /**
     * The body is empty, so calling it has no effect.
     */
    public static void startLog(Activity mActivity){
    }

    /**
     * The body is empty, so calling it has no effect.
     */
    public static void measureNetworkRate() {
    }

    /**
     * The body is empty; both arguments are ignored.
     */
    public static void measureNetworkRate(final Activity activity, final JSONObject msg) {
    }

    /**
     * Stores the open id as "accid" before the push call, so user info is updated even when the
     * push module cannot be reached. Each call reports buried point 8001 with event "21": status 0
     * on success, -1 with the exception message on failure. Example: openId "abc" gives the data
     * text "bindAccount|openId:abc".
     */
    public static void bindAccount(String openId) {
        try {
            IZTLibBase.getUserInfo().set("accid", openId);
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("bindAccount", openId);
            String dataMapStr = String.format("bindAccount|openId:%s", openId);
            ZTBuriedPoint.clientBuriedPoint8001(1, "21", 0, dataMapStr);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils:bindAccount|Exception:" + e.getMessage());
            String dataMapStr = String.format("bindAccount exception|openId:%s,exception:%s", openId, e.getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1, "21", -1, dataMapStr);
        }
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Activity activity) {
        // Scans the running services for one class name; Integer.MAX_VALUE asks for the full list.
        // On newer Android releases getRunningServices returns only the caller's own services,
        // which still covers a service in this app.
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if ("com.quadania.mobileappsdk.sdk.logserver.LogHTTPService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否已安装指定包名的应用
     */
    @Deprecated
    public static boolean isExistPack(Activity activity, String packageName) {
        // Looks up the package in the cached application list; any exception is printed and the
        // result is false.
        try {
            if (mApplicationInfos.size() == 0) {
                mApplicationInfos = activity.getPackageManager().getInstalledApplications(8192);
            }
            for (ApplicationInfo info : mApplicationInfos) {
                // Exact, case-sensitive match against each package name; a null packageName
                // argument never matches.
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测是否安装了配置中的外挂应用，结果通过消息回调
     */
    @Deprecated
    public static void isHasWaiGua(Activity activity, String param, int value) {
        // errcode starts at -1 and becomes 0 only when some package listed in the config is
        // installed. Message 24 is sent in every case, including a missing config or a parse
        // failure.
        ZTMessage message = new ZTMessage();
        message.errcode = -1;
        try {
            // Depends on a config saved by an earlier successful startup; an empty or missing
            // entry fails to parse and leaves errcode -1.
            String cfgStr = ZTSharedPrefs.getString(activity, "GAMECONFIG", "GAMECONFIG");
            JSONObject config = new JSONObject(cfgStr);
            JSONObject extra = null;
            if (config.has("extra")) {
                extra = config.getJSONObject("extra");
            }
            if (extra != null) {
                String waiguaConfig = extra.optString("waigua_config");
                if (!TextUtils.isEmpty(waiguaConfig)) {
                    boolean found = false;
                    // The list is separated by "_": for "a.b_c.d" it checks "a.b" and then "c.d",
                    // stopping at the first installed one; text with no "_" is checked as one
                    // package name.
                    if (waiguaConfig.contains("_")) {
                        String[] packages = waiguaConfig.split("_");
                        if (packages != null && packages.length > 0) {
                            for (String packageName : packages) {
                                if (isExistPack(activity, packageName)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        found = isExistPack(activity, waiguaConfig);
                    }
                    if (found) {
                        message.errcode = 0;
                    }
                }
            } else {
                message.errcode = -1;
            }
        } catch (Exception e) {
            message.errcode = -1;
        }
        // Sends the outcome to the game under message code 24, whatever path was taken above.
        IZTLibBase.getInstance().sendMessage(24, message);
    }

    /**
     * Requests the paid product list for the current account. The request is signed as gsign =
     * MD5(ZTKEY + gameId + adapter + channelId + accid + seconds), where ZTKEY =
     * MD5(ZTConsts.GASDKHTTPKEY + deviceId) and each part passes through
     * StringUtils.getUnNullString. The game always receives message 81 of type "paidList".
     */
    public static void getPaidList(Map<String, String> maps) {
        final String baseUrl = ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + ZTConsts.Config.GET_PAID_LIST;
        RequestParams params = new RequestParams();
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        String adapter = IZTLibBase.getInstance().getAdapter();
        String accid = IZTLibBase.getUserInfo().get("accid");
        params.put("channel_id", channelId);
        params.put("openid", accid);
        // If any signing step throws, the request is still sent, only without gtime and gsign.
        try {
            String deviceId = ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getContext());
            // Seconds rather than milliseconds: 123456789 ms becomes 123456; the same value goes
            // into gtime and into the signed text, so the server can recompute the sign.
            Long timestamp = System.currentTimeMillis() / 1000;
            String ZTKEY = Md5Util.strMD5(ZTConsts.GASDKHTTPKEY + deviceId);
            String safeGaid = StringUtils.getUnNullString(gameId);
            String safeAdapter = StringUtils.getUnNullString(adapter);
            String safeChannelid = StringUtils.getUnNullString(channelId);
            String safeOpenid = StringUtils.getUnNullString(accid);
            String safetimestamp = String.valueOf(timestamp);
            params.put("gtime", timestamp + "");
            params.put("gsign", Md5Util.strMD5(new StringBuilder().append(ZTKEY).append(safeGaid).append(safeAdapter).append(safeChannelid).append(safeOpenid).append(safetimestamp).toString()));
        } catch (Exception e) {
            Log.e(TAG, "getPaidList：" + e.getMessage());
        }

        Map<String, String> headers = new HashMap<>();
        // The Host header is set explicitly to the order host constant for this request.
        headers.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
        try {
            headers.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            Log.e(TAG, "下单验签：" + e.getMessage());
        }

        // String.format fills the format specifiers of baseUrl with adapter first and gameId
        // second, in that order.
        String url = String.format(baseUrl, adapter, gameId);
        ZTHttpService.get().url(url).addParams(params).addHeader(headers).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

            // Builds the message {"type":"paidList","msg":{"productId":[...]}} with errcode 0; a
            // null list becomes an empty array, so failures reach the game as an empty list.
            private void sendGetPaidListMsg(JSONArray list) {
                JSONObject record = new JSONObject();
                if (list == null) {
                    list = new JSONArray();
                }
                try {
                    JSONObject data = new JSONObject();
                    data.put("productId", list);
                    record.put("type", "paidList");
                    record.put("msg", data);
                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.setJson_obj(record);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Exception e) {
                }
            }

            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                sendGetPaidListMsg(null);
                GiantSDKLog.getInstance().i("getPaidList:" + e.getMessage());
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                sendGetPaidListMsg(null);
                GiantSDKLog.getInstance().i("getPaidList:" + msg);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                int errCode = response.errorCode;
                String json = response.rawResponse;
                if (200 == errCode) {
                    try {
                        JSONObject jObject = new JSONObject(json);
                        // The "data" text has the letters s, g, u and o replaced by the digits 2,
                        // 5, 7 and 9 before it is parsed as hex into UTF-8 bytes that must form a
                        // JSON array. Text without those letters, such as "5b5d", passes unchanged
                        // and decodes to "[]", an empty list. Any failure falls through to an
                        // empty list.
                        String data = jObject.optString("data");
                        data = data.replace("s", "2");
                        data = data.replace("g", "5");
                        data = data.replace("u", "7");
                        data = data.replace("o", "9");
                        byte[] enByte = com.quadania.mobileappsdk.utils.Md5Util.parseHexStr2Byte(data);
                        String str = new String(enByte, "UTF-8");
                        JSONArray list = new JSONArray(str);
                        sendGetPaidListMsg(list);
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                sendGetPaidListMsg(null);
                GiantSDKLog.getInstance().i("getPaidList:" + json);
            }
        });
    }

    /**
     * 获取GooglePlay sku详情
     */
    public static void querySkuDetailsAsync(final Map<String, String> maps) {
        final String baseUrl = ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + ZTConsts.Config.GET_SKU_DETAILS;
        String skuType = maps.get("skuType");

        String skus = maps.get("skus");
        StringBuilder sb = new StringBuilder();
        if (maps != null && !ZTGiantTools.isJSONArrayString(skus)) {
            try {
                sb.append(maps.get("skus"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(skus);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The last element gets no trailing comma, so n items produce n-1 separators.
                    if (i == jsonArray.length() - 1) {
                        sb.append(jsonArray.get(i));
                    } else {
                        sb.append(jsonArray.get(i));
                        sb.append(",");
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Only channel_id and the joined skus go into the query; adapter and gameId are placed in
        // the path at the format step below.
        RequestParams params = new RequestParams();
        String channelId = "" + IZTLibBase.getInstance().getPlatform();
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        String adapter = IZTLibBase.getInstance().getAdapter();
        params.put("channel_id", channelId);
        params.put("skus", sb.toString());
        Map<String, String> headers = new HashMap<>();
        headers.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
        try {
            headers.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            Log.e(TAG, "querySkuDetailsAsync：" + e.getMessage());
        }
        String url = String.format(baseUrl, adapter, gameId);
        ZTHttpService.get().url(url).addParams(params).addHeader(headers).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            // Wraps the list as {"type":"skuDetails","msg":{"skus":[...]}} with errcode 0; a null
            // list becomes empty, so every failure also reports errcode 0 with no SKUs.
            private void sendSkuDetatilsMsg(JSONArray list) {
                JSONObject root = new JSONObject();
                if (list == null) {
                    list = new JSONArray();
                }
                try {
                    JSONObject data = new JSONObject();
                    data.put("skus", list);
                    root.put("type", "skuDetails");
                    root.put("msg", data);

                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.setJson_obj(root);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Exception e) {
                }

            }

            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                sendSkuDetatilsMsg(null);
                GiantSDKLog.getInstance().i("querySkuDetailsAsync:" + e.getMessage());
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                sendSkuDetatilsMsg(null);
                GiantSDKLog.getInstance().i("querySkuDetailsAsync:" + msg);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                int errCode = response.errorCode;
                String json = response.rawResponse;
                if (200 == errCode) {
                    try {
                        JSONObject j = new JSONObject(json);
                        // Requires a "data" array; if it is missing or of another type, the
                        // exception leads to the empty-list message below.
                        JSONArray jsonArray = j.getJSONArray("data");
                        sendSkuDetatilsMsg(jsonArray);
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                sendSkuDetatilsMsg(null);
                GiantSDKLog.getInstance().i("querySkuDetailsAsync:" + json);
            }
        });
    }


    /**
     * Asks the server to delete the channel account for the current entity and sign, with game id
     * taken from user info or else from prefs. Only a 200 reply has an effect: "accid" is cleared
     * and message 7 with errcode 0 is sent; other outcomes are only logged, so the game gets no
     * message on failure.
     */
    public static void deleteAccount(Map<String, String> params) {
        final String baseUrl = ZTConsts.Config.CHANNEL_GAME_DESTROY;
        RequestParams rParams = new RequestParams();
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        rParams.put("game_id", TextUtils.isEmpty(gameId) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : gameId);
        rParams.put("channel_id", IZTLibBase.getInstance().getPlatform());
        rParams.put("entity", IZTLibBase.getUserInfo().get("entity"));
        rParams.put("sign", IZTLibBase.getUserInfo().get("sign"));
        ZTHttpService.post().url(baseUrl).addParams(rParams).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                GiantSDKLog.getInstance().i("channeldeleteAccount:" + e.getMessage());
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                GiantSDKLog.getInstance().i("channel deleteAccount:" + msg);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                int errCode = response.errorCode;
                String json = response.rawResponse;
                if (200 == errCode) {
                    try {
                        // Clears the stored account id so later requests that read "accid" no
                        // longer send the deleted account.
                        IZTLibBase.getInstance().getUserInfo().set("accid", null);
                        ZTMessage msg = new ZTMessage();
                        msg.errcode = 0;
                        IZTLibBase.getInstance().sendMessage(7, msg);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Logged on every onSuccess path, including the successful one.
                GiantSDKLog.getInstance().i("channeldeleteAccount" + json);
            }
        });
    }

    /**
     * Despite its name, takes a JSONObject and returns its key names in the order the iterator
     * yields them; on an exception it returns the keys collected so far.
     */
    private static ArrayList<String> getArrayFromJSONArray(JSONObject jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        try {
            Iterator<String> iter = jsonArray.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                list.add(key);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Fetches notice info. Every caller entry is copied into the request, then the fixed fields
     * are put over it, so a caller cannot override channel_id, os_type, open_id, device_udid,
     * game_version or game_id. The game receives message 81 of type "getNoticeInfo" with the whole
     * response object, or errcode -1 and an empty msg.
     */
    public static void getNoticeInfo(Map<String, String> params) {
        final String baseUrl = ZTConsts.Config.GAME_NOTICE;
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            String notice_group = "";
            if (params.containsKey("notice_group")) {
                notice_group = params.get("notice_group");
            }
            String language = "";
            if (params.containsKey("language")) {
                language = params.get("language");
            }
            String areaId = "";
            if (params.containsKey("zone_id")) {
                areaId = params.get("zone_id");
            }
            String extra = "";
            if (params.containsKey("extra")) {
                extra = params.get("extra");
            }
            String noticeType = "";
            if (params.containsKey("notice_type")) {
                noticeType = params.get("notice_type");
            }

            // putAll has to come before the fixed puts below so those values win on a key clash.
            requestParams.putAll(params);
        }
        int cId = IZTLibBase.getInstance().getPlatform();
        String channelId = cId + "";
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        String gameVersion = "";
        try {
            // The host app's versionName; stays "" if the package lookup fails.
            gameVersion = IZTLibBase.getInstance().getContext().getPackageManager().getPackageInfo(IZTLibBase.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (Throwable e) {

        }

        requestParams.put("channel_id", channelId);
        requestParams.put("os_type", "android");
        requestParams.put("open_id", IZTLibBase.getUserInfo().get("accid"));
        requestParams.put("device_udid", ZTDeviceInfo.getInstance().getAndroidid());
        requestParams.put("game_version", gameVersion);
        requestParams.put("game_id",TextUtils.isEmpty(gameId) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : gameId);
        ZTHttpService.get().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + baseUrl).addParams(requestParams).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            // Failure message: errcode -1, type "getNoticeInfo", msg as an empty string.
            private void sendErrorMsg() {
                try {
                    JSONObject record = new JSONObject();
                    record.put("type", "getNoticeInfo");
                    record.put("msg", "");

                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    message.setJson_obj(record);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Throwable e) {
                }
            }

            private void sendMsg(JSONObject data) {
                try {
                    JSONObject record = new JSONObject();
                    record.put("type", "getNoticeInfo");
                    record.put("msg", data);

                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.setJson_obj(record);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Throwable e) {
                }
            }

            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                sendErrorMsg();
                GiantSDKLog.getInstance().i("getNoticeInfo:" + e.getMessage());
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                sendErrorMsg();
                GiantSDKLog.getInstance().i("getNoticeInfo:" + msg);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                int errCode = response.errorCode;
                String json = response.rawResponse;
                // On a 200 reply the whole parsed response object is forwarded as msg; an
                // unparsable body is reported through the error message instead.
                if (200 == errCode) {
                    try {
                        JSONObject j = new JSONObject(json);
                        sendMsg(j);
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                sendErrorMsg();
                GiantSDKLog.getInstance().i("getNoticeInfo:" + json);
            }
        });
    }

    /**
     * Note the argument order: key is the value and param is the request field name; example:
     * setParams("abc", "uid", p) puts uid=abc, while an empty or null value puts nothing and only
     * logs.
     */
    public static void setParams(String key, String param, RequestParams params) {
        if (!TextUtils.isEmpty(key)) {
            params.put(param, key);
        } else {
            ZTGiantCommonUtils.ZTLog.i("setParams","没有取到数据"+param);
        }

    }


    /**
     * 生成签名：按key排序拼接value，重复一次后取MD5
     */
    private static String sign(Map<String, String> params) {
        String strMd5 = "";
        try {
            ArrayList<Map.Entry<String, String>> mappingList = null;
            mappingList = new ArrayList<Map.Entry<String, String>>(params.entrySet());
            Collections.sort(mappingList, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> mapping1, Map.Entry<String, String> mapping2) {
                    return mapping1.getKey().compareTo(mapping2.getKey());
                }
            });

            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> mapping : mappingList) {
                sb.append(mapping.getValue());
            }

            strMd5 = sb.toString() + sb.toString();

        } catch (Throwable e) {
            e.printStackTrace();
            strMd5 = "";
        }
        return Md5Util.strMD5(strMd5);// 生成签名
    }


    /**
     * Reports device hardware (model, resolution, memory, SoC) and forwards the reply. Caller
     * entries are added after the defaults, so they override them, and the sign is added last so
     * it covers every other parameter, including the caller's. The game receives message 81 of
     * type "getMobileModel".
     */
    public static void getMobileModel(Map<String, String> params) {
        final String baseUrl = "https://beacon.gamesdk.example/service/mobile-model";
        String model = ZTDeviceInfo.getInstance().getDeviceModel();
        String resolution = ZTDeviceInfo.getInstance().getResolution();

        String mem_total = "";
        String cpu_model = "";
        try {
            // Both values come from the data module's collected maps; a missing entry throws at
            // toString, and the catch resets only cpu_model, so a memory value read before the
            // failure is kept.
            mem_total = GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcStorage().getDataMap().get("mem_total").toString();
            cpu_model = GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcCpu().getDataMap().get("cpu_model").toString();
        } catch (Throwable e) {
            e.printStackTrace();
            cpu_model = "";
        }
        try {
            // Falls back to ActivityManager when the data module had no memory value; totalMem is
            // in bytes and is sent in MiB, for example 4294967296 bytes becomes "4096".
            if (TextUtils.isEmpty(mem_total)) {
                GiantSDKLog.getInstance().i("getMobileModel:mem_total=null--no init");
                ActivityManager am = (ActivityManager) IZTLibBase.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);//内存
                mem_total = ""+(info.totalMem/(1024 * 1024));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The GPU field is always sent empty, and the SoC is the CPU model read above, possibly
        // empty.
        String gpu = "";//GPU
        String soc = cpu_model;
        // Seconds since the epoch; part of the signed parameters, so it changes the sign on every
        // call.
        Long currentTimestamp = System.currentTimeMillis() / 1000;
        RequestParams rParams = new RequestParams();
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        rParams.put("game_id", TextUtils.isEmpty(gameId) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : gameId);
        rParams.put("model", model);
        // "1" or "0" depending on ZTGiantTools.isGpData().
        rParams.put("is_gp", ZTGiantTools.isGpData() ? "1" : "0");
        rParams.put("os", "android");
        rParams.put("mem_total", mem_total);
        rParams.put("screen_px", resolution);
        rParams.put("gpu", gpu);
        rParams.put("soc", soc);
        rParams.put("timestamp", "" + currentTimestamp);

        if (params != null) {
            try {
                for (String key : params.keySet()) {
                    try {
                        rParams.put(key, params.get(key));
                    } catch (Throwable e) {
                    }
                }
            } catch (Throwable e) {
            }
        }
        // Must come after every other put: sign reads all entries of rParams, and adding a
        // parameter later would leave it outside the signed set.
        rParams.put("sign", sign(rParams));
        ZTHttpService.get().url(baseUrl).addParams(rParams).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

            // Unlike sendMsg, builds the payload with ZTMessage.put rather than setJson_obj;
            // errcode -1 with the server text, the raw body, or "" for a network failure.
            private void sendFailMsg(String response) {
                try {
                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    message.put("type", "getMobileModel");
                    message.put("msg", response);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Throwable e) {

                }
            }

            private void sendMsg(JSONObject data) {
                try {
                    JSONObject record = new JSONObject();
                    record.put("type", "getMobileModel");
                    record.put("msg", data);

                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.setJson_obj(record);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Throwable e) {
                }
            }

            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                GiantSDKLog.getInstance().i("getMobileModel:" + e.getMessage());
                sendFailMsg("");
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                GiantSDKLog.getInstance().i("getMobileModel:" + msg);
                sendFailMsg(msg);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                int errCode = response.errorCode;
                String json = response.rawResponse;
                if (200 == errCode) {
                    try {
                        JSONObject j = new JSONObject(json);
                        sendMsg(j);

                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                sendFailMsg(json);
                GiantSDKLog.getInstance().i("getMobileModel:" + json);
            }
        });

    }

    /**
     * Fetches gift code info for the current account and role. The sign is MD5 of gameId,
     * channelId, zone id, accid and gakey joined by "&" and followed by a fixed suffix. Example:
     * game "1", channel "2", no zone, accid "u", gakey "k" signs "1&2&&u&k&" plus that suffix. The
     * game receives message 81 of type "getGiftCodeInfo".
     */
    public static void getGiftInfo(Map<String, String> params) {
        final String baseUrl = ZTConsts.Config.GAME_GIFT;
        RequestParams requestParams = new RequestParams();

        String area = "";
        String role = "";
        String areaId = "";
        String gakey = "";
        if (params != null) {
            if (params.containsKey("area")) {
                area = params.get("area");
            }
            if (params.containsKey("char_id")) {
                role = params.get("char_id");
            }
            if (params.containsKey("zone_id")) {
                areaId = params.get("zone_id");
            }
            if (params.containsKey("gakey")) {
                gakey = params.get("gakey");
            }

        }
        int cId = IZTLibBase.getInstance().getPlatform();
        String channelId = cId + "";
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        // The game id is resolved once here, so the sent value and the signed value always match.
        gameId = TextUtils.isEmpty(gameId) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : gameId;
        requestParams.put("game_id", gameId);
        requestParams.put("channel_id", channelId);
        // Fixed platform value sent with every gift request.
        requestParams.put("plat", "2");
        // area and partition are sent only when non-empty, but the zone id still joins the sign as
        // an empty field when absent.
        if (!TextUtils.isEmpty(area)) {
            requestParams.put("area", area);
        }
        if (!TextUtils.isEmpty(areaId)) {
            requestParams.put("partition", areaId);
        }
        String accid = IZTLibBase.getUserInfo().get("accid");
        requestParams.put("uid", accid);
        requestParams.put("char_id", role);
        requestParams.put("from", "sdk");
        requestParams.put("gakey", gakey);
        String sign = Md5Util.strMD5(gameId + "&" + channelId + "&" + areaId + "&" + accid + "&" + gakey + "&GIFT_SIGN_KEY_PLACEHOLDER");
        requestParams.put("sign", sign);
        ZTHttpService.get().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + baseUrl).addParams(requestParams).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            // Uses type "getGiftCodeInfo", not the method name, for both failure and success
            // messages.
            private void sendFailMsg(String response) {
                try {
                    JSONObject record = new JSONObject();
                    record.put("type", "getGiftCodeInfo");
                    record.put("msg", response);

                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    message.setJson_obj(record);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Throwable e) {
                }
            }

            private void sendMsg(JSONObject data) {
                try {
                    JSONObject record = new JSONObject();
                    record.put("type", "getGiftCodeInfo");
                    record.put("msg", data);

                    ZTMessage message = new ZTMessage();
                    message.errcode = 0;
                    message.setJson_obj(record);
                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Throwable e) {
                }
            }

            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                GiantSDKLog.getInstance().i("getGiftInfo:" + e.getMessage());
                sendFailMsg("");
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                GiantSDKLog.getInstance().i("getGiftInfo:" + msg);
                sendFailMsg(msg);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                int errCode = response.errorCode;
                String json = response.rawResponse;
                if (200 == errCode) {
                    try {
                        JSONObject j = new JSONObject(json);
                        sendMsg(j);
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                sendFailMsg(json);
                GiantSDKLog.getInstance().i("getGiftInfo:" + json);
            }
        });
    }


    /**
     * 从游戏配置中读取Q群key
     */
    public static String isHasJoinQQGroup() {
        // Cleared first so a key from an earlier call is not kept when the current config has
        // none.
        qqGroupKey = "";
        try {
            String cfg_str = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "GAMECONFIG", "GAMECONFIG");
            JSONObject jObjcet = new JSONObject(cfg_str);
            JSONObject jChannelConfigObjcet = null;
            if (jObjcet.has("channel_config")) {
                jChannelConfigObjcet = jObjcet.getJSONObject("channel_config");
            }

            if (jChannelConfigObjcet != null) {
                if (jChannelConfigObjcet.has("qq_group_key")) {
                    qqGroupKey = jChannelConfigObjcet.getString("qq_group_key");
                }
                if (TextUtils.isEmpty(qqGroupKey)) {
                    Log.d(TAG, "quadania not config the key of QQ group");

                }
            }

        } catch (Exception e) {
            Log.d(TAG, "quadania get channel config error");
        }
        return qqGroupKey;
    }

    /**
     * Null until isHasJoinQQGroup has run; it then holds the last key it read, possibly "".
     */
    private static String qqGroupKey;

    /**
     * 加入群聊
     *
     * @param activity
     */
    public static void joinQQGroup(Activity activity) {
        // Uses the key cached by isHasJoinQQGroup, so that method has to run first to pick up the
        // current config.
        Log.d(TAG, "joinQQGroup quadania qqGroupKey=" + qqGroupKey);
        joinQQGroupWithKey(activity, qqGroupKey);

    }

    /**
     * 使用加群key加群
     *
     * @param activity
     * @param number
     */
    private static void joinQQGroupWithKey(Activity activity, String number) {
        // The key is appended unencoded to an already URL-encoded inner address.
        String urlStr = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + number;
        try {
            Intent intent = new Intent();
            // NEW_TASK lets the external app start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(urlStr));
            // If no app handles the address, startActivity throws and a short toast is shown
            // instead.
            activity.startActivity(intent);
        } catch (Exception e) {
            //未安装手Q或安装的版本不支持
            ZTGiantCommonUtils.ZTToast.showShort(activity, "未安装手Q或安装的版本不支持");
        }
        return;
    }

    /**
     * Only writes a debug log; its arguments have no effect.
     */
    @Deprecated
    public static void openBBSZTGame(final Activity activity, final String link, final String shareImg, boolean shareSwitch) {
        Log.d(TAG, "openBBS quadania");
    }

    /**
     * Requests a community page address and opens it. Parameter names map as zone_id to area,
     * character to charId and server_name to areaId. Missing entity or gaplaySign are filled from
     * user info, and lang comes from a saved pref with "zh-CN" as default. There is no success
     * message to the game, only message 81 of type "openFunWebview" on failure.
     */
    public static void openFunWebview(Map<String, String> params) {
        String action = "";
        String entity = "";
        String gaplaySign = "";
        String area = "";
        String charId = "";
        String areaId = "";
        String extra = "";

        try {
            if (params != null) {
                action = params.get("action");
                entity = params.get("entity");
                gaplaySign = params.get("gaplaySign");
                area = params.get("zone_id");
                charId = params.get("character");
                areaId = params.get("server_name");
                extra = params.get("extra");
            }
            // Gives up only when the caller lacks entity or gaplaySign and the user is not logged
            // in; example: gaplaySign missing while logged in continues and takes it from user
            // info below.
            if ((TextUtils.isEmpty(entity) || TextUtils.isEmpty(gaplaySign))
                    && !IZTLibBase.getInstance().isLogined()) {
                Log.e(TAG, "entity或者gaplaySign为null且没有登录不能进行社区操作");
                return;
            }

        } catch (Throwable e) {
        }
        final String baseUrl = "/game/fun/url";
        RequestParams requestParams = new RequestParams();
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        String tempLang = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "evvenia_base_Language");
        if (TextUtils.isEmpty(tempLang)) {
            tempLang = "zh-CN";
        }
        requestParams.put("action", action);
        requestParams.put("entity", TextUtils.isEmpty(entity) ? IZTLibBase.getUserInfo().get("entity") : entity);
        requestParams.put("gaplaySign", TextUtils.isEmpty(gaplaySign) ? IZTLibBase.getUserInfo().get("gaplaySign") : gaplaySign);
        requestParams.put("game_id", TextUtils.isEmpty(gameId) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : gameId);
        requestParams.put("zone_id", StringUtils.getUnNullString(area));
        // The view name is kept encrypted in prefs and decrypted with AESUtils just for this
        // request.
        requestParams.put("view_name", AESUtils.decrypt(ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "giant_user_view_name_safe")));
        requestParams.put("character", StringUtils.getUnNullString(charId));
        requestParams.put("server_name", StringUtils.getUnNullString(areaId));
        requestParams.put("extra", StringUtils.getUnNullString(extra));
        requestParams.put("lang", tempLang);

        ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + baseUrl).addParams(requestParams).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            // Reports errcode -1 with msg {"error": response}, response being the server text, the
            // raw body, or "".
            private void sendFailMsg(String response) {
                try {
                    ZTMessage message = new ZTMessage();
                    message.errcode = -1;
                    message.put("type", "openFunWebview");
                    JSONObject data = new JSONObject();
                    try {
                        data.put("error", response);
                    } catch (Throwable e) {
                    }
                    message.put("msg", data);

                    IZTLibBase.getInstance().sendMessage(81, message);
                } catch (Throwable e) {
                }
            }


            // Acts only when "code" is 0. method "1" opens the URL in the SDK web view through
            // openBaseWeb, "3" does the same with hiddentab=1, and any other value hands the URL
            // to an external viewer. A non-zero code sends the whole result as a failure.
            private void doResult(JSONObject result) {
                try {
                    // optInt returns 0 for a missing "code", so a reply without that field takes
                    // the success path.
                    if (result != null && result.optInt("code") == 0) {
                        String url = result.optString("url");
                        String method = result.optString("method");

                        Map<String,String> data = new HashMap<>();

                        if (TextUtils.equals("1", method)) {
                            data.put("url",url);
                            IZTLibBase.getInstance().callFunction("openBaseWeb", data);

                        } else if (TextUtils.equals("3", method)) {
                            data.put("url",url);
                            data.put("hiddentab","1");
                            IZTLibBase.getInstance().callFunction("openBaseWeb", data);

                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // NEW_TASK is needed because the intent is started from a Context,
                            // which need not be an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IZTLibBase.getInstance().getContext().startActivity(intent);
                        }
                    } else {
                        sendFailMsg(result.toString());
                    }

                } catch (Throwable e) {
                }
            }

            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                GiantSDKLog.getInstance().i("openFunWebview:" + e.getMessage());
                sendFailMsg("");
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                GiantSDKLog.getInstance().i("openFunWebview:" + msg);
                sendFailMsg(msg);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean t) {
                super.onSuccess(t);
                int errCode = t.errorCode;
                String json = t.rawResponse;
                if (200 == errCode) {
                    try {
                        JSONObject j = new JSONObject(json);
                        doResult(j);
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                sendFailMsg(json);
                GiantSDKLog.getInstance().i("openFunWebview:" + json);
            }
        });
    }

    /**
     * Asks the server to add the user to a chat and opens the returned app link. chat_data is
     * built from "thrid_info.user_id" in the "extra_data" JSON held in user info, as
     * {"user_ids":["<id>"]}. If extra_data is missing or not JSON, the request goes out without
     * chat_data. Results are shown as toasts, not sent as messages.
     */
    public static void addChatter(Map<String, String> params) {
        final String baseUrl = ZTConsts.Config.CHATTER_ADD;
        RequestParams requestParams = new RequestParams();
        requestParams.put("adapter", "feishu");
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        requestParams.put("game_id", TextUtils.isEmpty(gameId) ? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id") : gameId);
        String data = IZTLibBase.getUserInfo().get("extra_data");
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("thrid_info")) {
                JSONObject subObject = jsonObject.getJSONObject("thrid_info");
                //{"chat_data":"{\"user_ids\":[\"<user_id>\"]}"}
                JSONObject userObject = new JSONObject();
                JSONArray userIds = new JSONArray();
                // optString gives "" for a missing user_id, so the array then holds one empty
                // string.
                String user_id = subObject.optString("user_id");
                userIds.put(user_id);
                userObject.put("user_ids", userIds);
                requestParams.put("chat_data", userObject.toString());
            }
        } catch (Throwable e) {
        }

        ZTHttpService.get().url(ZTConsts.Config.CONFIG_SDK_APIS_URL + baseUrl).addParams(requestParams).addHeader(ZTDeviceUtil.requestHeader()).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

            // Maps the failure to a ZTException text and shows it as a toast. Subclasses are
            // tested before their parents: SocketTimeoutException and UnknownHostException are
            // IOExceptions and ConnectException is a SocketException, so testing IOException
            // earlier would hide them. Any other type keeps the RuntimeException text.
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                GiantSDKLog.getInstance().i("addChatter:" + e.getMessage());
                String desc = ZTException.RuntimeException;
                if (e != null) {
                    if (e instanceof SocketTimeoutException) {
                        desc = ZTException.SocketTimeoutException;
                    } else if (e instanceof ConnectException) {
                        desc = ZTException.ConnectException;
                    } else if (e instanceof SocketException) {
                        desc = ZTException.SocketException;
                    } else if (e instanceof UnknownHostException) {
                        desc = ZTException.UnknownHostException;
                    } else if (e instanceof IOException) {
                        desc = ZTException.IOException;
                    } else if (e instanceof NullPointerException) {
                        desc = ZTException.NullPointerException;
                    } else if (e instanceof ClassCastException) {
                        desc = ZTException.ClassCastException;
                    } else if (e instanceof IllegalArgumentException) {
                        desc = ZTException.IllegalArgumentException;
                    } else if (e instanceof SecurityException) {
                        desc = ZTException.SecurityException;
                    } else if (e instanceof UnsupportedOperationException) {
                        desc = ZTException.UnsupportedOperationException;
                    }
                }
                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), desc, 0);
            }

            @Override
            public void onServerFailure(int errorCode, String msg) {
                super.onServerFailure(errorCode, msg);
                GiantSDKLog.getInstance().i("addChatter:" + msg);
                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), msg, 0);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean response) {
                super.onSuccess(response);
                int errCode = response.errorCode;
                String json = response.rawResponse;
                if (200 == errCode) {

                    try {
                        JSONObject j = new JSONObject(json);
                        // With code 0 and a "data" object, app_link is launched only when
                        // SchemeUtil accepts it; otherwise nothing is shown.
                        int code = j.optInt("code");
                        if(code == 0){
                            if(j.has("data")){
                                JSONObject dataObject = j.getJSONObject("data");
                                String deeplink = dataObject.optString("app_link");
                                if(SchemeUtil.isValidForScheme(IZTLibBase.getInstance().getContext(),deeplink)){
                                    try{
                                        // Parses an intent URI; adding CATEGORY_BROWSABLE and
                                        // clearing the component keeps the intent from naming a
                                        // specific component, so it can resolve only to activities
                                        // that accept browsable intents.
                                        Intent intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME);
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.setComponent(null);
                                        // startActivityIfNeeded with request code -1 expects no
                                        // result; a failure is only printed.
                                        IZTLibBase.getInstance().getActivity().startActivityIfNeeded(intent,-1);
                                    }catch (Throwable e){
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }else{
                            // For a non-zero code, "msg" is shown when present, otherwise "error";
                            // with neither, nothing is shown.
                            String message = j.optString("msg");
                            String errorMsg = j.optString("error");
                            if(!TextUtils.isEmpty(message)){
                                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), message, 0);
                                return;
                            }
                            if(!TextUtils.isEmpty(errorMsg)){
                                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), errorMsg, 0);
                                return;
                            }
                        }
                        return;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // Reached for a non-200 code or an unparsable body; the raw body is shown, and a
                // null body appears as the text "null".
                ToastUtils.showToast(IZTLibBase.getInstance().getContext(), json + "", 0);
                GiantSDKLog.getInstance().i("addChatter:" + json);
            }
        });
    }
    //本地推送功能
    public static void addLocalNotification(Map<String, String> params) {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("addLocalNotification", params);
            String dataMapStr = String.format("addLocalNotification|param:%s", params);
            ZTBuriedPoint.clientBuriedPoint8001(1, "22", 0, dataMapStr);
        } catch (Throwable e) {
            Log.e("giant", "addLocalNotification not found");
            String dataMapStr = String.format("addLocalNotification exception|param:%s,exception:%s",params, e.getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1, "22", -1, dataMapStr);
        }
    }

    //取消通知
    public static void cancelNotification(int notificationId) {
        // Forwards the id to the push module; if the module is missing the error is only logged,
        // and unlike addLocalNotification no buried point is sent.
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("cancelNotification", notificationId);
        } catch (Throwable e) {
            Log.e("giant", "cancelNotifaction not found");
        }
    }
}
