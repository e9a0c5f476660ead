/*
 * Fetches third-party account information. getThirdInfo starts a platform login through MShareSDK,
 * and getServiceThirdInfo posts the resulting login data to the server's 3rd/info endpoint. Every
 * outcome reaches the game through sendMsg as message 81, whose JSON carries type getThirdInfo.
 * Its errcode is 0 on success and -1 on a network or server failure.
 */
package com.evvenia.gup.sharesdk;

import android.text.TextUtils;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

/**
 * 第三方数据服务端获取
 */
public class ThirdInfoManager {

    private static final String TAG = "ThirdInfoManager";

    public static void getServiceThirdInfo(String tempType, String data) {
        String channelId = IZTLibBase.getInstance().getPlatform() + "";
        String game_id = IZTLibBase.getUserInfo().get("game_id");

        RequestParams params = new RequestParams();
        params.put("login_type", tempType);
        params.put("channel_id", channelId);
        params.put("only_info", "1");
        // Adds the current platform's MAppID value to the login data. If data is not a JSON
        // object, or no platform is held, the exception is printed and the original string is sent
        // unchanged.
        try {
            JSONObject jsonObject = new JSONObject(data);
            //增加当前平台的 appid
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform(MPlatform.MARS_APPID));
            data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("login_data", data);
        params.put("game_id", game_id);

        ((ZTPostBuilder) ((ZTPostBuilder) ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/3rd/info"))
                .addParams(params))
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(new ZTDefaultAsynCallback() {
                    @Override
                    public void onNetFailure(Throwable throwable) {
                        super.onNetFailure(throwable);
                        sendMsg(-1, null);
                        GiantSDKLog.getInstance().d(TAG, "MShareSDK -- getServiceThirdInfo onNetFailure " + throwable.getMessage());
                    }

                    @Override
                    public void onServerFailure(int code, String msg) {
                        super.onServerFailure(code, msg);
                        // Server failures pass their message through getErrorJson, while network
                        // failures send an empty msg object.
                        sendMsg(-1, getErrorJson(msg));
                        GiantSDKLog.getInstance().d(TAG, "MShareSDK -- getServiceThirdInfo onServerFailure " + code + ":" + msg);
                    }

                    @Override
                    public void onSuccess(ZTHttpBaseBean ztHttpBaseBean) {
                        GiantSDKLog.getInstance().d(TAG, "MShareSDK -- getServiceThirdInfo success");

                        int code = ztHttpBaseBean.errorCode;
                        String msg = ztHttpBaseBean.rawResponse;
                        JSONObject obj = new JSONObject();
                        // A response body that is not JSON still yields errcode 0, with an empty
                        // object as msg.
                        try {
                            obj = new JSONObject(msg);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        sendMsg(0, obj);
                    }
                });
    }

    /**
     * Builds an object with code set to the string 1 and error set to msg. A null or empty msg
     * becomes net error.
     */
    public static JSONObject getErrorJson(String msg) {
        JSONObject errorJO = new JSONObject();
        try {
            errorJO.put("code", "1");

            if (TextUtils.isEmpty(msg)) {
                msg = "net error";
            }

            errorJO.put("error", msg);
        } catch (Throwable e) {
        }
        return errorJO;
    }

    /**
     * Uses the activity currently held by IZTLibBase. The callback receives the login result, and
     * an unconfigured platform name only logs inside doLogin without calling it.
     */
    public static void getThirdInfo(String platformName, MShareSDKCallback callback) {
        try {
            MShareSDK.getInstance().doLogin(IZTLibBase.getInstance().getActivity(), platformName, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * A null result becomes an empty object, so msg is present in every message. Exceptions while
     * building or sending are swallowed.
     */
    public static void sendMsg(int errorCode, JSONObject resultData) {
        JSONObject sendData = new JSONObject();
        if (resultData == null) {
            resultData = new JSONObject();
        }

        try {
            sendData.put("type", "getThirdInfo");
            sendData.put("msg", resultData);

            ZTMessage message = new ZTMessage();
            message.errcode = errorCode;
            message.setJson_obj(sendData);
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Exception e) {
        }
    }

}
