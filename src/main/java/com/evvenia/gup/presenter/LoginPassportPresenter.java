/*
 * Starts passport logins and guest logins for an attached LoginPassportView. passportLogin builds
 * a form of credentials, an optional captcha, channel, ad and QR/web codes, and posts it with
 * ZTHttpService; guestLogin goes through ApiModel on the UI path. Each outcome is forwarded to the
 * view, and every non-success outcome is recorded through GupAPiBuriedPoint, under 10007 for
 * passport login and 10002 for guest login.
 */
package com.evvenia.gup.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.mvpView.LoginPassportView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginPassportPresenter extends MvpBasePresenter<LoginPassportView> {

    /**
     * 通行证登录接口
     */
    public void passportLogin(String account,
                              String password,
                              String captcha_id,
                              String captcha_input,
                              String flag_captcha,
                              String verification_url
    ) {
        // With no view attached nothing would receive the result, so no request is sent.
        if (!isViewAttached()) {
            //不用请求网络
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);

        // Captcha fields are sent only as a pair; if either one is empty, both are left out.
        if (!TextUtils.isEmpty(captcha_id) && !TextUtils.isEmpty(captcha_input)) {
            params.put("captcha[id]", captcha_id);
            params.put("captcha[input]", captcha_input);
        }

        String channel_id = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(channel_id)) {
            params.put("channel_id", channel_id);
        }

        // Optional value from the user info map; it is sent only when present and non-empty.
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");

        if (!TextUtils.isEmpty(ad_id)) {
            params.put("ad_id", ad_id);
        }

        params.put("channel_login", GiantRequest.CHANNEL_LOGIN);

        // Static values held by GiantSdkApi; each is sent only when set, as qrcode and webcode
        // respectively.
        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            params.put("qrcode", GiantSdkApi.token);
        }

        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            params.put("webcode", GiantSdkApi.authorize_code);
        }


        ZTHttpService.post()
                .url(GiantConsts.Url.REQ_URL_POST_LOGIN)
                .addParams(params)
                .addHeader(GiantRequest.requestHeader(null))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject response, String errorMsg) {
                        // getView() may return null if the view detached while the request was in
                        // flight, so every callback checks it. The buried point in the other
                        // callbacks is still recorded either way.
                        if (getView() != null) {
                            getView().onSuccess(response, errorMsg);
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable throwable) {
                        GupAPiBuriedPoint.sdkBuriedPoint("10007", "网络异常");
                        if (getView() != null) {
                            getView().onNetError(throwable);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // Appending "" means a null errorMsg is recorded as the text "null" rather
                        // than passed on as null.
                        GupAPiBuriedPoint.sdkBuriedPoint("10007", errorMsg + "");
                        if (getView() != null) {
                            getView().onFailure(code, errorMsg);
                        }
                    }

                    @Override
                    public void onVerification(int code, JSONObject response) {
                        // Verification responses are recorded with the code prefixed; for example,
                        // code 5 is recorded as "code-5".
                        GupAPiBuriedPoint.sdkBuriedPoint("10007", "code-" + code);
                        if (getView() != null) {
                            getView().onVerificationImage(code, response);
                        }

                    }

                });
    }

    /**
     * Same guest login flow as the other presenters' UI path: it returns when detached, then
     * forwards each result to the view and records every non-success outcome under 10002.
     */
    public void guestLogin(Context context, String token, String authorize_code, String appId) {
        if (!isViewAttached()) {
            //未依附于任何View，就不用请求网络
            return;
        }
        ApiModel.getInstance().guestLogin(GiantInvocation.UI, context, token, authorize_code, appId, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject response, final String errorMsg) {
                if (getView() != null) {
                    getView().onGuestSuccess(response, errorMsg);
                }
            }

            @Override
            public void onNetErrorResponse(final Throwable throwable) {
                GupAPiBuriedPoint.sdkBuriedPoint("10002", "网络异常");
                if (getView() != null) {
                    getView().onGuestNetError(throwable);
                }

            }

            @Override
            public void onFailure(int code, final String errorMsg) {
                GupAPiBuriedPoint.sdkBuriedPoint("10002", errorMsg + "");
                if (getView() != null) {
                    getView().onGuestFailure(code, errorMsg);
                }

            }

            @Override
            public void onVerification(int code, JSONObject response) {
                GupAPiBuriedPoint.sdkBuriedPoint("10002", "code-" + code);
                if (getView() != null) {
                    getView().onGuestVerificationImage(code, response);
                }
            }
        });
    }
}
