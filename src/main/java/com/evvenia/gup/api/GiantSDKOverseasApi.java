/*
 * Sends authenticated POST requests that manage the signed-in user's bindings and mail, and builds
 * user-center and account-cancel page URLs. Each request method reads the user uid from shared
 * preferences, looks up that uid's auth code in the local database, derives the endpoint from a
 * URL template and the uid, attaches a header built from the auth code, and enqueues an
 * asynchronous POST. Results go back to the host as ZTMessage objects posted through
 * IZTLibBase.sendMessage with id 81. On success the message has errcode 0 and the raw response
 * JSON in msg. On failure it has errcode -1 and an error object built by sendFailureMsg or
 * sendThrowableMsg. changeMailBind and unBindGupType instead hand success responses and the
 * returned auth value to GiantUtil.callFuncUpdateAuthCodeSendMsg. The type field names the
 * originating method so the receiver can tell results apart, and the URL builders run
 * synchronously from stored preferences.
 */
package com.evvenia.gup.api;

import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我方海外接口
 */

public class GiantSDKOverseasApi {

    /**
     * Log tag; request callbacks append the method name with no separator, giving for example
     * GiantSDkOverseasApibindList.
     */
    private static final String TAG = "GiantSDkOverseasApi";

    /**
     * 获取绑定列表
     */
    public static void bindList() {
        // The binding list request carries only the optional channel and ad id; the user is
        // identified by the uid in the URL and the auth header.
        Map<String, Object> params = new HashMap<>();

        // String concatenation turns a null platform into the text "null", so the isEmpty check
        // only drops a platform whose string form is empty.
        String channel = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel_id", channel);
        }

