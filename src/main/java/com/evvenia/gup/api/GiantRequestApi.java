/*
 * Authenticates an account against a server and turns the outcome into a message for the SDK base
 * object. A public entry point, authLogin or realNameAuth, calls a private POST method (authLogin
 * or reAuthLogin). That method passes a 200 response to authSuccess, which parses and saves the
 * account. authSuccess then either returns the embedded channel_info or makes a second GET request
 * through convertAccountLogin. Every outcome reaches a NetCallback, whose public-side
 * implementation builds a ZTMessage through GiantConvert and sends it as type 32 or 34. The two
 * static helpers map errors to ZTException code strings and use no instance state.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GiantRequestApi {

    /**
     * Used to save the parsed account, to read the device UDID for the conversion request, and to
     * load the string resource for the dialog and show it.
     */
    private Context context;

    public GiantRequestApi(Context context){
        this.context = context;
    }

    /**
     * 账号认证
     */
    private void authLogin(final String auth, final NetCallback mNetCallback){
        // The request body holds a fixed type "auth", the platform id as a string, ad_id only when
        // it is non-empty, and the channel-login constant.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("type", "auth");
        requestParams.put("channel_id", IZTLibBase.getInstance().getPlatform()+"");
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            requestParams.put("ad_id",ad_id);
        }
        requestParams.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        // The auth value travels in the request header, not in the body.
        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_AUTH)
                .addParams(requestParams)
                .addHeader(GiantRequest.requestHeader(auth))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject response, String message) {
                        // Inside onSuccess only code 200 goes on; any other code there counts as a
                        // failure.
                        if (200 == code) {  //获取授权数据成功
                            // A non-empty server message replaces the request's auth value as the
                            // auth code saved with the account. For example, an empty message
                            // saves the original auth string instead.
                            if(TextUtils.isEmpty(message)){
                                authSuccess(context, response, auth, mNetCallback);
                            }else{
                                authSuccess(context, response, message, mNetCallback);
                            }
                        } else {
                            if (mNetCallback != null) {
                                mNetCallback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (mNetCallback != null) {
                            // Only 412 is sent to onCheckSupport; other failure codes and network
                            // errors both end in onFailure. With a null callback the result is
                            // dropped.
                            if (412 == code) {
                                mNetCallback.onCheckSupport(code, message);
                            } else {
                                mNetCallback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable e) {
                        if (mNetCallback != null) {
                            mNetCallback.onFailure();
                        }
                    }
                });
    }

    /**
     * Same body as authLogin, but posted to the re-auth URL, and a 412 here is not told apart from
     * other failures.
     */
    private void reAuthLogin(final String auth, final NetCallback mNetCallback){
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("type", "auth");
        requestParams.put("channel_id", IZTLibBase.getInstance().getPlatform()+"");

        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            requestParams.put("ad_id",ad_id);
        }
        requestParams.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_REAUTH)
                .addParams(requestParams)
                .addHeader(GiantRequest.requestHeader(auth))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject response, String message) {
                        // As in authLogin, an empty message keeps the request's auth value as the
                        // auth code.
                        if (200 == code) {  //获取授权数据成功
                            authSuccess(context, response, TextUtils.isEmpty(message) ? auth : message, mNetCallback);
                        } else {
                            if (mNetCallback != null) {
                                mNetCallback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (mNetCallback != null){
                            mNetCallback.onFailure();
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable e) {
                        if (mNetCallback != null){
                            mNetCallback.onFailure();
                        }
                    }
                });
    }

    /**
     * 解析并保存account跟token；
     * 返回channel_info时直接回调，否则调用转换接口
     */
    private void authSuccess(Context context, JSONObject response, String message, final NetCallback mNetCallback) {
        // Any exception goes to onFailure. This includes response.get throwing when "account" is
        // absent, a Gson parse error, or an error while saving.
        try {
            Gson gson = new Gson();
            AccountBean accountInfo = gson.fromJson(response.get("account").toString(),AccountBean.class);
            // optString yields "" when "token" is missing. The merge in convertAccountLogin then
            // skips that empty token.
            accountInfo.setToken(response.optString("token"));
            accountInfo.setAuthCode(message);
            // Saving comes before the branch, so the account is kept whichever path follows.
            GiantUtil.saveLoginAccountInfo(context, accountInfo);
            // When channel_info is present, the callback gets that object directly and no
            // conversion request is made.
            if(response.has("channel_info")){
                accountInfo.setChannel_info(response.getJSONObject("channel_info"));
                if (mNetCallback != null) {
                    mNetCallback.onSuccess(response.getJSONObject("channel_info"));
                }
            }else{
                //账号转换CALLBACK
                HashMap<String, Object> params = new HashMap<>();
                // The account uid is sent as openid together with the token. These become the
                // overriding entries for the conversion request.
                params.put("openid", accountInfo.getUid());
                params.put("token", accountInfo.getToken());

                convertAccountLogin(params, mNetCallback);
            }
        } catch (Exception e) {
            if (mNetCallback != null){
                mNetCallback.onFailure();
            }
        }
    }


    private void convertAccountLogin(final HashMap<String, Object> paramsMap, final NetCallback mNetCallback){
        Map<String, Object> params = new HashMap<>();
        params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        // The verify type is fixed to both offline signing and HTTP token.
        params.put("verify_type", "offline_sign,http_token");
        params.put("os_type", "android");
        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(context));
        if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter())) {
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        }
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id",ad_id);
        }
        // init is called just before getPromoterId is read, and promoter_id is added only when it
        // is non-empty.
        ZTPromoterUtils.init();
        String promoterId = ZTPromoterUtils.getPromoterId();
        if (!TextUtils.isEmpty(promoterId)){
            params.put("promoter_id", promoterId);
        }

        //paramsMap的参数将覆盖上面的参数
        if (paramsMap != null && paramsMap.size() > 0){
            Set<String> keys = paramsMap.keySet();
            for (String key : keys) {
                if (!TextUtils.isEmpty(paramsMap.get(key) + "")) {
                    params.put(key, paramsMap.get(key) + "");
                }
            }
        }

        // This is a GET with the convert header built from null. On code 200 the whole response
        // object is passed to onSuccess, and every other outcome becomes onFailure.
        ZTHttpService.get()
                        .url(GiantConsts.Url.GIANT_URL_CHANNEL_LOGIN)
                        .addParams(params)
                        .addHeader(GiantRequest.requestConvertHeader(null))
                        .enqueue(new ResponseCallback() {
                            @Override
                            public void onSuccess(int code, JSONObject response, String message) {
                                if (200 == code) {  //获取渠道授权数据成功
                                    if (mNetCallback != null) {
                                        mNetCallback.onSuccess(response);
                                    }
                                } else {
                                    if (mNetCallback != null) {
                                        mNetCallback.onFailure();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                if (mNetCallback != null){
                                    mNetCallback.onFailure();
                                }
                            }

                            @Override
                            public void onNetErrorResponse(Throwable e) {
                                if (mNetCallback != null){
                                    mNetCallback.onFailure();
                                }
                            }
                        });

    }

    /**
     * Null or unmatched throwables keep the RuntimeException code. The order of checks matters
     * because ConnectException is a SocketException subclass, and SocketTimeoutException and
     * UnknownHostException are IOException subclasses. For example, a ConnectException maps to the
     * ConnectException code, not the SocketException one.
     */
    public static String getNetError(Throwable e) {
        String errorCode = ZTException.RuntimeException;
        try {
            if (e != null) {
                if (e instanceof SocketTimeoutException) {
                    errorCode = ZTException.SocketTimeoutException;
                } else if (e instanceof ConnectException) {
                    errorCode = ZTException.ConnectException;
                } else if (e instanceof SocketException) {
                    errorCode = ZTException.SocketException;
                } else if (e instanceof UnknownHostException) {
                    errorCode = ZTException.UnknownHostException;
                } else if (e instanceof IOException) {
                    errorCode = ZTException.IOException;
                } else if (e instanceof NullPointerException) {
                    errorCode = ZTException.NullPointerException;
                } else if (e instanceof ClassCastException) {
                    errorCode = ZTException.ClassCastException;
                } else if (e instanceof IllegalArgumentException) {
                    errorCode = ZTException.IllegalArgumentException;
                } else if (e instanceof SecurityException) {
                    errorCode = ZTException.SecurityException;
                } else if (e instanceof UnsupportedOperationException) {
                    errorCode = ZTException.UnsupportedOperationException;
                }
            }
        } catch (Throwable e1) {
        }
        return errorCode;
    }

    /**
     * Appends "(200014)" to the base exception string. If getExceptionStr throws, the
     * RuntimeException code is returned instead.
     */
    public static String getVerificationError() {
        String errorCode = ZTException.RuntimeException;
        try {
            errorCode = ZTException.getExceptionStr() + "(200014)";
        } catch (Throwable e) {
        }
        return errorCode;
    }

    /**
     * There are three outcomes. Only authLogin's 412 case ever calls onCheckSupport.
     */
    public interface NetCallback {
        void onSuccess(JSONObject jsonObject);
        void onCheckSupport(int code, String message);
        void onFailure();
    }

    /**
     * A success with code 0 and a non-null converted message sends that message as type 32. Every
     * other success path, and onFailure, send type 32 with errcode -1. onCheckSupport shows a
     * dialog and sends no message.
     */
    public void authLogin(String auth){
        authLogin(auth, new NetCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // -1 is the default when "code" is absent, so a response without a code is
                    // treated as a failure.
                    int retcode = -1;
                    if (jsonObject.has("code")) {
                        retcode =  jsonObject.getInt("code")  ;
                    }
                    if (retcode == 0){
                        // The base context is cast to Activity. If it is not one, the
                        // ClassCastException is caught and control falls through to the errcode -1
                        // message.
                        ZTMessage zmsg = GiantConvert.getZTMessage((Activity)IZTLibBase.getInstance().getContext(),jsonObject);
                        if (zmsg != null) {
                            IZTLibBase.getInstance().sendMessage(32, zmsg);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached after a nonzero or missing code, a null converted message, or a caught
                // exception.
                ZTMessage tMsg = new ZTMessage();
                tMsg.errcode = -1;
                IZTLibBase.getInstance().sendMessage(32,tMsg);
            }

            @Override
            public void onCheckSupport(int code, String message){
                try {
                    // An empty server message falls back to the "evvenia_gup_check_support_tips"
                    // string resource.
                    if (TextUtils.isEmpty(message)) {
                        // An empty server message falls back to the string resource named
                        // "evvenia_gup_check_support_tips", which is looked up by name.
                        message = context.getString(ResourceUtil.getStringId(context, "evvenia_gup_check_support_tips"));
                    }
                    ConfirmDialog dialog = new ConfirmDialog(context, message);
                    // The confirm button's handler does nothing beyond the dialog's own handling.
                    dialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                ZTMessage tMsg = new ZTMessage();
                tMsg.errcode = -1;
                IZTLibBase.getInstance().sendMessage(32,tMsg);
            }
        });
    }

    /**
     * Uses the re-auth request. A message is sent as type 34, with errcode set to 0, only when
     * conversion yields a non-null message. Failures, check-support responses and caught
     * exceptions send nothing.
     */
    public void realNameAuth(String auth){
        reAuthLogin(auth, new NetCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    ZTMessage zmsg = GiantConvert.getZTMessage((Activity)IZTLibBase.getInstance().getContext(),jsonObject);
                    if (zmsg != null) {
                        zmsg.errcode = 0;
                        IZTLibBase.getInstance().sendMessage(34,zmsg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCheckSupport(int code, String message) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

}
