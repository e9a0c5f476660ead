/*
 * Sends the SDK's login, captcha, account-query, authorization-state and password requests through
 * the ZTHttpService builders. One shared instance comes from getInstance and holds no request
 * state. Each method builds its own parameter map, picks a URL from GiantConsts.Url, attaches a
 * header and hands the caller's ResponseCallback to enqueue. The three login methods share one
 * pattern: channel_id from the platform, ad_id from user info, qrcode and webcode from the static
 * GiantSdkApi fields when set, and the fixed channel_login value.
 */
package com.evvenia.gup.mvpmodel;

import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述：api接口调用，直接调用api
 */
public class ApiModel {
    /**
     * Lazily created shared instance; it is null until the first getInstance call.
     */
    private static ApiModel instance;

    public static ApiModel getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ApiModel.class) {
                if (instance == null) {
                    instance = new ApiModel();
                }
            }
        }
        return instance;
    }


    /**
     * 游客登录
     * @param tag api调用类型
     * @param context
     * @param account
     * @param code_id  验证码ID
     * @param code_input 验证码
     */
    public void guestLogin(GiantInvocation tag, Context context, String account, String code_id, String code_input, ResponseCallback callback) {
        String deviceUdid = "";
        Map<String, Object> params = new HashMap<>(16);

        // An account, when given, is sent in place of the device identifier, so the two are never
        // both sent; context is read only in the no-account branch.
        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
        } else {
            deviceUdid = ZTDeviceUtil.getDeviceUdid(context);
            // The device identifier is left out when it is empty or equals this zero literal, and
            // the request then carries neither account nor device_udid.
            if (!TextUtils.isEmpty(deviceUdid) && !"000000000000000".equals(deviceUdid)) {
                params.put("device_udid", deviceUdid);
            }

        }

        // The captcha pair is sent only when both id and input are non-empty; either one alone is
        // dropped.
        if (!TextUtils.isEmpty(code_id) && !TextUtils.isEmpty(code_input)) {
            params.put("captcha[id]", code_id);
            params.put("captcha[input]", code_input);
        }
        // Appending an empty string turns the platform value into text for channel_id.
        String mPlatform = IZTLibBase.getInstance().getPlatform() + "";

        if (!TextUtils.isEmpty(mPlatform)) {
            params.put("channel_id", mPlatform);
        }
        // ad_id comes from the user-info entry config.ad_id and is omitted when the lookup gives
        // null or empty.
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");

        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }

        //渠道登录
        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        // The static GiantSdkApi.token goes out as qrcode and authorize_code as webcode, each only
        // when set.
        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            params.put("qrcode", GiantSdkApi.token);
        }

        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            params.put("webcode", GiantSdkApi.authorize_code);
        }

        ZTPostBuilder zTPostBuilder = ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_GUEST_LOGIN)
                .addParams(params);
        // tag must not be null, because equals is called on it. INTERFACE selects the header
        // variant that takes the invocation type, while any other tag uses the plain header.
        boolean requestTag = tag.equals(GiantInvocation.INTERFACE);
        if (requestTag) {
            zTPostBuilder.addHeader(GiantRequest.requestHeader(GiantInvocation.INTERFACE, null));
        } else {
            zTPostBuilder.addHeader(GiantRequest.requestHeader(null));
        }
        zTPostBuilder.enqueue(callback);
    }

    /**
     * 授权登录
     * @param tag api调用类型
     * @param type
     * @param data
     * @param device_udid
     * @param callback
     */
    public void autoLoginAuth(GiantInvocation tag, String type, String data, String device_udid, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>(16);

        // The body always says type=auth; the type argument is not sent here but forwarded to the
        // header below.
        params.put("type", "auth");

        String mPlatform = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(mPlatform)) {
            params.put("channel_id", mPlatform);
        }

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }

        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            params.put("qrcode", GiantSdkApi.token);
        }

        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            params.put("webcode", GiantSdkApi.authorize_code);
        }

        //渠道登录
        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        ZTPostBuilder zTPostBuilder = ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_AUTH)
                .addParams(params);
        // Same header choice as guestLogin, except the caller's type is passed instead of null.
        boolean requestTag = tag.equals(GiantInvocation.INTERFACE);
        if (requestTag) {
            zTPostBuilder.addHeader(GiantRequest.requestHeader(GiantInvocation.INTERFACE, type));
        } else {
            zTPostBuilder.addHeader(GiantRequest.requestHeader(type));
        }
        zTPostBuilder.enqueue(callback);
    }

    /**
     * 图形验证码
     * @param callback
     */

    public void getCaptch(ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Uses the SDK's stored context and sends device_udid without the empty or zero check that
        // guestLogin applies.
        String deviceUdid = ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getContext());
        params.put("device_udid", deviceUdid);
        ZTPostBuilder zTPostBuilder = ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_IMAGE_CAPTCHAS)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(null));
        zTPostBuilder.enqueue(callback);
    }

    /**
     * 一键登录
     * @param type
     * @param app_id
     * @param token
     * @param callback
     */
    public void oneKeyLogin(String type, String app_id, String token, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();

        // These are sent unconditionally. The caller's token goes out as isp_token, separate from
        // GiantSdkApi.token, which is sent as qrcode below.
        params.put("type", type);
        params.put("app_id", app_id);
        params.put("isp_token", token);

        String mPlatform = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(mPlatform)) {
            params.put("channel_id", mPlatform);
        }

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }

        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            params.put("qrcode", GiantSdkApi.token);
        }

        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            params.put("webcode", GiantSdkApi.authorize_code);
        }

        //渠道登录
        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        ZTPostBuilder zTPostBuilder = ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_MOBILE_FLASH)
                .addParams(params);

        // No invocation tag is taken here, so the plain header is always used.
        zTPostBuilder.addHeader(GiantRequest.requestHeader(null)).enqueue(callback);
    }

    /**
     * 查询手机绑定登录方式
     * @param account
     * @param code_id
     * @param code_input
     * @param nationcode
     * @param callback
     */
    public void queryLoginAccount(String account, String code_id, String code_input, String nationcode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();

        // account and nationcode are put even when null or empty; only the captcha pair is
        // filtered.
        params.put("account", account);

        if (!TextUtils.isEmpty(code_id) && !TextUtils.isEmpty(code_input)) {
            params.put("captcha[id]", code_id);
            params.put("captcha[input]", code_input);
        }
        params.put("nationcode", nationcode);

        // A GET builder is used here, though the variable is named for POST.
        ZTGetBuilder zTPostBuilder = ZTHttpService.get().
                url(GiantConsts.Url.REQ_URL_POST_QUERY_ACCOUNT).
                addParams(params);



        zTPostBuilder.addHeader(GiantRequest.requestHeader(null)).enqueue(callback);

    }

    public void setAuthorizeState(String game_id, String channel_id, String authorize_code, ResponseCallback callback){

        // The three values are sent as given, with none of the channel, ad or qrcode extras the
        // login calls add.
        Map<String, Object> params = new HashMap<>();
        params.put("game_id",game_id);
        params.put("channel_id",channel_id);
        params.put("authorize_code",authorize_code);
        ZTPostBuilder zTPostBuilder = ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_SETAUTHORIZESTATE)
                .addParams(params);

        // Only this call takes its header from ZTDeviceUtil.requestHeader() instead of
        // GiantRequest.
        zTPostBuilder.addHeader(ZTDeviceUtil.requestHeader()).enqueue(callback);

    }


    /**
     * 设置密码
     * @param uid
     * @param token
     * @param change_mobile_key
     * @param password
     * @param callback
     */
    public void settingPwd(String uid, String token, String change_mobile_key, String password, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();

        // Each field is included only when non-empty, so a call with both empty posts an empty
        // map.
        if (!TextUtils.isEmpty(change_mobile_key)) {
            params.put("change_mobile_key", change_mobile_key);
        }

        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        // uid is placed into the URL by replaceUrlUID, and token goes to the header rather than
        // the body.
        ZTPostBuilder zTPostBuilder = ZTHttpService.post()
                .url(GiantUtil.replaceUrlUID(GiantConsts.Url.REQ_URL_POST_PASSWORD_CHANGES, uid))
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(token));
        zTPostBuilder.enqueue(callback);
    }
}
