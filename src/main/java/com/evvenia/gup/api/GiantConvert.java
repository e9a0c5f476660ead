/*
 * Posts a channel-login request carrying game, device, ad and promoter parameters, then turns the
 * server's JSON reply into stored user info and a ZTMessage delivered through
 * IZTLibBase.sendMessage. The HTTP callback passes the raw reply to convertSuccess. It branches on
 * the reply code and on GiantSdkApi's static authorize_code and token, and it can clear token. On
 * the normal success path, sendSuccessMessage parses a ConvertAccountBean and calls setUserInfo.
 * It then gates the message on the anti-addiction check in setMsgInfo and builds the message in
 * getZtMessage. An activity that implements LoginConvertView is told the outcome through
 * setLoginConvertCallback.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.LoginConvertView;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.presenter.GupAPiBuriedPoint;
import com.evvenia.gup.utils.AESUtils;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.widget.GiantToast;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GiantConvert {
    /**
     * Preference key that suppresses the UI-path privacy prompt once it is true; only the domestic
     * branch of convertSuccess sets it.
     */
    public static final String FIRST_LOGIN_PRIVACY = "first_login_privacy";

    /**
     * Returns at once; the reply arrives later in the ResponseCallback. context supplies the
     * device id, the view callback and the target for any activity starts.
     */
    public static void convertAccountLogin(final Activity context, final AccountBean accountBean, HashMap<String, Object> extraInfo) {

        Map<String, String> params = new HashMap<>();

        // Concatenating with an empty string turns the platform value into the String the map
        // needs.
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());

        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));

        params.put("verify_type", "offline_sign,http_token");

        params.put("os_type", "android");

        params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());

        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(context));

        // adapter, ad_id and promoter_id are sent only when non-empty, so the server never
        // receives them as blanks.
        if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter())) {
            params.put("adapter", IZTLibBase.getInstance().getAdapter());
        }

        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }

        //渠道游戏合作链接参数
        ZTPromoterUtils.getInstance();
        // Initialises promoter data before the id is read on each login.
        ZTPromoterUtils.init();
        String promoterId = ZTPromoterUtils.getPromoterId();
        if (!TextUtils.isEmpty(promoterId)) {
            params.put("promoter_id", promoterId);
        }

        // Extra entries are merged last, so any key that matches a built-in parameter replaces it.
        // Each value is turned into text with an empty-string concatenation, so a null value
        // becomes the text null, which is non-empty and is sent.
        if (extraInfo != null && extraInfo.size() > 0) {
            Set<String> keys = extraInfo.keySet();
            for (String key : keys) {
                String value = "" + extraInfo.get(key);
                if (!TextUtils.isEmpty(value)) {
                    params.put(key, value);
                }
            }
        }

        // The builder calls return a base type, so each result is cast back to ZTPostBuilder to
        // keep chaining.
        ZTPostBuilder postBuilder = (ZTPostBuilder) ZTHttpService.post().url(GiantConsts.Url.GIANT_URL_CHANNEL_LOGIN);

        ZTPostBuilder builder = (ZTPostBuilder) postBuilder.addParams(params);

        // The convert headers are built with a null argument and attached to the request.
        Map<String, Object> headers = GiantRequest.requestConvertHeader(null);

        builder.addHeader(headers).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String content) {
                // Reports a tracking event with the response body before the view is notified.
                GupAPiBuriedPoint.sdkBuriedPoint("10009","" + content);
                if (context instanceof LoginConvertView) {
                    // The HTTP status code is passed as the result code, so the view's
                    // loginConvertFailure receives it unless it equals 0.
                    setLoginConvertCallback((LoginConvertView) context, statusCode);
                }
                GLog.e("convertAccountLogin_onFailure", "statusCode = " + statusCode + ",  content = " + content);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String content) {

                // An HTTP success still needs the reply's own code check, which convertSuccess
                // does; the UI tag lets it show the privacy prompt and toast.
                convertSuccess(GiantInvocation.UI, context, jsonObject, accountBean);
            }
        });

    }

    /**
     * Stores user info and builds the message from one reply. It returns null when parsing or
     * setUserInfo throws, or when the anti-addiction check refuses the login.
     */
    public static ZTMessage getZTMessage(Activity activity, JSONObject jsonObject) {

        Gson gson = new Gson();
        try {
            ConvertAccountBean convertAccountBean = gson.fromJson(jsonObject.toString(), ConvertAccountBean.class);
            setUserInfo(activity, convertAccountBean, jsonObject);
            return setMsgInfo(activity, convertAccountBean, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static ZTMessage setMsgInfo(Activity context, ConvertAccountBean convertAccountBean, JSONObject jsonObject) {
        // loginAntiAddictionResponse both decides and returns whether login may go on. A false
        // result yields null rather than a message.
        boolean canLogin = GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(jsonObject);
        if (canLogin) {
            return getZtMessage(context, convertAccountBean, jsonObject);
        }
        return null;
    }

    /**
     * entity must be non-null. A NullPointerException from it is not caught by the JSONException
     * handler and reaches the caller.
     */
    public static void setUserInfo(Activity context, ConvertAccountBean convertAccountBean, JSONObject jsonObject) {
        try {
            GiantSDKLog.getInstance().d("setUserInfo", "ACCID:" + convertAccountBean.entity.openid);
            IZTLibBase.getUserInfo().set("accid", convertAccountBean.entity.openid);
            IZTLibBase.getUserInfo().set("token", convertAccountBean.token);
            IZTLibBase.getUserInfo().set("account", convertAccountBean.entity.account);
            // entity and extra_data are kept as raw JSON strings so later readers get every key,
            // not just the bean's fields.
            if (jsonObject.has("entity")) {
                IZTLibBase.getUserInfo().set("entity", jsonObject.getJSONObject("entity").toString());
            }
            if (jsonObject.has("extra_data")) {
                IZTLibBase.getUserInfo().set("extra_data", jsonObject.getJSONObject("extra_data").toString());
            }
            if (!TextUtils.isEmpty(convertAccountBean.sign)) {
                IZTLibBase.getUserInfo().set("sign", convertAccountBean.sign);
            }
            // This part has its own Throwable handler, so a failure in decrypt or gaplaySign
            // handling leaves the values already stored in place.
            try {
                if (jsonObject.has("gaplaySign")) {
                    IZTLibBase.getUserInfo().set("gaplaySign", jsonObject.optString("gaplaySign"));
                }
                IZTLibBase.getUserInfo().set("viewName", AESUtils.decrypt(ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME)));
            } catch (Throwable e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls to the failure branch when code is absent, because code starts at -1. With an
     * authorize_code set it follows the authorization flow and returns early. Otherwise it may
     * show the privacy prompt, sends the success message, shows the toast and notifies the view.
     * Any exception is caught and printed.
     */
    public static void convertSuccess(GiantInvocation type, final Activity context, JSONObject jsonObject, AccountBean accountBean) {
        int code = -1;
        try {
            if (jsonObject.has("code")) {
                code = jsonObject.getInt("code");
            }
            if (code == 0) {
                // An authorize_code means the login came through the authorization flow.
                if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
                    try {
                        // Saves the redirect URI from extra_data into GiantSdkApi's static field;
                        // a missing extra_data is caught here without stopping the flow.
                        GiantSdkApi.web_redirect_uri = jsonObject.getJSONObject("extra_data").optString("web_redirect_uri");
                    } catch (Throwable e) {

                        e.printStackTrace();
                    }
                    try {
                        // Adds the authorize code and the account's auth code to the reply before
                        // it is passed on to the real-name screen or the anti-addiction check.
                        jsonObject.put("guplogin_authorize_code", GiantSdkApi.authorize_code);
                        jsonObject.put("guplogin_authentication", accountBean.getAuthCode());
                        if (context instanceof LoginConvertView) {
                            setLoginConvertCallback((LoginConvertView) context, code);
                        }
                        // On a real-name rejection the full reply goes to the real-name activity
                        // as channel_info. Otherwise the anti-addiction response is applied and
                        // the convert is marked complete.
                        if (GAAntiAddictionApi.getInstance().isRejectToRealName(jsonObject)) {
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.evvenia.gup.ui.GupAuthLoginRealNameActivity");
                            intent.putExtra("channel_info", jsonObject.toString());
                            context.startActivity(intent);
                        } else {
                            GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(jsonObject);
                            GiantSdkApi.getInstance().onLoginConvertComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This early return skips sendSuccessMessage, the toast and the final view
                    // callback. The authorization path never sends the ZTMessage from here.
                    return;
                } else if ((TextUtils.isEmpty(GiantSdkApi.authorize_code))) {
                    // Shown only once the first-login flag is unset, and only for UI invocations.
                    if (!ZTSharedPrefs.getBoolean(context, FIRST_LOGIN_PRIVACY) && type.equals(GiantInvocation.UI)) {
                        Log.d("giant", "onLoginComplete: first login show privacy");
                        String isPrivacyChina = IZTLibBase.getUserInfo().get("privacy_china");
                        String isPrivacyOversea = IZTLibBase.getUserInfo().get("privacy_oversea");
                        // The privacy_china or privacy_oversea user-info value must be "1". The
                        // domestic branch opens GiantUtil's base screen and sets the flag; the
                        // overseas branch starts the agreement activity with type "3" and leaves
                        // the flag unset.
                        if (!ZTGiantTools.isOverseas() && "1".equals(isPrivacyChina)) {
                            Log.d("giant", "convertSuccess:isOverseas- false");
                            GiantUtil.startIntentBase(context, "", 0);
                            ZTSharedPrefs.putPair(context, FIRST_LOGIN_PRIVACY, true);
                        } else if (ZTGiantTools.isOverseas() && "1".equals(isPrivacyOversea)) {
                            Log.d("giant", "convertSuccess:isOverseas- true");
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.evvenia.abroadgup.ui.GupUserAgreementActivity");
                            intent.putExtra("type", "3");
                            context.startActivity(intent);
                        }
                    }
                }
                // A pending GiantSdkApi.token is attached as guplogin_qrcode before the message is
                // built.
                if (!TextUtils.isEmpty(GiantSdkApi.token)) {
                    jsonObject.put("guplogin_qrcode", GiantSdkApi.token);
                }


                sendSuccessMessage(context, jsonObject, accountBean.getAuthCode());
                String guplogin_qrcode = "";
                try {
                    // When the reply's extra_data has a qrcode, the static token is cleared so it
                    // is not attached to a later login.
                    guplogin_qrcode = jsonObject.getJSONObject("extra_data").optString("qrcode");
                    if (!TextUtils.isEmpty(guplogin_qrcode)) {
                        GiantSdkApi.token = "";
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }


                // For ProgressActivity or a qrcode login, only the qrcode case shows the toast,
                // using the overload with an extra true flag. Otherwise the ordinary toast shows
                // only for UI calls.
                if (context.getLocalClassName().equals("com.evvenia.gup.ui.ProgressActivity") || !TextUtils.isEmpty(guplogin_qrcode)) {
                    if (!TextUtils.isEmpty(guplogin_qrcode)) {
                        GiantToast.getInstance().showText(context, accountBean.getView_name(), accountBean.getType(), true);
                    }
                } else if (type.equals(GiantInvocation.UI)) {
                    // The callback may run off the main thread, so the toast is posted to the UI
                    // thread when needed.
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GiantToast.getInstance().showText(context, accountBean.getView_name(), accountBean.getType());
                            }
                        });
                    } else {
                        GiantToast.getInstance().showText(context, accountBean.getView_name(), accountBean.getType());
                    }
                }

                // code is 0 here, so this calls loginConvertSuccess.
                if (context instanceof LoginConvertView) {
                    setLoginConvertCallback((LoginConvertView) context, code);
                }

            } else {
                // Sends an errcode -1 message under id 1 and passes the non-zero server code to
                // the view.
                sendFailedMessage(context, code);
                GLog.e("convertAccountLogin_onSuccess", "code = " + code + ",  jsonObject = " + jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a message with errcode 0. The outer handler returns whatever fields were put
     * before a failure, and the nested handlers keep clearopenid or gaplaySign failures from
     * ending it early.
     */
    public static ZTMessage getZtMessage(Activity context, ConvertAccountBean convertAccountBean, JSONObject jsonObject) {
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        try {
            ztMessage.put("account", convertAccountBean.entity.account);
            ztMessage.put("token", convertAccountBean.token);
            ztMessage.put("accid", convertAccountBean.entity.openid);
            ztMessage.put("channel", IZTLibBase.getInstance().getPlatform());
            ztMessage.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
            // mobile_type and device_type both carry the device model.
            ztMessage.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
            ztMessage.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
            ztMessage.put("ip", ZTDeviceInfo.getInstance().getAppIp());
            ztMessage.put("mac", ZTDeviceInfo.getInstance().getAppMac());
            // type comes from the stored user level, not from the entity's type field.
            ztMessage.put("type", ZTSharedPrefs.getInt(context, GiantConsts.UserInfo.GIANT_USER_LEVEL));

            if (jsonObject.has("entity")) {
                ztMessage.put("entity", jsonObject.getJSONObject("entity"));
            }
            if (jsonObject.has("extra_data")) {
                ztMessage.put("extra_data", jsonObject.getJSONObject("extra_data"));
            }
            if (!TextUtils.isEmpty(convertAccountBean.sign)) {
                ztMessage.put("sign", convertAccountBean.sign);
            }
            try {
                // A clearopenid in the reply asks the base library to delete the local account
                // with that uid.
                if (jsonObject.has("clearopenid")) {
                    Map<String, String> param = new HashMap<>();
                    param.put("uid", jsonObject.optString("clearopenid"));
                    IZTLibBase.getInstance().callFunction("deleteAccountByUid", param);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                if (jsonObject.has("gaplaySign")) {
                    ztMessage.put("gaplaySign", jsonObject.optString("gaplaySign"));
                    // Unlike setUserInfo, viewName is added here only when the reply has
                    // gaplaySign.
                    ztMessage.put("viewName", AESUtils.decrypt(ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME)));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return ztMessage;
    }


    private static void sendFailedMessage(Activity context, int code) {
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = -1;
        IZTLibBase.getInstance().sendMessage(1, ztMessage);
        if (context instanceof LoginConvertView) {
            setLoginConvertCallback((LoginConvertView) context, code);
        }
    }


    /**
     * The authentication code is added to the reply before parsing. A stored login way of 25 sends
     * setMsgInfo's result under id 25 without binding the account or storing user info. Any other
     * value binds the openid, stores user info and sends under id 1. Either path may send null if
     * the anti-addiction check refuses. Both then call onLoginConvertComplete.
     */
    private static void sendSuccessMessage(Activity context, JSONObject jsonObject, String authenticationCode) {
        Gson gson = new Gson();
        try {
            if (!TextUtils.isEmpty(authenticationCode)) {
                jsonObject.put("guplogin_authentication", authenticationCode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            ConvertAccountBean convertAccountBean = gson.fromJson(jsonObject.toString(), ConvertAccountBean.class);
            if (ZTSharedPrefs.getInt(context, "giant_user_login_ways") == 25) {
                ZTMessage ztMessage = setMsgInfo(context, convertAccountBean, jsonObject);
                IZTLibBase.getInstance().sendMessage(25, ztMessage);
            } else {
                ZTBaseUtils.bindAccount(convertAccountBean.entity.openid);
                setUserInfo(context, convertAccountBean, jsonObject);
                ZTMessage ztMessage = setMsgInfo(context, convertAccountBean, jsonObject);
                IZTLibBase.getInstance().sendMessage(1, ztMessage);
            }
            GiantSdkApi.getInstance().onLoginConvertComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps code 0 to loginConvertSuccess and any other value to loginConvertFailure with that
     * code.
     */
    private static void setLoginConvertCallback(LoginConvertView context, int code) {
        if (code == 0) {
            context.loginConvertSuccess();
        } else {
            context.loginConvertFailure(code);
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent started from the base library's current activity,
     * in a new task.
     */
    private static void startWeb(String url) {
        Log.i("giant", "convertSuccess: web_redirect_uri" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IZTLibBase.getInstance().getActivity().startActivity(intent);
    }

}
