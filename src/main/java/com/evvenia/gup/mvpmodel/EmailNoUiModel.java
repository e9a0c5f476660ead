/*
 * Sends the e-mail account requests (bind by captcha, login by captcha, login by password, request
 * a captcha mail) as asynchronous POSTs, so every method returns at once and reports its outcome
 * only as an SDK message. Each method builds a form map, picks a URL and an auth header, then
 * enqueues a ResponseCallback whose server-failure, network-error and success branches each turn
 * the result into a message. Binding, and a captcha requested with type "bind-mail", read the
 * stored user id and its auth code from the local database, so they depend on a logged-in user. No
 * state is kept between calls.
 */
package com.evvenia.gup.mvpmodel;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe:邮箱执行网络请求
 */

public class EmailNoUiModel {
    /**
     * Prefixed to the method name in each log tag, so tags read like
     * "EmailNoUiModelmailCaptchaBind".
     */
    private final String TAG = "EmailNoUiModel";
    /**
     * Created eagerly when the class loads. With the private constructor, getSingle() is the only
     * way to get an instance.
     */
    private static final EmailNoUiModel SINGLE = new EmailNoUiModel();

    private EmailNoUiModel() {

    }

    public static EmailNoUiModel getSingle() {
        return SINGLE;
    }

    /**
     * Binds the mail address to the current account. The URL gets the stored uid through
     * replaceUrlUID, and the header carries that uid's auth code. Both failure branches report
     * through sendThirdBindFailureMessage with code -1, unlike the login methods, which use -4 for
     * network errors.
     */
    public void mailCaptchaBind(String mail, String captcha) {
        Map map = new HashMap();
        map.put("mail", mail);
        map.put("captcha", captcha);
        //邮箱登录 channel_id 配置
        String channel = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(channel)) {
            map.put("channel_id", channel);
        }
        // ad_id is added only when the user info holds a non-empty "config.ad_id". Otherwise the
        // key is left out of the form.
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        // 邮箱登录 channel_login 配置
        map.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        // The uid from shared preferences is both the database key for the auth code and the value
        // placed into the bind URL.
        String userId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(userId);
        ZTPostBuilder resquest = ZTHttpService.post()
                .url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_MAIL_BIND, userId))
                .addParams(map);
        resquest.addHeader(GiantRequest.requestHeader(authCode)).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG + "mailCaptchaBind", "onFailure：" + statusCode + ",content：" + content);
                ZTLibGiant.sendThirdBindFailureMessage(-1, content);
            }


            @Override
            public void onNetErrorResponse(Throwable error) {
                ZTLibGiant.sendThirdBindFailureMessage(-1, GiantRequestApi.getNetError(error));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                // The masking expression prints auth only when it is null or empty; any real value
                // is logged as "***".
                GiantSDKLog.getInstance().d(TAG + "mailCaptchaBind", "statusCode:" + statusCode + ",jsonObject:" + jsonObject + ",auth:" + (TextUtils.isEmpty(auth) ? auth : "***"));
                // 游客进行邮箱绑定时，需先清除当前的游客登录信息
                int level = ZTSharedPrefs.getInt(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL);
                if (level == 0) {
                    ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "giant_visitor_login_info", "");
                }
                // 保存数据库并回调登录结果
                try {
                    // Any exception thrown here is only printed, so the caller then receives no
                    // success or failure message for this bind.
                    GiantUtil.updateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), jsonObject, auth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logs in with mail and captcha, without a stored session: the header comes from
     * GiantInvocation.INTERFACE with a null auth code. A server failure is sent as -1 and a
     * network error as -4. On success the body and the auth header go to loginSuccessData.
     */
    public void mailCaptchaLogin(String mail, String captcha) {
        Map map = new HashMap();
        map.put("mail", mail);
        map.put("captcha", captcha);
        //邮箱登录 channel_id 配置
        String channel = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(channel)) {
            map.put("channel_id", channel);
        }
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        // 邮箱登录 channel_login 配置
        map.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        ZTPostBuilder resquest = ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_MAIL_AUTH)
                .addParams(map);
        resquest.addHeader(GiantRequest.requestHeader(GiantInvocation.INTERFACE,null)).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG + "mailCaptchaLogin", "onFailure：" + statusCode + ",content：" + content);
                ZTLibGiant.sendGiantMessage(-1, content);
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(error));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d(TAG + "mailCaptchaLogin", "statusCode:" + statusCode + ",jsonObject:" + jsonObject + ",auth:" + (TextUtils.isEmpty(auth) ? auth : "***"));
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    // The SDK context is cast to Activity, so a context that is not an Activity
                    // makes this callback throw ClassCastException.
                    GiantUtil.loginSuccessData(GiantInvocation.INTERFACE,(Activity) IZTLibBase.getInstance().getContext(), jsonObject, auth);
                } else {
                    ZTLibGiant.sendGiantMessage(-1, "data is null");
                }
            }
        });
    }

    /**
     * Logs in with account and password against REQ_URL_POST_LOGIN. It uses the one-argument
     * requestHeader(null), so no invocation type and no auth code are passed. Results map to
     * messages the same way as in mailCaptchaLogin.
     */
    public void mailPassWordLogin(String account, String password) {
        Map map = new HashMap();
        map.put("account", account);
        map.put("password", password);
        //邮箱登录 channel_id 配置
        String channel = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(channel)) {
            map.put("channel_id", channel);
        }
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            map.put("ad_id", adId);
        }
        // 邮箱登录 channel_login 配置
        map.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        ZTPostBuilder resquest = ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_LOGIN)
                .addParams(map);
        resquest.addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String content) {
                GiantSDKLog.getInstance().d(TAG + "mailPassWordLogin", "onFailure，statusCode：" + statusCode + ",content:" + content);
                ZTLibGiant.sendGiantMessage(-1, content);
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(error));
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d(TAG + "mailPassWordLogin", "onSuccess，statusCode:" + statusCode + ",jsonObject:" + jsonObject + ",auth:" + (TextUtils.isEmpty(auth) ? auth : "***"));
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    GiantUtil.loginSuccessData(GiantInvocation.INTERFACE,(Activity) IZTLibBase.getInstance().getContext(), jsonObject, auth);
                } else {
                    ZTLibGiant.sendGiantMessage(-1, "data is null");
                }
            }
        });
    }

    /**
     * 发送邮箱验证码
     *
     * @param mail
     */
    public void sendMailCode(String mail) {
        // Defaults the captcha type to "register".
        sendMailCode(mail, "register");
    }

    /**
     * 发送邮箱验证码
     *
     * @param mail
     * @param typs register:注册 bind-mail: 绑定邮箱
     */
    public void sendMailCode(String mail, String typs) {
        // Only mail and type are sent; unlike the login and bind requests, no channel_id, ad_id or
        // channel_login is added.
        Map map = new HashMap();
        map.put("mail", mail);
        map.put("type", typs);
        String authcode = "";
        try {
            // The auth code is looked up only for "bind-mail". For any other type authcode stays
            // "".
            if (TextUtils.equals("bind-mail", typs)) {
                String userId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
                authcode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(userId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ZTPostBuilder resquest = ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_MAIL_CAPTCHAS)
                .addParams(map);
        // An empty auth code becomes null, so unauthenticated captcha requests send the same
        // header as the password login.
        resquest.addHeader(GiantRequest.requestHeader(TextUtils.isEmpty(authcode) ? null : authcode)).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String content) {
                // All outcomes of this request are sent as message 81 with type "sendMailCode" and
                // a "msg" JSON object. errcode is 0 for success, -1 for server or parse failure
                // and -4 for a network error. Failures carry their text under "error".
                try {
                    GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onFailure：" + statusCode + ",content：" + content);
                    JSONObject obj = new JSONObject();
                    obj.put("error", content);
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = -1;
                    msg.put("type", "sendMailCode");
                    msg.put("msg", obj);
                    IZTLibBase.getInstance().sendMessage(81, msg);
                } catch (Exception e) {
                    GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onFailure,传递error异常：" + e.getMessage());
                }

            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                try {
                    GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onNetErrorResponse：" + error.getMessage());
                    JSONObject obj = new JSONObject();
                    obj.put("error", GiantRequestApi.getNetError(error));
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = -4;
                    msg.put("type", "sendMailCode");
                    msg.put("msg", obj);
                    IZTLibBase.getInstance().sendMessage(81, msg);
                } catch (Exception e) {
                    GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onFailure,传递error异常：" + e.getMessage());
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                try {
                    GiantSDKLog.getInstance().d(TAG + "sendMailCode", "statusCode:" + statusCode + ",jsonObject:" + jsonObject + ",auth:" + (TextUtils.isEmpty(auth) ? auth : "***"));
                    // getString throws when lock_time is absent, and the catch below then reports
                    // errcode -1 with the exception text. A body holding lock_time yields errcode
                    // 0 and msg {"lockTime": that value as a string}.
                    String lockTime = jsonObject.getString("lock_time");
                    JSONObject obj = new JSONObject();
                    obj.put("lockTime", lockTime);
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.put("type", "sendMailCode");
                    msg.put("msg", obj);
                    IZTLibBase.getInstance().sendMessage(81, msg);
                } catch (Exception e) {
                    // A nested try is needed because building the error message can itself throw a
                    // JSONException. If it does, the failure is only logged and no message is
                    // sent.
                    try {
                        GiantSDKLog.getInstance().d(TAG + "sendMailCode", "解析数据异常：" + e.getMessage());
                        JSONObject obj = new JSONObject();
                        obj.put("error", e.getMessage());
                        ZTMessage msg = new ZTMessage();
                        msg.errcode = -1;
                        msg.put("type", "sendMailCode");
                        msg.put("msg", obj);
                        IZTLibBase.getInstance().sendMessage(81, msg);
                    } catch (Exception e1) {
                        GiantSDKLog.getInstance().d(TAG + "sendMailCode", "onSuccess,传递error异常：" + e1.getMessage());
                    }
                }
            }
        });
    }
}
