/*
 * Creates payment orders and logs accounts in against the version 4 login and order servers.
 * payQuadaNia gathers pay info, user info, device data, promoter data and a signature into
 * RequestParams, then the private overload sends them and turns the JSON reply into IZTLibBase
 * messages and ZTPayIntf calls. convertAccount does the same for login and reports through a
 * ZTConvertSimple listener and message 1. Both flows share the mProgress dialog: showLoading
 * creates or shows it on the UI thread, and dismiss/hideLoading closes it and clears the field.
 * The login flow stores "entity" in user info, and the pay flow later reads account_type from it.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils.ZTLog;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class QuadaNia4 implements QuadaNiaListener{

    /**
     * Loading dialog shared by the pay and login requests. It is created lazily inside showLoading
     * and set back to null by hideLoading, so each show after a hide builds a new dialog for the
     * activity passed in.
     */
    private LoadingDialog mProgress = null;

    /**
     * Builds the order parameters in a fixed order, runs the optional PreOrder hook, calls
     * payStart, and then sends the request.
     */
    @Override
    public void payQuadaNia(final Activity activity, ZTPayInfo payInfo, final IZTLibBase libBase, final ZTPayIntf payIntf) {
        RequestParams params = new RequestParams();
        params.put("adapter", payInfo.getAdapter());
        params.put("channel_id", payInfo.getChannelId());
        params.put("openid", payInfo.getOpenid());
        params.put("os_type", "android");
        params.put("server_name", payInfo.getServerName());
        params.put("character", payInfo.getCharName());
        params.put("char_id", payInfo.getCharId());
        params.put("order_type", payInfo.getOrderType());
        // A null token leaves vendor_access_token out, but an empty string is still sent.
        if (payInfo.getToken() != null) {
            params.put("vendor_access_token", payInfo.getToken());
        }
        try {
            // Every top-level key of the trade info JSON becomes its own parameter, converted to
            // text by getString, so {"a":1} adds a = "1". If parsing fails, the error is printed
            // and any keys already copied stay in place.
            if (!TextUtils.isEmpty(payInfo.getTradeInfo())) {
                JSONObject tradeInfo = new JSONObject(payInfo.getTradeInfo());
                Iterator<String> iterator = tradeInfo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, tradeInfo.getString(key));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Sent only when the stored payment method config is "0". page_type defaults to "2". When
        // Mpayrecomm JSON is given but has no page_type, optString returns "" and that empty value
        // replaces the default.
        if ("0".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
            String pagetype = "2";
            try {
                if (!TextUtils.isEmpty(payInfo.getMpayrecomm())) {
                    pagetype = new JSONObject(payInfo.getMpayrecomm()).optString("page_type");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("page_type", pagetype);
                params.put("vendor_params", jsonObject.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        params.put("game_id", payInfo.getGameId());
        params.put("zone_id", payInfo.getZoneId());
        params.put("uid", payInfo.getOpenid());
        params.put("account", payInfo.getAccount());
        // Amount is held in hundredths and sent as a float string, so 600 becomes "6.0". The
        // signature below builds the same text, so the two must stay equal.
        params.put("amount", String.valueOf(payInfo.getAmount() / 100f));
        params.put("product_name", payInfo.getProductName());
        params.put("product_id", payInfo.getProductId());
        params.put("extra", payInfo.getExtra());
        // A currency longer than three characters only shows a toast. The value is still sent
        // unchanged.
        if (!TextUtils.isEmpty(payInfo.getCurrency()) && payInfo.getCurrency().length() > 3) {
            ToastUtils.showToast(activity, "currency length cannot be greater than 3", 0);
        }
        params.put("currency", payInfo.getCurrency());

        // The entity JSON is stored by a successful convertAccount. If it is missing or cannot be
        // parsed, account_type is skipped without any message.
        String userEntity = IZTLibBase.getUserInfo().get("entity");
        try {
            JSONObject jsonObject = new JSONObject(userEntity);
            if (jsonObject.has("account_type")) {
                params.put("account_type", jsonObject.optInt("account_type"));
            }
        } catch (Throwable e) { }

        params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
        params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());

        // The promoter id is added only when init yields a non-empty value.
        ZTPromoterUtils.getInstance();
        ZTPromoterUtils.init();
        String promoter_id = ZTPromoterUtils.getPromoterId();
        if (promoter_id != null && !"".equals(promoter_id)) {
            params.put("promoter_id", promoter_id);
        }

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (adId != null) {
            params.put("ad_id", adId);
        }

        // 下单签名
        try {
            // The signed text is built from the order fields plus udid and gtime (Unix seconds)
            // and hashed with MD5 into gsign. The same udid, gtime and amount text are also sent
            // as parameters. If building the text throws, none of the four signature parameters
            // are added and the order still goes out.
            String udid = ZTDeviceUtil.getDeviceUdid(activity);
            Long gtime = System.currentTimeMillis() / 1000;
            StringBuilder sb = ZTGiantTools.getStringBuilder(payInfo.getGameId(), payInfo.getAdapter(), payInfo.getChannelId(), payInfo.getOpenid(), payInfo.getZoneId(), payInfo.getProductId(), String.valueOf(payInfo.getAmount() / 100f),
                    payInfo.getExtra(), udid, payInfo.getCurrency(), payInfo.getOrderType(), payInfo.getCharId(), gtime);
            params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
            params.put("device_udid", udid);
            params.put("gtime", gtime + "");
            params.put("gsign", Md5Util.strMD5(sb.toString()));
        } catch (Exception e) {
            Log.e("giant", "下单验签：" + e.getMessage());
        }

        ZTLog.out("preOrderMethod ", "preOrderMethod ");
        // getMethod finds only a public PreOrder(RequestParams) on the runtime class of the base
        // instance. If it is missing, this is logged and skipped. Errors thrown inside the hook
        // are printed and do not stop the order.
        Method method = null;
        try {
            method = IZTLibBase.getInstance().getClass().getMethod("PreOrder", RequestParams.class);
        } catch (NoSuchMethodException e) {
            ZTLog.out("preOrderMethod ", "NoSuchMethodException  =" + e.getMessage());
        }
        if (method != null) {
            try {
                method.invoke(IZTLibBase.getInstance(), params);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // payStart always fires before the request. payEnd(0) is reached only from the success
        // branch that has an order id, and no failure branch calls payEnd.
        payIntf.payStart();
        payQuadaNia(activity, libBase, payIntf, params);
    }

    /**
     * Shows the loading dialog, then sends the order parameters to getPayUrl with the order Host
     * header and device client info.
     */
    private void payQuadaNia(final Activity mActivity, final IZTLibBase libBase, final ZTPayIntf payIntf, RequestParams params) {
        showLoading(mActivity);
        ZTLog.out("payQuadaNia(ZTPayInfo payInfo)", "支付地址: " + getPayUrl());
        Map<String, Object> header = new HashMap<>();
        header.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
        try {
            // If the client info throws, the header is left out and the request is still sent.
            header.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            Log.e("giant", "下单验签：" + e.getMessage());
        }
        ZTHttpService.get().url(getPayUrl()).addParams(params)
                .addHeader(header).enqueue(new ZTDefaultAsynCallback() {

            @Override
            public void onNetFailure(Throwable exception) {
                super.onNetFailure(exception);
                // Network errors have no body, so failure gets null and reports the generic text.
                dismiss(mActivity);
                failure(null);
                ZTLog.e("payQuadaNia onNetErrorResponse", "支付失败");
            }

            // Clears the paying state and sends message 0x3 with errcode 5. The "error" value is
            // the generic text unless the reply has a non-empty detail, in which case the whole
            // JSON object is put there, not only the detail string. For example, {"detail":"x"}
            // sends the object itself. order_type comes from the current pay info, or "" when it
            // is empty.
            private void failure(JSONObject jsonObject) {
                String detail = "";
                String uid = "";
                try {
                    if (jsonObject != null) {
                        if (jsonObject.has("detail")) {
                            detail = jsonObject.optString("detail");
                        }
                    }
                } catch (Throwable ignored) {}
                libBase.clearPaying();
                ZTMessage msg = new ZTMessage();
                msg.errcode = 5;
                msg.put("error", TextUtils.isEmpty(detail) ? "创建订单失败" : jsonObject);
                uid = TextUtils.isEmpty(IZTLibBase.getPayInfo().getOrderType()) ? "" : IZTLibBase.getPayInfo().getOrderType();
                msg.put("order_type", uid);
                libBase.sendMessage(0x3, msg);
            }

            @Override
            public void onServerFailure(int errorCode, String errorDes) {
                super.onServerFailure(errorCode, errorDes);
                dismiss(mActivity);
                failure(null);
            }

            @Override
            public void onSuccess(ZTHttpBaseBean bean) {
                super.onSuccess(bean);
                String content = bean.rawResponse;
                ZTLog.i("payQuadaNia(ZTPayInfo payInfo)", "网络返回数据: " + content);
                dismiss(mActivity);
                IZTLibBase.getInstance().clearPaying();

                try {
                    JSONObject orderInfo = new JSONObject(content);
                    // 412: the body goes to the anti-addiction API, then failure is called with it
                    // so that its detail can reach the game.
                    if (412 == bean.errorCode) {
                        GAAntiAddictionApi.getInstance().payAntiAddictionResponse(orderInfo);
                        failure(orderInfo);
                        return;
                    }
                    // 420: getString throws when order_id is missing, which jumps to the catch and
                    // calls failure(null). The else branch therefore runs only for an empty
                    // order_id. A non-empty id is stored and message 3 is sent with errcode 20.
                    if (420 == bean.errorCode) {
                        String errOid = orderInfo.getString("order_id");
                        if (errOid != null && errOid.length() != 0) {
                            ZTPayInfo payInfo = IZTLibBase.getPayInfo();
                            payInfo.setOrderId(errOid);
                            ZTMessage createMsg = new ZTMessage();
                            createMsg.errcode = 20;
                            libBase.sendMessage(3, createMsg);
                        } else {
                            Log.e("giant", "创建订单失败");
                            ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"), "10004", "创建订单失败");
                            failure(orderInfo);
                        }
                        return;
                    }
                    // A body without a code counts as -1 and falls through to the generic failure.
                    int code;
                    if (orderInfo.has("code")) {
                        code = orderInfo.getInt("code");
                    } else{
                        code = -1;
                    }
                    // Code 0: the order id is stored on the shared pay info. Message 19 and
                    // payEnd(0) are posted to the base handler, so they run on that handler's
                    // thread. Product, order type and character default to "" when empty.
                    if (code == 0) {
                        if (orderInfo.has("extra")) {
                            IZTLibBase.getPayInfo().setJsonExtra(orderInfo.getJSONObject("extra"));
                        }
                        final String order_id = orderInfo.getString("order_id");
                        if (order_id != null && order_id.length() != 0) {
                            ZTPayInfo info = IZTLibBase.getPayInfo();
                            info.setOrderId(order_id);
                            libBase.getBaseHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ZTMessage createMsg = new ZTMessage();
                                    createMsg.errcode = 0;
                                    createMsg.put("order_id", order_id);
                                    createMsg.put("product_id", TextUtils.isEmpty(IZTLibBase.getPayInfo().getProductId()) ? "" : IZTLibBase.getPayInfo().getProductId());
                                    createMsg.put("order_type", TextUtils.isEmpty(IZTLibBase.getPayInfo().getOrderType()) ? "" : IZTLibBase.getPayInfo().getOrderType());
                                    createMsg.put("character", TextUtils.isEmpty(IZTLibBase.getPayInfo().getCharName()) ? "" : IZTLibBase.getPayInfo().getCharName());
                                    libBase.sendMessage(19, createMsg);
                                    payIntf.payEnd(0);
                                }
                            });
                        } else {
                            Log.e("giant", "创建订单失败");
                            ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"), "10004", "创建订单失败");
                            failure(orderInfo);
                        }
                    } else if (301 == code) {
                        String errOid = orderInfo.getString("order_id");
                        if (errOid != null && errOid.length() != 0) {
                            ZTPayInfo payInfo = IZTLibBase.getPayInfo();
                            payInfo.setOrderId(errOid);
                            ZTMessage createMsg = new ZTMessage();
                            createMsg.errcode = 0;
                            libBase.sendMessage(3, createMsg);
                        } else {
                            Log.e("giant", "创建订单失败");
                            ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"), "10004", "创建订单失败");
                            failure(orderInfo);
                        }
                    } else {
                        failure(null);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e("giant", "Json解析失败");
                    ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"), "10003", "Json解析失败");
                    failure(null);
                }
            }
        });
    }

    /**
     * Posts to the UI thread. The dialog is created only if absent and shown only if not already
     * showing. Errors from posting or showing are swallowed.
     */
    private void showLoading(final Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mProgress == null) {
                            mProgress = new LoadingDialog(activity);
                        }
                        if (!mProgress.isShowing()) {
                            mProgress.show();
                        }
                    } catch (Throwable ignored) {}
                }
            });
        } catch (Throwable it) {}
    }

    /**
     * Builds the login parameters from the platform, device and promoter data plus the caller's
     * mapOut, may show the loading dialog, and then sends the request.
     */
    @Override
    public void convertAccount(final Activity mActivity, final IZTLibBase ztBase, HashMap<String, Object> mapOut, HashMap<String, Boolean> controlSuccessMap, final ZTConvertSimple listener) {
        ZTLog.d("convertAccount", "开始登陆。。。");
        RequestParams params = new RequestParams();
        // adapter is sent only when non-empty. channel_id is the platform number as text.
        if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter()))
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("verify_type", "offline_sign,http_token");
        params.put("os_type", "android");
        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(mActivity));
        params.put("os_version", ZTDeviceUtil.getOsVersion());
        params.put("sdk_version", IZTLibBase.getInstance().getFrameworkVersion());
        // ad_id is read here but added after the promoter id, and only when present.
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        try {
            ZTPromoterUtils.init();
            String promoter_id = ZTPromoterUtils.getPromoterId();
            if (!TextUtils.isEmpty(promoter_id)) {
                params.put("promoter_id", promoter_id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (adId != null) {
            params.put("ad_id", adId);
        }
        // Each mapOut value is sent as its string form if that is non-empty. A null value becomes
        // the text "null", which is not empty, so it is sent.
        if (mapOut != null && mapOut.size() > 0) {
            Set<String> keySet = mapOut.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (!TextUtils.isEmpty(mapOut.get(key) + "")) {
                    params.put(key, mapOut.get(key) + "");
                }
            }
        }
        ZTLog.d("convertAccount", "请求参数：" + params.toString());
        // The loading dialog is shown only when controlSuccessMap is non-null and lacks
        // isVisiableProgress. A null map skips the dialog here, and the success path below
        // treats it as having no keys.
        if (controlSuccessMap != null && !controlSuccessMap.containsKey("isVisiableProgress")) {
            try {
                ZTLog.d("convertAccount ", " mProgress 是否在主线程： " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                showLoading(mActivity);
                ZTLog.d("convertAccount ", " mProgress success ");
            } catch (Exception e) {
                ZTLog.d("convertAccount ", " mProgress exception");
            }
        }

        convertAccount(mActivity, ztBase, mapOut, controlSuccessMap, listener, params);
    }

    /**
     * Sends the login request to getConvertUrl with the login Host header and handles the reply.
     */
    private void convertAccount(final Activity mActivity, final IZTLibBase ztBase, HashMap<String, Object> mapOut, HashMap<String, Boolean> controlSuccessMap, final ZTConvertSimple listener, RequestParams params) {
        String url = getConvertUrl();
        ZTLog.d("convertAccount", "url: " + url);
        Map<String, Object> header = new HashMap<>();
        header.put("Host", ZTConsts.Config.CONFIG_V4_LOGIN_HOST);
        try {
            // If the client info throws, the header is omitted and the request continues.
            header.put("X-CLIENT-INFO", ZTDeviceUtil.getClientInfo());
        } catch (Throwable e) {
            Log.e("giant", "convertAccount：" + e.getMessage());
        }

        ZTHttpService.get().url(url).addParams(params)
                .addHeader(header).enqueue(new ZTDefaultAsynCallback() {

            // A network failure dismisses the dialog and notifies the listener.
            @Override
            public void onNetFailure(Throwable exception) {
                super.onNetFailure(exception);
                dismiss(mActivity);
                if (listener != null) {
                    String errorDes = exception == null ? null : exception.getMessage();
                    listener.onFailure(exception, errorDes, ztBase);
                }
                ZTLog.e("convertAccount", "登陆失败");
            }

            // The server error text is wrapped in a new Throwable so the listener gets the same
            // signature as for network failures.
            @Override
            public void onServerFailure(int errorCode, String errorDes) {
                super.onServerFailure(errorCode, errorDes);
                dismiss(mActivity);
                if (listener != null) {
                    listener.onFailure(new Throwable(errorDes), errorDes, ztBase);
                }
                ZTLog.e("convertAccount", "登陆失败");
            }

            @Override
            public void onSuccess(ZTHttpBaseBean bean) {
                super.onSuccess(bean);
                String content = bean.rawResponse;
                int statusCode = bean.errorCode;
                // 412: the listener is not called. Instead a support dialog shows the detail from
                // the body, or the bundled tip string, formatted with the status by
                // ZTException.ServerFail. If the body is malformed, the error is printed and no
                // dialog appears.
                if (statusCode == 412) {
                    dismiss(mActivity);
                    try {
                        String mErrorMsg = ResourceUtil.getStringForResName(mActivity, "evvenia_base_check_support_tips");
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject jObject = new JSONObject(content);
                            if (jObject.has("detail")) {
                                mErrorMsg = jObject.getString("detail");
                            }
                        }
                        String error = ZTException.ServerFail(mErrorMsg, statusCode);
                        showSupportDialog(mActivity, error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                dismiss(mActivity);
                try {
                    ZTLog.i("convertAccount", "网络返回数据长度：" + (content == null ? 0 : content.length()));
                    JSONObject jObject = new JSONObject(content);
                    // A missing code counts as -1. Any non-zero code goes to the listener's int
                    // overload of onSuccess, not onFailure, and no login message is sent.
                    int code;
                    if (jObject.has("code")) {
                        code = jObject.getInt("code");
                    } else{
                        code = -1;
                    }
                    if (code != 0) {
                        if (listener != null) {
                            listener.onSuccess(code, ztBase);
                        }
                        ZTLog.e("convertAccount", "登陆失败，发送ZTGAME_LOGIN失败信息： " + jObject.toString());
                        return;
                    }

                    // When the anti-addiction check returns false, processing stops here. No
                    // message is sent and the listener is not called.
                    if (!GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(jObject)) {
                        // 防沉迷未通过，不登陆
                        return;
                    }

                    // accid and token are written to user info before the optional fields are
                    // read. A JSONException further down therefore leaves them set while nothing
                    // is sent.
                    ZTSDK login = ParseJson.parseJson4(jObject);
                    IZTLibBase.getUserInfo().set("accid", login.openid);
                    IZTLibBase.getUserInfo().set("token", login.token);
                    // 保存account
                    if (controlSuccessMap == null || !controlSuccessMap.containsKey("account")){
                        ZTLog.d("convertAccount", "convertAccount accout put value...");
                        ZTSharedPrefs.putPair(mActivity, "account", login.account);
                    }

                    ZTMessage loginMessage = new ZTMessage();
                    loginMessage.errcode = 0;
                    loginMessage.put("action", "login");
                    loginMessage.put("channel", IZTLibBase.getInstance().getPlatform());
                    loginMessage.put("accid", login.openid);
                    // "account" is always this fixed text. login.account reaches the message only
                    // as viewName, and only when gaplaySign is present.
                    loginMessage.put("account", "默认账号");
                    loginMessage.put("token", login.token);

                    // The stored entity is read later by payQuadaNia for account_type.
                    if (jObject.has("entity")) {
                        JSONObject jEntity = jObject.getJSONObject("entity");
                        IZTLibBase.getUserInfo().set("entity", jEntity.toString());
                        loginMessage.put("entity", jEntity);
                    }
                    if (jObject.has("sign")) {
                        String sign = jObject.getString("sign");
                        IZTLibBase.getUserInfo().set("sign", sign);
                        loginMessage.put("sign", sign);
                    }
                    // getJSONObject throws if extra_data is not an object. That aborts the rest of
                    // the login in the JSONException catch.
                    if (jObject.has("extra_data")) {
                        loginMessage.put("extra_data", jObject.getJSONObject("extra_data"));
                    }

                    // 根据返回值存储
                    try {
                        if (jObject.has("gaplaySign")) {
                            String gaplaySign = jObject.optString("gaplaySign");
                            IZTLibBase.getUserInfo().set("gaplaySign", gaplaySign);
                            loginMessage.put("gaplaySign", gaplaySign);
                            loginMessage.put("viewName", login.account);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    try {
                        loginMessage.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                    } catch (Exception ignored) {
                    }
                    loginMessage.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                    loginMessage.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                    loginMessage.put("mac", ZTDeviceInfo.getInstance().getAppMac());

                    // Without a send_message key, the listener is called and then message 1 is
                    // sent. With the key, the message is attached to login.message and only the
                    // listener is called, so the caller decides when to send it.
                    if (controlSuccessMap == null || !controlSuccessMap.containsKey("send_message")) {
                        if (listener != null) {
                            listener.onSuccess(login, ztBase);
                        }
                        ztBase.sendMessage(1, loginMessage);
                    } else {
                        login.message = loginMessage;
                        if (listener != null) {
                            listener.onSuccess(login, ztBase);
                        }
                    }

                    // Runs after either send path, once the login has succeeded.
                    ZTBaseUtils.bindAccount(login.openid);
                    ZTLog.d("convertAccount", "登陆成功，发送ZTGAME_LOGIN成功信息 ");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ZTLog.e("convertAccount", "登陆异常： " + e.getMessage());
                }
            }
        });
    }

    /**
     * Skips hiding when there is no dialog, no activity, or the activity is finishing. In that
     * case mProgress is kept.
     */
    private void dismiss(final Activity mActivity) {
        if(mProgress!=null && mActivity != null && !mActivity.isFinishing()) {
            try {
                hideLoading();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Dismisses only if the dialog is showing, but always clears the reference, so the next
     * showLoading creates a new dialog.
     */
    private void hideLoading() {
        try {
            if (mProgress != null) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                mProgress = null;
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public String getConvertUrl() {
        return ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/v2/login";
    }

    @Override
    public String getPayUrl() {
        return ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + "/service/create";
    }

    @Override
    public int getCurrentVersion() {
        return 4;
    }

    /**
     * The click callback is empty, so the dialog only shows the message.
     */
    private void showSupportDialog(final Context context, String msg) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context, msg);
        confirmDialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onClick(View view) {
            }
        });
        confirmDialog.show();
    }
}
