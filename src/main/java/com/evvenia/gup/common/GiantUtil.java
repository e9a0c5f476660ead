/*
 * Turns server account JSON into an AccountBean with Gson, stores it, then tells the game through
 * GiantSdkApi callbacks or IZTLibBase messages. Every save path ends in saveLoginAccountInfo,
 * which writes the account DB. When GiantSdkApi.authorize_code and token are both empty, it also
 * mirrors uid, type and AES-encrypted names into ZTSharedPrefs and clears the logout flag. Other
 * helpers read those prefs back: gotoWebviewAc builds user-center URLs from the stored uid and
 * level, and the auth-code senders branch on the stored level, so a save must come before those
 * reads reflect the new account. The remaining helpers are small: name masking, a double-click
 * guard, resource-id lookups and a persisted UUID.
 */
package com.evvenia.gup.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.AESUtils;
import com.evvenia.gup.utils.GLog;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.permission.GaPrivacyH5Activity;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GiantUtil {
    /**
     * Time in ms of the last click that isFastDoubleClick let through. It is shared static state
     * with no synchronization, and it starts at 0, so the first call always passes.
     */
    private static long lastClickTime = 0;

    /**
     * 错误json 统一返回提示
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void startIntentBase(@NonNull Context context, @NonNull Class<?> cls, String mobileAccount, String nationCode, boolean isRegister) {
        // Passes -1 as the privacy type, so the target activity always finds that extra set even
        // when no privacy page applies.
        startIntentBase(context, cls, mobileAccount, nationCode, isRegister, -1);
    }

    public static void startIntentBase(@NonNull Context context, @NonNull Class<?> cls, String mobileAccount, String nationCode, boolean isRegister,
                                       int privacyType) {
        // All four extras are put every time, so a null account or nation code reaches the target
        // as a null extra rather than an absent one.
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, isRegister);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, mobileAccount);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, nationCode);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_PRIVACY_TYPE, privacyType);
        context.startActivity(intent);
    }

    //打开隐私协议网页
    public static void startIntentBase(@NonNull Context context, String url, int functionType) {
        // Always opens GaPrivacyH5Activity, whatever page url points to, with both values stored
        // under ZTBaseWebActivity's keys.
        Intent intent = new Intent(context, GaPrivacyH5Activity.class);
        intent.putExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, functionType);
        intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
        context.startActivity(intent);
    }


    //带有accountbean类登录成功
    public static void loginSuccessWithAccountBean(Activity context, GiantInvocation invocation, AccountBean accountBean) {
        try {
            // The save runs before the callback, so the DB (and SP, when no authorize_code or
            // token is set) already holds this account when the game is notified.
            saveLoginAccountInfo(context, accountBean);//只保存参数
            // onLoginComplete gets 12 when the bean carries channel info and 0 otherwise. The
            // JSON-based login helpers below use the same pairing.
            if (accountBean.getChannel_info() != null) {
                GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend","channel info not null");
                GiantSdkApi.getInstance().onLoginComplete(invocation, context, 12, accountBean);
            } else {
                GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend","channel info null");
                GiantSdkApi.getInstance().onLoginComplete(invocation, context, 0, accountBean);
            }
            GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend","通知游戏成功");
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend","通知游戏失败，："+e.getMessage());
        }

    }

    //自动登录或者是切换调用  json,保存账号信息，根据channinInfo信息选择通知游戏
    public static void loginAutoOrSwitchData(GiantInvocation invocation, Activity context,
                                             JSONObject json, String authentication) {
        Gson gson = new Gson();
        try {
            // json.get throws when "account" is missing. The catch below then swallows it, so
            // nothing is saved or sent. A missing "token" becomes an empty string through
            // optString.
            AccountBean accountBean = gson.fromJson(json.get("account").toString(), AccountBean.class);
            accountBean.setToken(json.optString("token"));
            accountBean.setAuthCode(authentication);

            // The save runs before the check below, and when authorize_code and token are both
            // empty it writes giant_user_is_logout as false, which that check then reads.
            saveLoginAccountInfo(context, accountBean);
            //已登录且未登出时走登录回调，否则走切换回调
            if (IZTLibBase.getInstance().isLogined() && !ZTSharedPrefs.getBoolean(context.getApplicationContext(), "giant_user_is_logout")) {
                if (json.has("channel_info")) {
                    accountBean.setChannel_info(json.getJSONObject("channel_info"));
                    GiantSdkApi.getInstance().onLoginComplete(invocation, context, 12, accountBean);
                } else {
                    GiantSdkApi.getInstance().onLoginComplete(invocation, context, 0, accountBean);
                }
            } else {
                if (json.has("channel_info")) {
                    accountBean.setChannel_info(json.getJSONObject("channel_info"));
                    // Both paths use 12 when channel_info is present. Without it, the login path
                    // sends 0 and the switch path sends 9.
                    GiantSdkApi.getInstance().onSwitchComplete(invocation, context, 12, accountBean);
                } else {
                    GiantSdkApi.getInstance().onSwitchComplete(invocation, context, 9, accountBean);//切换成功
                }
            }
        } catch (Exception e) {
            // A failure only prints the stack trace, so neither the login nor the switch callback
            // fires.
            e.printStackTrace();
        }
    }

    /**
     * 检查手机格式11位
     */
    public static boolean checkPhoneNum(String drawNum) {
        // Null or empty fails. Otherwise the whole string must be exactly eleven ASCII digits:
        // "13812345678" passes, while "1381234567" and "+8613812345678" fail.
        if (TextUtils.isEmpty(drawNum)) {
            return false;
        }
        if (drawNum.matches("\\d{11}")) {
            return true;
        }
        return false;
    }

    //这次登录成功,直接保存信息，调用游戏接口
    public static void loginSuccessData(GiantInvocation invocation, Activity context, JSONObject json, String authentication) {
        // Same parsing as loginAutoOrSwitchData, but it always takes the login callback, with 12
        // or 0, and never checks login or logout state.
        try {
            Gson gson = new Gson();
            AccountBean accountBean = gson.fromJson(json.get("account").toString(), AccountBean.class);
            accountBean.setToken(json.optString("token"));
            accountBean.setAuthCode(authentication);
            // The bean is saved before channel_info is attached, and that field is only set for
            // the callback.
            saveLoginAccountInfo(context, accountBean);
            if (json.has("channel_info")) {
                accountBean.setChannel_info(json.getJSONObject("channel_info"));
                GiantSdkApi.getInstance().onLoginComplete(invocation, context, 12, accountBean);
            } else {
                GiantSdkApi.getInstance().onLoginComplete(invocation, context, 0, accountBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //只保存账号信息，不通知游戏
    public static AccountBean saveAccountInfoOnly(Activity context, JSONObject json, String authentication) {
        // Unlike the other parsers, this attaches channel_info before saving and returns the bean.
        // Any failure yields null, so callers must check for it.
        try {
            Gson gson = new Gson();
            AccountBean accountBean = gson.fromJson(json.get("account").toString(), AccountBean.class);
            accountBean.setToken(json.optString("token"));
            accountBean.setAuthCode(authentication);
            if (json.has("channel_info")) {
                accountBean.setChannel_info(json.getJSONObject("channel_info"));
            }
            saveLoginAccountInfo(context, accountBean);
            GiantSDKLog.getInstance().d("GiantUtil-saveAccountInfoOnly","保存用户信息成功");
            return accountBean;
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("GiantUtil-saveAccountInfoOnly","保存用户信息失败,:"+e.getMessage());
            return null;
        }
    }

    /**
     * 游客登录成功保存游客账号 通知游戏成功
     *
     * @param context
     * @param json
     */
    public static void vistorLoginOK(GiantInvocation invocation, Context context, JSONObject json, String authentication) {
        try {
            Gson gson = new Gson();
            AccountBean accountBean = gson.fromJson(json.get("account").toString(), AccountBean.class);
            // The visitor's account name is stored unencrypted. This write happens before the
            // Activity cast below, so a non-Activity context still records it, and the
            // ClassCastException is then caught with no login callback.
            ZTSharedPrefs.putPair(context, "giant_visitor_login_info", accountBean.getAccount());
            // loginSuccessData parses the same json again and performs the normal save and
            // notification.
            loginSuccessData(invocation, (Activity) context, json, authentication);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void bindSuccessWithAccountBean(Activity context, GiantInvocation invocation, String type, AccountBean accountBean) {
        // Not inside the try, so an exception from the save, such as a null accountBean,
        // propagates to the caller.
        saveLoginAccountInfo(context, accountBean);
        GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean","opType is:" + type);
        if (accountBean.getChannel_info() != null) {
            try {
                // The message is built from IZTLibBase's current context cast to Activity, not
                // from the context argument.
                ZTMessage zt = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(),accountBean.getChannel_info());
                // Only the exact string "login" sends message 1. Any other type, including null,
                // clears the activity stack and sends bind message 33.
                if ("login".equals(type)) {
                    //游客登录成功，发送登录通知到启动模块
                    if (ZTBaseApplication.getInstance() != null) {
                        ZTBaseApplication.getInstance().clearActivity();
                    }
                    IZTLibBase.getInstance().sendMessage(1, zt);
                    GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean","login message");
                } else {
                    if (ZTBaseApplication.getInstance() != null) {
                        ZTBaseApplication.getInstance().clearActivity();
                    }
                    //绑定账号成功
                    ZTLibGiant.sendThirdBindSuccessMessage(33,zt);
                    GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean","bind message");
                }
            } catch (Exception e) {
                GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean","send message exception:"+e.getMessage());
            }

        } else {
            GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean","onBindSuccess json is not included  channel_info");
        }
    }

    /*按名称查找当前包中的 attr 资源 id*/
    public static int getAttrId(Context context, String resName) {
        // Resolves by name inside the app's own package. Android returns 0 when no resource
        // matches.
        return context.getResources().getIdentifier(resName, "attr", context.getPackageName());
    }

    /*按名称查找当前包中的 styleable 资源 id*/
    public static int getStyleableId(Context context, String resName) {
        // Same lookup for styleable resources, again 0 when nothing matches.
        return context.getResources().getIdentifier(resName, "styleable", context.getPackageName());
    }

    /**
     * 保存登录账号通用信息
     *
     * @param context
     * @param accountBean
     */
    public static void saveAccountIntoSP(Context context, AccountBean accountBean) {
        // uid and type are stored as-is, while view name, mobile and account go through
        // AESUtils.encrypt before reaching SP.
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_UID, accountBean.getUid());
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_LEVEL, accountBean.getType());
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, AESUtils.encrypt(accountBean.getView_name()));
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_MOBILE, AESUtils.encrypt(accountBean.getMobile()));
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, AESUtils.encrypt(accountBean.getAccount()));
        String giftTypes = ZTSharedPrefs.getString(context, "giftType");
        // GIANT_USER_GIF is written only when the stored "giftType" string equals the type as
        // text. For example, type 2 matches giftType "2"; otherwise the old value stays.
        if (TextUtils.equals(giftTypes, accountBean.getType() + "")) {
            ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_GIF, accountBean.getType() + "");
        }
        //记录最后登录账号的类型
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_LASTLOGIN, accountBean.getType());
    }

    /**
     * 清空SP所有账号信息
     *
     * @param context
     */
    public static void saveAccountIntoSPNull(Context context) {
        // Level is reset to -1, distinct from the visitor level 0 that the auth-code senders test.
        // The last-login type, the gift key and the DB rows are left untouched.
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_UID, "");
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_LEVEL, -1);
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, "");
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_MOBILE, "");
        ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, "");
        ZTSharedPrefs.putPair(context, "onekeylogin_authcode", "");
    }

    /**
     * Moves a view name stored under the old key to the new one in encrypted form, and blanks
     * mobile and account. Once the old key is empty, later calls change nothing.
     */
    public static void saveAccountIntoSPNullOld(Context context) {
        String viewName = ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME_OLD);
        if (!TextUtils.isEmpty(viewName)) {
            //旧版本清空操作
            ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME_OLD, "");
            ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_MOBILE, "");
            ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, "");
            ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, AESUtils.encrypt(viewName));
        }
    }

    /**
     * 存储数据信息到数据库
     *
     * @param context
     * @param accountBean
     */
    public static void saveLoginAccountInfo(Context context, AccountBean accountBean) {
        // DB row columns. nationCode falls back to "86" when empty. authCode is added only when
        // non-empty, so an empty code leaves that column out of the values.
        ContentValues values = new ContentValues();
        values.put("uid", accountBean.getUid());
        values.put("viewName", accountBean.getView_name());
        values.put("mobile", accountBean.getMobile());
        values.put("account", accountBean.getAccount());
        values.put("nationCode", TextUtils.isEmpty(accountBean.getNationcode()) ? "86" : accountBean.getNationcode());
        if (!TextUtils.isEmpty(accountBean.getAuthCode())) {
            values.put("authCode", accountBean.getAuthCode());
        }

        values.put("loginType", accountBean.getType());
        // Which store is written depends on GiantSdkApi.authorize_code and GiantSdkApi.token. When
        // both are empty, the row goes to the local DB, the SP copy is refreshed and the logout
        // flag is cleared. Otherwise only insertOrUpdateToStart runs, so SP and the logout flag
        // are left untouched.
        if (TextUtils.isEmpty(GiantSdkApi.authorize_code) && TextUtils.isEmpty(GiantSdkApi.token)) {
            DBManager.getInstance(context).insertOrUpdate(values,accountBean);
            saveAccountIntoSP(context, accountBean);
            ZTSharedPrefs.putPair(context,"giant_user_is_logout",false);
        } else {
            DBManager.getInstance(context).insertOrUpdateToStart(values, accountBean, context);
        }
    }
    public static void saveLoginAccountInfo(Context context, AccountBean accountBean,org.json.JSONObject authentication) {
        try {
            // A realname.reject of 19 skips the save entirely. Any parsing error, including a null
            // authentication, is swallowed, and the save still runs.
            if(authentication.has("realname")){
                org.json.JSONObject realname = authentication.getJSONObject("realname");
                if(realname.has("reject") && realname.optInt("reject") == 19){
                    return;
                }
            }
        }catch (Throwable e) {

        }
        saveLoginAccountInfo(context, accountBean);
    }

    /**
     * 获取数据库账号数量
     *
     * @param context
     * @return
     */
    public static int getAccountCount(Activity context) {
        // A null context gives 0; otherwise the count is the size of the list queryAll returns.
        if (context != null) {
            return DBManager.getInstance(context).queryAll().size();
        }
        return 0;
    }

    /**
     * 界面展示时通用显示
     *
     * @return
     */
    public static String getFormatString(String name) {
        // Names of five or more characters keep the first 3 and last 2 around "****".
        // "13812345678" becomes "138****78", and "abcde" becomes "abc****de" with nothing hidden.
        // Shorter names are shown unchanged, and empty ones get the default label.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            if (name.length() >= 5) {
                builder.append(name.substring(0, 3)).append("****")
                        .append(name.substring(name.length() - 2));
            } else {
                builder.append(name);
            }
        } else {
            builder.append("默认账号");
        }
        return builder.toString();
    }

    /**
     * 800毫秒内的重复点击返回true
     *
     * @return
     */
    public static boolean isFastDoubleClick() {
        // Only a gap strictly between 0 and 800 ms counts as fast, so a clock moving backwards
        // passes. A rejected click leaves lastClickTime unchanged: clicks at t, t+500 and t+900
        // give false, true and false.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            GLog.d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }


    public static void gotoFeiShu(Activity context) {
        // Checks for the app by package id, then opens webtype 8 with an empty url and auth code.
        // Otherwise it shows a short toast.
        boolean isInstalled = AppUtils.isAppInstalled("com.ss.android.lark");
        if (isInstalled) {
            gotoWebviewAc(context, "", 8, "", GiantInvocation.UI);
        } else {
            ToastUtils.showToast(context, "您尚未安装飞书，无法登录！", 0);
        }
    }

    public static void bindFeiShu(Activity context) {
        boolean isInstalled = AppUtils.isAppInstalled("com.ss.android.lark");
        if (isInstalled) {
            try {
                // The auth code is looked up in the DB by the uid mirrored in SP. Any Throwable is
                // dropped silently, and no page opens.
                String uid = ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_UID);
                String authCode = DBManager.getInstance(context).queryAuthCode(uid);
                // gotoWebviewAc has no case for 9, so the user-center base URL is kept and only
                // the query suffix is added.
                gotoWebviewAc(context, "", 9, authCode, GiantInvocation.UI);
            } catch (Throwable e) {
            }

        } else {
            ToastUtils.showToast(context, "您尚未安装飞书，无法绑定！", 0);
        }
    }

    /**
     * 根据 webtype 打开对应网页，并附加用户和游戏参数
     *
     * @param activity
     * @param url      忘记密码页面使用的账号
     * @param webtype
     * @param authCode 非必填
     * @param args     获取验证码页面时 args[0] 为手机号
     */
    public static void gotoWebviewAc(Activity activity, String url, int webtype, String authCode, GiantInvocation invocation,String ... args) {
            // Starts from the user-center base. Each value defaults to "", and a failure inside
            // the try leaves every value after the failing read at "". The locale is "zh-CN" for
            // an empty language or the ZH constant; otherwise it is the stored language verbatim.
            // is_gp is "1" overseas and "0" otherwise.
            String userUrl = GiantConsts.Url.REQ_URL_POST_USERCENTER;
            String gameid="",uid="";
            String language="";
            String locale="";
            String urlType="";
            String accountType="";
            try {
                gameid=ZTSharedPrefs.getString(activity, "game_id");
                uid = ZTSharedPrefs.getString(activity,GiantConsts.UserInfo.GIANT_USER_UID);
                language= ZTSharedPrefs.getString(activity, "evvenia_base_Language");
                if(TextUtils.isEmpty(language)
                        || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)){
                    locale="zh-CN";
                }else{
                    locale=language;
                }
                urlType=ZTGiantTools.isOverseas()?"1":"0";
                accountType=""+ZTSharedPrefs.getInt(activity, GiantConsts.UserInfo.GIANT_USER_LEVEL);
            }catch (Throwable e) {
                e.printStackTrace();
            }
            // Comes from the user-info map; a missing key becomes "0|1|2".
            String loginType=IZTLibBase.getUserInfo().get("config.login_button_list");
            if(loginType==null){
            	loginType="0|1|2";
            }
            // Cases 0 and 11 append "s=" plus the current time. The others substitute url, uid or
            // the phone into a format. A missing args[0] in case 6 is caught, and the base URL
            // stays, as it does for any unlisted webtype.
            switch (webtype){
                case 0://用户中心
                    userUrl=GiantConsts.Url.REQ_URL_POST_USERCENTER+"s="+System.currentTimeMillis();
                    break;
                case 1://忘记密码
                    userUrl=String.format(GiantConsts.Url.REQ_URL_FORGET_PASSWORD,url);
                    break;
                case 4://修改密码
                    userUrl=String.format(GiantConsts.Url.REQ_URL_MODIFY_PASSWORD,uid);
                    break;
                case 5://绑定手机
                    userUrl=String.format(GiantConsts.Url.REQ_URL_MOBILE_BINDINGS,uid);
                    break;
                case 6://获取验证码
                    try{
                        String phoneNumber=args[0];
                        userUrl=String.format(GiantConsts.Url.REQ_URL_SMS_RECEIVE,phoneNumber);
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    break;
                case 8://飞书登录
                    userUrl="https://203.0.113.72/tmp/h5_test.html";
                    break;
                case 10://删除账号
                    userUrl=String.format(GiantConsts.Url.REQ_URL_DELETE_ACCOUNT,uid);
                    break;
                case 11://升级认证
                    userUrl = GiantConsts.Url.REQ_URL_MOBILE_VERIFY+"s="+System.currentTimeMillis();
                    break;
                default:
                    break;
            }
            // Always starts with "&" and is appended as-is. For example, uid "1001", game "7" and
            // level 2 in China give
            // "&uid=1001&login_type=0|1|2&game_id=7&account_type=2&is_gp=0&lang=zh-CN".
            String urlGameInfo="&uid="+uid+"&login_type="+loginType+"&game_id="+gameid+"&account_type="+accountType+"&is_gp="+urlType+"&lang="+locale;
            // Opens the built URL in the SDK browser with fixed "0" and "" arguments.
            IZTLibBase.getInstance().openAthenaBrowser(activity, userUrl+urlGameInfo,"0","");
    }
    /*
     *替换url 格式中有{:uid}的字符串
     */
    public static String replaceUrlUID(String url, String uid) {
        // String.replace swaps every "{:uid}", so "/u/{:uid}/info" with "1001" becomes
        // "/u/1001/info". An empty url or uid, or no placeholder, returns the url unchanged.
        if (!TextUtils.isEmpty(url) && url.contains("{:uid}") && !TextUtils.isEmpty(uid)) {
            url = url.replace("{:uid}", uid + "");
        }
        return url;
    }

    //获取类型代表url
    public static String getwebType(int dataInt) {
        // Only 0, 1 and 3 to 7 have names. 2, negative values and anything above 7 give "other".
        if (0 == dataInt) {
            return "UserCenter";
        } else if (1 == dataInt) {
            return "Password";
        } else if (3 == dataInt) {
            return "idcard-auth";
        } else if (4 == dataInt) {
            return "Password_changes";
        } else if (5 == dataInt) {
            return "bindPhone";
        } else if (6 == dataInt) {
            return "sms-receive";
        } else if (7 == dataInt) {
            return "overseas";
        }
        return "other";
    }

    //UUID 先取SP，再取SD卡文件，都没有时随机生成并保存
    public static final String uuidFileName = "uuid.txt";
    /**
     * Combined with uuidFileName, the relative path "/giant/uuid/uuid.txt" is handed to
     * ZTGiantTools.
     */
    public static final String UUIDPATH = "/giant/uuid/";

    public static String getUUID(Context context) {
        // A non-empty SP value is returned directly. A value found on the SD card is returned
        // without being copied into SP, so later calls read the file again. A new random UUID is
        // written to both.
        String uuid = ZTSharedPrefs.getString(context, "UUID");
        try {
            if (null == uuid || uuid.isEmpty()) {
                uuid = ZTGiantTools.readFromSDCard(UUIDPATH + uuidFileName);
                if (!TextUtils.isEmpty(uuid)) {
                    return uuid;
                }
                uuid = UUID.randomUUID().toString();
                ZTGiantTools.writeTOSDCard(UUIDPATH, uuidFileName, uuid);
                ZTSharedPrefs.putPair(context, "UUID", uuid);
                return uuid;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, the fixed fifteen-zero string is returned and nothing is stored.
            return "000000000000000";
        }
        return uuid;
    }

    public static String getVerificationInfo(String account) {
        // Masking matches getFormatString: "13812345678" gives "账号：138****78" before the timeout
        // text. Shorter accounts are prefixed unmasked, and an empty account gets the bare
        // message.
        String friendly = "登录已超时，请重新验证";
        if (!TextUtils.isEmpty(account)) {
            if (account.length() >= 5) {
                friendly = "账号：" + account.substring(0, 3) + "****" + account.substring(account.length() - 2)
                        + "登录已超时，请重新验证";
            } else {
                friendly = account + "登录已超时，请重新验证";
            }
        }
        return friendly;
    }

    public static void callFuncUpdateAuthCodeSendMsg(Context context, JSONObject json, String authentication,String type) throws JSONException {
        // A missing "account" throws JSONException to the caller before any message is sent. The
        // level is read after this save, which updates it only when authorize_code and token are
        // empty.
        onlyUpdateAuthCode(context, json, authentication);
        //如若是游客登录就删除游客信息
        int accountType = ZTSharedPrefs.getInt(context, GiantConsts.UserInfo.GIANT_USER_LEVEL);
        if ( json.has("channel_info")) {
            // Level 0 marks a visitor, so the stored visitor account is blanked once the result
            // carries channel info.
            if (accountType == 0) {
                ZTSharedPrefs.putPair(context, "giant_visitor_login_info", "");
            }
            JSONObject channelJsonObj = null;
            try {
                String opType = "";
                // optype is only logged here. Message 81 carries the caller's type argument
                // instead.
                if (json.has("optype") && !TextUtils.isEmpty(json.getString("optype"))) {
                    opType = json.getString("optype");
                }
                Log.e("giant","optype "+opType);
                channelJsonObj = json.getJSONObject("channel_info");
                ZTMessage zt = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), channelJsonObj);
                zt.put("type",type);
                IZTLibBase.getInstance().sendMessage(81, zt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GLog.d("onBindSuccess  json is not included  channel_info");
        }
    }
    public static void updateAuthCodeSendMsg(Context context, JSONObject json, String authentication) throws JSONException {
        // Same save and visitor clearing as callFuncUpdateAuthCodeSendMsg, but it routes on the
        // JSON's optype rather than on a caller-given type.
        onlyUpdateAuthCode(context, json, authentication);
        //如若是游客登录就删除游客信息
        int accountType = ZTSharedPrefs.getInt(context, GiantConsts.UserInfo.GIANT_USER_LEVEL);
        String uid = ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_UID);
        if ( json.has("channel_info")) {
            if (accountType == 0) {
                ZTSharedPrefs.putPair(context, "giant_visitor_login_info", "");
            }
            JSONObject channelJsonObj = null;
            try {
                String opType = "";
                if (json.has("optype") && !TextUtils.isEmpty(json.getString("optype"))) {
                    opType = json.getString("optype");
                }
                channelJsonObj = json.getJSONObject("channel_info");
                ZTMessage zt = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), channelJsonObj);
                // Only optype "login" clears the activity stack and sends message 1. A missing or
                // other optype sends bind message 33.
                if ("login".equals(opType)) {
                    //游客登录成功，发送登录通知到启动模块
                    if (ZTBaseApplication.getInstance() != null) {
                        ZTBaseApplication.getInstance().clearActivity();
                    }
                    IZTLibBase.getInstance().sendMessage(1, zt);
                } else {
                    //绑定账号成功
                    ZTLibGiant.sendThirdBindSuccessMessage(33,zt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GLog.d("onBindSuccess  json is not included  channel_info");
        }
    }
    public static void onlyUpdateAuthCode(Context context, JSONObject json, String authentication) throws JSONException {
        Gson gson = new Gson();
        // Throws JSONException to the caller when "account" is missing. channel_info is never
        // attached here.
        AccountBean accountBean = gson.fromJson(json.get("account").toString(), AccountBean.class);
        accountBean.setToken(json.optString("token"));
        // A non-empty "authentication" field in the JSON wins over the argument. With neither
        // present, the auth code stays unset, and the save leaves the authCode column out.
        if(json.has("authentication") && !TextUtils.isEmpty(json.getString("authentication"))) {
            accountBean.setAuthCode(json.getString("authentication"));
        }else if(authentication != null) {
            accountBean.setAuthCode(authentication);
        }
        saveLoginAccountInfo(context, accountBean);
    }
}
