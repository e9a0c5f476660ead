/*
 * Sends binding requests that attach a phone number, an ISP token or a third-party login to the
 * user whose uid is stored in preferences. Each method assembles form parameters and passes the
 * uid to String.format as its endpoint template's argument. It then initialises the HTTP client
 * with the activity's application and enqueues a POST. The header map and callback both come from
 * the caller, so authentication and result handling belong to the caller rather than to this
 * class.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定接口
 */

public class ThirdBindApi {
    /**
     * {
     * "mobile":"13800000000",
     * "captcha":"111111",
     * "type":"bind-mobile",
     * "channel_id":"0",
     * "ad_id":"",
     * "nationcode":"+86",手机前缀
     * "channel_login": 1,
     * }
     */
    public static void mobileBindings(Activity activity, String mobile, String captcha, String mobile_pre, Map<String, Object> header, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();

        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("type", "bind-mobile");

        // nationcode is added only when a prefix is given, for example "+86"; otherwise the server
        // receives no nationcode key.
        if (!TextUtils.isEmpty(mobile_pre)) {
            params.put("nationcode", mobile_pre);
        }

        // channel_id and ad_id share one try, and ad_id is put even when null or empty, unlike
        // GiantSDKOverseasApi, which leaves it out.
        try {
            String channel = "" + IZTLibBase.getInstance().getPlatform();
            params.put("channel_id", channel);
            String adId = IZTLibBase.getUserInfo().get("config.ad_id");
            params.put("ad_id", adId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // channel_login is sent as the integer 1 here.
        params.put("channel_login", 1);

        try {
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable throwable) {

        }

        String giantUserUid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        // The stored uid is the only format argument, so the endpoint template decides where it
        // appears in the path.
        String url = String.format(GiantConsts.Url.REQ_URL_POST_MOBILEBINDING, giantUserUid);

        ZTPostBuilder ztPostBuilder = ZTHttpService.post().url(url).setMainDo(false);

        ztPostBuilder.addParams(params).addHeader(header).enqueue(responseCallback);
    }

    /**
     * {
     * "type":"bind-mobile",
     * "app_id":"demo_app",
     * "isp_token":"<isp_token>",
     * "isp_carrier":"1",
     * "channel_id":"0",
     * "ad_id":"",
     * }
     */
    public static void mobileFlashBindings(Activity activity, String type, String app_id, String isp_token, String isp_carrier, Map<String, Object> header, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();

        // type, app_id, isp_token and isp_carrier all come from the caller; unlike mobileBindings,
        // the type is not fixed here.
        params.put("type", type);
        params.put("app_id", app_id);
        params.put("isp_token", isp_token);
        params.put("isp_carrier", isp_carrier);

        try {
            String channel = "" + IZTLibBase.getInstance().getPlatform();
            params.put("channel_id", channel);
            String adId = IZTLibBase.getUserInfo().get("config.ad_id");
            params.put("ad_id", adId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        params.put("channel_login", 1);

        try {
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable throwable) {

        }

        String giantUserUid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        String url = String.format(GiantConsts.Url.REQ_URL_POST_MOBILEFLASHBINDINGS, giantUserUid);

        ZTPostBuilder ztPostBuilder = ZTHttpService.post().url(url).setMainDo(false);

        ztPostBuilder.addParams(params).addHeader(header).enqueue(responseCallback);
    }

    public static void thirdBind(Activity activity, int platform, String login_data, Map<String, Object> header, ResponseCallback responseCallback) {
        Map<String, Object> params = new HashMap<>();
        // GAShareType converts the numeric platform action id into the type string the endpoint
        // receives.
        String type = GAShareType.getTypeByActionId(platform);
        params.put("type", type);

        try {
            // As in GiantSDKOverseasApi.unBindGupType, app_id from the share SDK platform config
            // is merged into the login_data JSON, and if parsing fails the original string is sent
            // unchanged.
            JSONObject jsonObject = new JSONObject(login_data);
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            login_data = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String channel = "" + IZTLibBase.getInstance().getPlatform();
            params.put("channel_id", channel);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        params.put("login_data", login_data);

        String giantUserUid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        String url = String.format(GiantConsts.Url.REQ_URL_POST_BINDTHIRDLOGIN, giantUserUid);

        try {
            // The client is initialised after the URL is built but still before the POST is
            // created; errors here are ignored.
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable throwable) {

        }
        ZTPostBuilder ztPostBuilder = ZTHttpService.post().url(url).setMainDo(false);
        ztPostBuilder.addParams(params).addHeader(header).enqueue(responseCallback);
    }
}
