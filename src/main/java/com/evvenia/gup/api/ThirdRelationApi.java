/*
 * Binds a third-party account to the signed-in user. doThirdRelation merges the caller's
 * parameters with the channel, game id and login data (with app_id added). It reads the stored uid
 * and its auth code, then posts to a URL formatted with that uid. On success the event_type
 * decides which messages sendThirdRelationMsg sends upward, while errors and failures only show a
 * toast through toast.
 */
package com.evvenia.gup.api;

import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;

import java.util.Map;

import org.json.JSONObject;

public class ThirdRelationApi {

    private static final String TAG = "ThirdRelationApi";

    /**
     * 第三方绑定
     */
    public static void doThirdRelation(Map<String, String> parameter, String loginData) {
        // game_id comes straight from user info and is put even when null.
        String channelId = IZTLibBase.getInstance().getPlatform() + "";
        String game_id = IZTLibBase.getUserInfo().get("game_id");
        RequestParams params = new RequestParams();
        // The caller's entries go in first, so the later channel_id, game_id and login_data puts
        // replace any of those keys it carried.
        params.putAll(parameter);
        try {
            // Invalid JSON leaves loginData unchanged and without app_id.
            JSONObject jsonObject = new JSONObject(loginData);
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            loginData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("channel_id", channelId);
        params.put("game_id", game_id);
        params.put("login_data", loginData);

        String giantUid = "";
        String auth_code = "";
        // If the preference read or the DB lookup throws, the value not yet set stays "". An empty
        // giantUid is then formatted into the URL.
        try {
            giantUid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
            auth_code = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAuthCode(giantUid);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String url = String.format(GiantConsts.Url.REQ_URL_POST_THIRDRELATION, giantUid);
        ZTPostBuilder builder = (ZTPostBuilder) ZTHttpService.post().url(url)
                .addParams(params);
        builder.addHeader(GiantRequest.requestHeader(auth_code))
                .enqueue(new ResponseCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        // Failure paths only toast, and no message is sent upward.
                        toast(message);
                    }

                    @Override
                    public void onFailure(int code, String message, JSONObject data) {
                        toast(message);
                    }

                    @Override
                    public void onNetErrorResponse(Throwable exception) {
                        toast(ZTException.getExceptionStr());
                    }

                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        try {
                            // With event_type "0", two messages are sent, "doThirdRelationToH5"
                            // first and then "doThirdRelation". With "1", only the H5 one is sent.
                            // Without event_type but with "error", that text is toasted. Otherwise
                            // nothing happens, and a null data throws into the catch below.
                            if (data.has("event_type") && TextUtils.equals("0", data.optString("event_type"))) {
                                //绑定成功
                                sendThirdRelationMsg(0, data, "doThirdRelationToH5");
                                sendThirdRelationMsg(0, data, "doThirdRelation");
                            } else if (data.has("event_type") && TextUtils.equals("1", data.optString("event_type"))) {
                                sendThirdRelationMsg(0, data, "doThirdRelationToH5");
                            } else if (data.has("error")) {
                                //错误信息
                                toast(data.optString("error"));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Wraps data as {"type": type, "msg": data}, e.g. {"type":"doThirdRelation","msg":{...}}, and
     * sends it with errcode under message id 81.
     */
    public static void sendThirdRelationMsg(int errcode, JSONObject data, String type) {

        //通知到上层
        JSONObject joExt = new JSONObject();
        try {
            // A null data becomes an empty object, so "msg" is always a JSON object.
            if (data == null) data = new JSONObject();
            joExt.put("type", type);
            joExt.put("msg", data);

            ZTMessage msg = new ZTMessage();
            msg.errcode = errcode;
            msg.setJson_obj(joExt);
            // If building the JSON throws, the message is never sent.
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception jsone) {

        }
    }

    /**
     * Shows a short toast on the current activity. Any throw, for example from a missing activity,
     * is swallowed.
     */
    public static void toast(final String msg) {
        JSONObject data = new JSONObject();
        try {
            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), msg);
        } catch (Throwable e) {

        }
    }

}
