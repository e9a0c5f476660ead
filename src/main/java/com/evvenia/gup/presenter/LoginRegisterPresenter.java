/*
 * Sends SMS-code requests, mobile registrations and account-password logins as form POSTs, and
 * reports each outcome down one of two paths chosen by the GiantInvocation argument. With UI,
 * results go to the attached LoginRegisterView and failures are also recorded through
 * GupAPiBuriedPoint. With INTERFACE, results go out as library messages instead, and successful
 * registrations and logins are handed to GiantUtil.loginSuccessData. UI calls are dropped up front
 * when no view is attached, while INTERFACE calls always run. Registration and login also read
 * static values from GiantSdkApi and the platform and ad id from IZTLibBase when they build the
 * request body.
 */
package com.evvenia.gup.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.net.ResponseCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each public method has an overload without the invocation argument that forwards with
 * GiantInvocation.UI.
 */
public class LoginRegisterPresenter extends MvpBasePresenter<LoginRegisterView> {

    /**
     * 获取验证码
     *
     * @param phone      手机号
     * @param type       验证码类型
     * @param nationcode 国别码，为空时使用86
     */
    public void getVerifierCode(final GiantInvocation invocation, String phone, String type,
                                String nationcode) {
        // A UI call needs a view to report to, so it stops here when none is attached; an
        // INTERFACE call continues because its results go out as messages rather than to the view.
        if (!isViewAttached() && invocation.equals(GiantInvocation.UI)) {
            return;
        }
        Map<String, Object> vcodeMap = new HashMap<>();
        vcodeMap.put("mobile", phone);
        vcodeMap.put("type", type);
        // TextUtils.isEmpty is true for both null and "", so either falls back to 86 and the field
        // is always present; for example "" sends 86 and "44" sends 44.
        vcodeMap.put("nationcode", (TextUtils.isEmpty(nationcode) ? "86" : nationcode));
        // The builder from post() is cast to ZTPostBuilder to reach addParams; this request uses
        // the one-argument requestHeader(null) for both invocation kinds, unlike registration and
        // login below.
        ZTPostBuilder obj = (ZTPostBuilder) ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_SMS_CAPTCHA);
        obj.addParams(vcodeMap);
        // enqueue returns at once and the callback runs when the response arrives, by which time
        // the view may have detached.
        obj.addHeader(GiantRequest.requestHeader(null)).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(int errcode, String errmsg) {

                // For INTERFACE, every outcome of this request is sent as message 53, and errcode
                // -1 marks failure; the server's own errcode appears only in the log.
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("send", errcode + ",content=" + errmsg);
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = -1;
                    msg.put("error", errmsg);
                    IZTLibBase.getInstance().sendMessage(53, msg);
                } else {
                    //埋点
                    GupAPiBuriedPoint.sdkBuriedPoint("10005", "" + errmsg);
                    // getView() is null if the view detached while the request was in flight, so
                    // each view call in these callbacks is guarded.
                    if (getView() != null) {
                        getView().onFailure(errcode, errmsg);
                    }
                }
            }

            // This overload also carries the server's JSON result; it follows the two-argument
            // failure path but passes the result on to the view.
            @Override
            public void onFailure(int errcode, String errmsg, JSONObject result) {

                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("send", errcode + ",content=" + errmsg);
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = -1;
                    msg.put("error", errmsg);
                    IZTLibBase.getInstance().sendMessage(53, msg);
                } else {
                    //埋点
                    GupAPiBuriedPoint.sdkBuriedPoint("10005", "" + errmsg);
                    if (getView() != null) {
                        getView().onFailure(errcode, errmsg, result);
                    }
                }

            }

            @Override
            public void onNetErrorResponse(Throwable error) {

                // A network error sends message 53 with errcode -1 and no "error" entry; the
                // exception text goes only to the log.
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("send", "onNetErrorResponse=" + error.getMessage());
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = -1;
                    IZTLibBase.getInstance().sendMessage(53, msg);
                } else {
                    //埋点
                    GupAPiBuriedPoint.sdkBuriedPoint("10005", "网络异常");
                    if (getView() != null) {
                        getView().onNetError(error);
                    }
                }
            }

            @Override
            public void onSuccess(int errcode, JSONObject result, String request_id) {

                // Success uses the same message id with errcode 0 and the raw JSON, so a receiver
                // tells the outcomes apart by errcode.
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("send", errcode + "");
                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 0;
                    msg.setJson_obj(result);
                    IZTLibBase.getInstance().sendMessage(53, msg);
                } else {
                    if (getView() != null) {
                        getView().onSuccess(result, request_id);
                    }
                }

            }

        });
    }

    public void getVerifierCode(String phone, String type,
                                String nationcode) {
        getVerifierCode(GiantInvocation.UI, phone, type, nationcode);
    }

    /**
     * 手机注册
     *
     * @param phone
     * @param vcode 验证码
     */
    public void mobileRegister(final GiantInvocation invocation, String phone, String vcode,
                               String nation_code, String login_account) {

        if (!isViewAttached() && invocation.equals(GiantInvocation.UI)) {
            return;
        }

        //body体
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("mobile", phone);
        bodyMap.put("captcha", vcode);
        // The platform value is turned into text by string concatenation before the emptiness
        // check.
        String channel_id = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(channel_id)) {
            bodyMap.put("channel_id", channel_id);
        }
        // The ad id is read from stored user info under config.ad_id and is sent only when it is
        // non-empty.
        String sid = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(sid)) {
            bodyMap.put("ad_id", sid);
        }
        // Unlike getVerifierCode, no 86 default is applied here: an empty nation_code leaves the
        // field out.
        if (!TextUtils.isEmpty(nation_code)) {
            bodyMap.put("nationcode", nation_code);
        }

        //渠道标识
        bodyMap.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        //扫码登录补充信息
        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            // token and authorize_code are static fields on GiantSdkApi, so whatever values they
            // hold when this method runs go with the request.
            bodyMap.put("qrcode", GiantSdkApi.token);
        }
        //网页登录补充信息
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            bodyMap.put("webcode", GiantSdkApi.authorize_code);
        }


        // The ternary only chooses the header: INTERFACE calls use the requestHeader overload
        // tagged with INTERFACE and UI calls the one-argument form, and enqueue applies to
        // whichever builder it returns.
        ZTPostBuilder obj = (ZTPostBuilder) ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_MOBILEREGISTER);
        obj.addParams(bodyMap);
        (invocation.equals(GiantInvocation.INTERFACE) ?
                obj.addHeader(GiantRequest.requestHeader(GiantInvocation.INTERFACE, null))
                : obj.addHeader(GiantRequest.requestHeader(null))).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(int errcode, String errmsg) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    // INTERFACE failures here go through ZTLibGiant.sendGiantMessage, with -1 for
                    // a server failure and -4 for a network error, rather than the message-53
                    // scheme used by getVerifierCode.
                    ZTLibGiant.sendGiantMessage(-1, errmsg);
                } else {
                    //埋点
                    GupAPiBuriedPoint.sdkBuriedPoint("10006", errmsg + "");
                    if (getView() != null) {
                        getView().onFailure(errcode, errmsg);
                    }
                }
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    // The text for a network error is built from the exception by
                    // GiantRequestApi.getNetError.
                    ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(error));
                } else {
                    GupAPiBuriedPoint.sdkBuriedPoint("10006", "网络异常");
                    if (getView() != null) {
                        getView().onNetError(error);
                    }
                }
            }

            @Override
            public void onSuccess(int errcode, JSONObject result, String request_id) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("onSuccess", "interface onsuccess ");
                    //Giant接口统一返回给用户
                    if (!TextUtils.isEmpty(result.toString())) {
                        // The library context is cast to Activity, so it must be an Activity when
                        // an INTERFACE registration succeeds, or the cast throws
                        // ClassCastException.
                        GiantUtil.loginSuccessData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), result, request_id);
                    }
                } else {
                    if (getView() != null) {
                        getView().onRegisterSuccess(result, request_id);
                    }
                }
            }
        });

    }

    /**
     * login_account is passed through unchanged to the full overload.
     */
    public void mobileRegister(String phone, String vcode,
                               String nation_code, String login_account) {
        mobileRegister(GiantInvocation.UI, phone, vcode, nation_code, login_account);
    }

    /**
     * 账号登录
     *
     * @param invocation
     * @param userName
     * @param password
     * @param code_id
     * @param code_input
     * @param nationcode
     */
    public void passportLogin(final GiantInvocation invocation, String userName, String password,
                              String code_id,
                              String code_input,
                              String nationcode,
                              String loginType) {

        if (!isViewAttached() && invocation.equals(GiantInvocation.UI)) {
            return;
        }

        // The initial capacity of 16 matches HashMap's default; the body holds at most ten
        // entries.
        Map<String, Object> bodyMap = new HashMap<>(16);
        bodyMap.put("account", userName);
        bodyMap.put("password", password);
        // The captcha pair is sent only when both parts are non-empty; if only one is set, both
        // are dropped, so id "abc" with an empty input sends neither.
        if (!TextUtils.isEmpty(code_id) && !TextUtils.isEmpty(code_input)) {
            bodyMap.put("captcha[id]", code_id);
            bodyMap.put("captcha[input]", code_input);
        }
        String channel_id = IZTLibBase.getInstance().getPlatform() + "";
        if (!TextUtils.isEmpty(channel_id)) {
            bodyMap.put("channel_id", channel_id);
        }
        String sid = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(sid)) {
            bodyMap.put("ad_id", sid);
        }
        if (!TextUtils.isEmpty(nationcode)) {
            bodyMap.put("nationcode", nationcode);
        }

        //渠道标识
        bodyMap.put("channel_login", GiantRequest.CHANNEL_LOGIN);
        //扫码登录补充信息
        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            bodyMap.put("qrcode", GiantSdkApi.token);
        }
        //网页登录补充信息
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            bodyMap.put("webcode", GiantSdkApi.authorize_code);
        }

        // Apart from the credentials and captcha, the body is built the same way as in
        // mobileRegister, including the optional channel, ad id, nation code, qrcode and webcode
        // fields.
        ZTPostBuilder obj = (ZTPostBuilder) ZTHttpService.post().url(GiantConsts.Url.REQ_URL_POST_LOGIN);
        obj.addParams(bodyMap);

        (invocation.equals(GiantInvocation.INTERFACE) ?
                obj.addHeader(GiantRequest.requestHeader(GiantInvocation.INTERFACE, null))
                : obj.addHeader(GiantRequest.requestHeader(null))).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(int errcode, String errmsg) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    // INTERFACE failures use the same ZTLibGiant codes as registration: -1 for a
                    // server failure and -4 for a network error.
                    ZTLibGiant.sendGiantMessage(-1, errmsg);
                } else {
                    //埋点
                    GupAPiBuriedPoint.sdkBuriedPoint("10007", "" + errmsg);
                    if (getView() != null) {
                        getView().onFailure(errcode, errmsg);
                    }
                }
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    ZTLibGiant.sendGiantMessage(-4, GiantRequestApi.getNetError(error));
                } else {
                    GupAPiBuriedPoint.sdkBuriedPoint("10007", "网络异常");
                    if (getView() != null) {
                        getView().onNetError(error);
                    }
                }
            }

            @Override
            public void onSuccess(int errcode, JSONObject result, String request_id) {
                if (invocation.equals(GiantInvocation.INTERFACE)) {
                    Log.d("onSuccess", "interface onsuccess ");
                    //Giant接口统一返回给用户
                    if (!TextUtils.isEmpty(result.toString())) {
                        // The same Activity cast as in registration applies, so the library
                        // context must be an Activity here too.
                        GiantUtil.loginSuccessData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), result, request_id);
                    }
                } else {
                    if (getView() != null) {
                        // On the UI path a successful login is reported through onRegisterSuccess,
                        // the same view callback that registration uses.
                        getView().onRegisterSuccess(result, request_id);
                    }
                }
            }
        });

    }

    /**
     * loginType is passed through unchanged to the full overload.
     */
    public void passportLogin(String userName, String password,
                              String code_id,
                              String code_input,
                              String nationcode,
                              String loginType) {
        passportLogin(GiantInvocation.UI, userName, password, code_id, code_input, nationcode, loginType);
    }

}