        // The ad id comes from the host's user-info map under config.ad_id and is left out when
        // null or empty, so the server sees no ad_id key rather than a blank one.
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }

        String giantUserUid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        // The auth code is looked up by the uid just read, so header and URL both refer to the
        // same stored user; requestHeader builds the header from that code.
        String giantUserAuthCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(giantUserUid);
        String REQ_URL_POST_BIND_LIST = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_BINDING_LIST, giantUserUid);
        ZTPostBuilder ztPostBuilder = ZTHttpService.post().url(REQ_URL_POST_BIND_LIST);
        Map<String, Object> header = GiantRequest.requestHeader(giantUserAuthCode);
        ztPostBuilder.addParams(params).addHeader(header);
        // The callback runs when the asynchronous POST completes, and each of its four outcomes
        // posts exactly one message of type bindList.
        ztPostBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d(TAG + "bindList", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                // Success forwards the whole response object untouched under msg with errcode 0;
                // interpreting it is left to the message receiver.
                ZTMessage ztMessage = new ZTMessage();
                ztMessage.errcode = 0;
                ztMessage.put("type", "bindList");
                ztMessage.put("msg", jsonObject);
                IZTLibBase.getInstance().sendMessage(81, ztMessage);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // Both failure overloads report only the message text, and the status code and any
                // error JSON body are not passed on; concatenating with "" turns a null message
                // into the text "null".
                sendFailureMsg("" + message, "bindList");
            }

            @Override
            public void onFailure(int statusCode, String message, JSONObject jsonObject) {
                sendFailureMsg("" + message, "bindList");
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                // Transport errors are reduced to a category label by sendThrowableMsg.
                sendThrowableMsg(throwable, "bindList");
            }
        });
    }

    /**
     * 修改邮箱，绑定
     */
    public static void changeMailBind(String key, String mail, String captcha) {
        Map<String, Object> params = new HashMap<>();

        String channel = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel_id", channel);
        }

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }

        // The key, the new address and the captcha are always put, even when null, since HashMap
        // accepts null values; only channel and ad id are conditional.
        params.put("change_mobile_key", key);
        params.put("mail", mail);
        params.put("captcha", captcha);

        String giantUserUid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String giantUserAuthCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(giantUserUid);
        String REQ_URL_POST_CHANGE_MAIL = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_MAIL_CHANGES, giantUserUid);
        ZTPostBuilder ztPostBuilder = ZTHttpService.post().url(REQ_URL_POST_CHANGE_MAIL);
        Map<String, Object> header = GiantRequest.requestHeader(giantUserAuthCode);
        ztPostBuilder.addParams(params).addHeader(header);
        ztPostBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d(TAG + "changeMailBind", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                // Success is delegated together with the auth value returned by the request;
                // anything thrown there is caught and reported as a changeMailBind failure, so an
                // exception still produces a failure message.
                try {
                    GiantUtil.callFuncUpdateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), jsonObject, auth, "changeMailBind");
                } catch (Throwable e) {
                    sendThrowableMsg(e, "changeMailBind");
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                sendFailureMsg("" + message, "changeMailBind");
            }

            @Override
            public void onFailure(int statusCode, String message, JSONObject jsonObject) {
                sendFailureMsg("" + message, "changeMailBind");
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                sendThrowableMsg(throwable, "changeMailBind");
            }
        });
    }

    /**
     * 获取修改邮箱的key
     */
    public static void getMailKey(String captcha) {
        Map<String, Object> params = new HashMap<>();

        String channel = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel_id", channel);
        }

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }

        // Only the captcha is added to the common channel and ad id; the response JSON is
        // forwarded unchanged under msg for the receiver to read.
        params.put("captcha", captcha);
        String giantUserUid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String giantUserAuthCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(giantUserUid);
        String REQ_URL_POST_MAIL_KEYS = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_CHANGE_MAIL_KEYS, giantUserUid);
        ZTPostBuilder ztPostBuilder = ZTHttpService.post().url(REQ_URL_POST_MAIL_KEYS);
        Map<String, Object> header = GiantRequest.requestHeader(giantUserAuthCode);
        ztPostBuilder.addParams(params).addHeader(header);
        ztPostBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d(TAG + "getMailKey", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                ZTMessage ztMessage = new ZTMessage();
                ztMessage.errcode = 0;
                ztMessage.put("type", "getMailKey");
                ztMessage.put("msg", jsonObject);
                IZTLibBase.getInstance().sendMessage(81, ztMessage);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                sendFailureMsg("" + message, "getMailKey");
            }

            @Override
            public void onFailure(int statusCode, String message, JSONObject jsonObject) {
                sendFailureMsg("" + message, "getMailKey");
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                sendThrowableMsg(throwable, "getMailKey");
            }
        });
    }

    /**
     * 获取修改邮箱验证码
     */
    public static void sendChangeMailCode() {
        Map<String, Object> params = new HashMap<>();

        String channel = "" + IZTLibBase.getInstance().getPlatform();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel_id", channel);
        }

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }

        // The type is fixed to change-mail; apart from the stored channel, ad id and uid, no
        // caller input goes into this request.
        params.put("type", "change-mail");

        String giantUserUid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String giantUserAuthCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(giantUserUid);
        String REQ_URL_POST_MAIL_CHANGE_CODE = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_CHANGE_MAIL_CAPTCHAS, giantUserUid);
        ZTPostBuilder ztPostBuilder = ZTHttpService.post().url(REQ_URL_POST_MAIL_CHANGE_CODE);
        Map<String, Object> header = GiantRequest.requestHeader(giantUserAuthCode);
        ztPostBuilder.addParams(params).addHeader(header);
        ztPostBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d(TAG + "sendChangeMailCode", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                ZTMessage ztMessage = new ZTMessage();
                ztMessage.errcode = 0;
                ztMessage.put("type", "sendChangeMailCode");
                ztMessage.put("msg", jsonObject);
                IZTLibBase.getInstance().sendMessage(81, ztMessage);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                sendFailureMsg("" + message, "sendChangeMailCode");
            }

            @Override
            public void onFailure(int statusCode, String message, JSONObject jsonObject) {
                sendFailureMsg("" + message, "sendChangeMailCode");
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                sendThrowableMsg(throwable, "sendChangeMailCode");
            }
        });
    }

    /**
     * Unbinds the third-party login of the given platform type from the signed-in user. login_data
     * is expected to be a JSON object string: app_id from the share SDK platform config is merged
     * into it, and if parsing or that lookup fails the original string is sent unchanged. Unlike
     * the other request methods here it sends no ad_id and initialises the HTTP client first.
     */
    public static void unBindGupType(int platform, String login_data) {

        Map<String, Object> params = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(login_data);
            // Example: {"token":"t"} becomes {"token":"t","app_id":<MAppID value>}; an app_id key
            // already present is overwritten by put.
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            login_data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The channel is put here without the empty check used elsewhere, and an exception
            // from the host lookup only leaves channel_id out.
            String channel = "" + IZTLibBase.getInstance().getPlatform();
            params.put("channel_id", channel);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        params.put("login_data", login_data);

        try {
            // The HTTP client is initialised with the activity's application before the request;
            // any failure, including a null activity, is swallowed and the request still proceeds.
            ZTHttpService.initZtHttpClient(null, IZTLibBase.getInstance().getActivity().getApplication());
        } catch (Throwable throwable) {

        }

        // type is the platform integer itself, and channel_login is the string "1".
        params.put("type", platform);
        params.put("channel_login", "1");

        String giantUserUid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
        String giantUserAuthCode = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(giantUserUid);
        String REQ_URL_POST_UNBIND = GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_THIRD_UNBINDINGS, giantUserUid);
        ZTPostBuilder ztPostBuilder = ZTHttpService.post().url(REQ_URL_POST_UNBIND);
        Map<String, Object> header = GiantRequest.requestHeader(giantUserAuthCode);
        ztPostBuilder.addParams(params).addHeader(header);
        ztPostBuilder.enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String auth) {
                GiantSDKLog.getInstance().d(TAG + "unBindGupType", "statusCode:" + statusCode + ",jsonObject:" + jsonObject);
                try {
                    GiantUtil.callFuncUpdateAuthCodeSendMsg(IZTLibBase.getInstance().getContext(), jsonObject, auth, "unBindGupType");
                } catch (Throwable e) {
                    sendThrowableMsg(e, "unBindGupType");
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                sendFailureMsg("" + message, "unBindGupType");
            }

            @Override
            public void onFailure(int statusCode, String message, JSONObject jsonObject) {
                sendFailureMsg("" + message, "unBindGupType");
            }

            @Override
            public void onNetErrorResponse(Throwable throwable) {
                sendThrowableMsg(throwable, "unBindGupType");
            }
        });

    }

    public static String getUserCenterUrl(Context cxt) {
        // The user-center URL is the user-center endpoint followed by the query that
        // getUrlAndParam builds.
        return getUrlAndParam(cxt, GiantConsts.Url.REQ_URL_POST_ABD_USERCENTER);
    }

    /**
     * Appends game_id, account_type, login_type, lang, besttype, gifttype and is_gp directly after
     * url, so url must already end where a parameter can start, such as with ? or &. Values come
     * from preferences and host user info and are appended as returned. Every lookup runs before
     * the first append, so if one throws, the exception is printed and an empty string is
     * returned.
     */
    public static String getUrlAndParam(Context cxt, String url) {
        StringBuilder sb = new StringBuilder();
        try {
            String bestTp = ZTSharedPrefs.getString(cxt, "bestType");
            String giftTp = ZTSharedPrefs.getString(cxt, "giftType");
            String gameId = ZTSharedPrefs.getString(cxt, "game_id");
            // account_type is the stored user level integer as text; getInt's default applies when
            // none is stored.
            String gameAccType = ZTSharedPrefs.getInt(cxt, GiantConsts.UserInfo.GIANT_USER_LEVEL) + "";

            // currentTp reads the same giftType preference as giftTp. When it equals the value
            // under GIANT_USER_GIF, gifttype is -1, otherwise the stored giftType is sent.
            // Example: "3" and "3" give gifttype=-1, "3" and "5" give gifttype=3. Two missing
            // values also compare equal under TextUtils.equals and give -1.
            String currentTp = ZTSharedPrefs.getString(cxt, "giftType");
            String giftType;

            if (TextUtils.equals(currentTp, ZTSharedPrefs.getString(cxt, GiantConsts.UserInfo.GIANT_USER_GIF))) {
                giftType = "-1";
            } else {
                giftType = giftTp;
            }

            String loginType = IZTLibBase.getUserInfo().get("config.login_button_list");

            String language = ZTSharedPrefs.getString(cxt, "evvenia_base_Language");
            // An empty language and the ZH constant both map to zh-CN; any other stored value is
            // sent as is.
            if (TextUtils.isEmpty(language)
                    || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }

            String isGp = "0";
            // is_gp is 1 only when ZTGiantTools.isOverseas() is true, else 0.
            if (ZTGiantTools.isOverseas()) {
                isGp = "1";
            }

            // Example with url U, game id 12, level 2, empty language and overseas true: U +
            // game_id=12&account_type=2&login_type=<list>&lang=zh-CN&besttype=<best>&gifttype=<gift>&is_gp=1.
            sb.append(url);
            sb.append("game_id=" + gameId);
            sb.append("&");
            sb.append("account_type=" + gameAccType);
            sb.append("&");
            sb.append("login_type=" + loginType);
            sb.append("&");
            sb.append("lang=" + language);
            sb.append("&");
            sb.append("besttype=" + bestTp);
            sb.append("&");
            sb.append("gifttype=" + giftType);
            sb.append("&");
            sb.append("is_gp=" + isGp);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        GiantSDKLog.getInstance().d(TAG, "getUserCenterUrl--->" + sb.toString());
        return sb.toString();
    }

    /**
     * Builds the account-cancel page URL from the destroy endpoint with login_type, lang and
     * action=cancel, so the endpoint constant must end where the first parameter can begin.
     * Language falls back to zh-CN as in getUrlAndParam, and a lookup that throws yields an empty
     * string.
     */
    public static String getUserCancelUrl(Context cxt) {
        StringBuilder sb = new StringBuilder();
        try {
            String loginType = IZTLibBase.getUserInfo().get("config.login_button_list");
            String language = ZTSharedPrefs.getString(cxt, "evvenia_base_Language");
            if (TextUtils.isEmpty(language)
                    || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                language = "zh-CN";
            }

            sb.append(GiantConsts.Url.REQ_URL_POST_ABD_DESTROY);
            sb.append("login_type=" + loginType);
            sb.append("&");
            sb.append("lang=" + language);
            sb.append("&");
            sb.append("action=" + "cancel");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        GiantSDKLog.getInstance().d(TAG, "getUserCancelUrl--->" + sb.toString());
        return sb.toString();
    }

    /**
     * Posts a failure result with errcode -1, the caller's name as type, and msg as {"error":
     * message}. A null message would leave msg empty because put with a null value removes the
     * key; the callers here pass a concatenated string, so it is never null.
     */
    public static void sendFailureMsg(String message, String type) {
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = -1;
        ztMessage.put("type", type);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", message);
        } catch (Throwable e) {
        }
        ztMessage.put("msg", jsonObject);
        IZTLibBase.getInstance().sendMessage(81, ztMessage);
    }

    /**
     * Maps a transport error to a ZTException label and posts it the same way as sendFailureMsg.
     * Order matters: ConnectException is a SocketException and every tested type is an
     * IOException, so the specific tests must stay ahead of the general ones. A null throwable, or
     * any type not listed, keeps the RuntimeException label. Example: a ConnectException yields
     * ZTException.ConnectException, not SocketException.
     */
    public static void sendThrowableMsg(Throwable throwable, String type) {
        String error = ZTException.RuntimeException;
        try {
            if (null != throwable) {
                if (throwable instanceof SocketTimeoutException) {
                    error = ZTException.SocketTimeoutException;
                } else if (throwable instanceof ConnectException) {
                    error = ZTException.ConnectException;
                } else if (throwable instanceof SocketException) {
                    error = ZTException.SocketException;
                } else if (throwable instanceof UnknownHostException) {
                    error = ZTException.UnknownHostException;
                } else if (throwable instanceof IOException) {
                    error = ZTException.IOException;
                }
            }
        } catch (Throwable e) {
        }
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = -1;
        ztMessage.put("type", type);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", error);
        } catch (Throwable e) {
        }
        ztMessage.put("msg", jsonObject);
        IZTLibBase.getInstance().sendMessage(81, ztMessage);
    }
}
