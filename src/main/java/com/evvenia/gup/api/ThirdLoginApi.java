/*
 * Starts a third-party login and sends its result to the server. authorizedLogin picks a path by
 * action id. Id 0 replays the saved guest login through MainGiantPresenter. Id 19 hands the
 * activity to a GiantUtil helper. Any other id with a login tag goes through MShareSDK with the
 * caller's callback, and all remaining ids are reported as a failure. thirdLogin builds the login
 * POST from the login data, channel, ad id, any pending scan or web code held in GiantSdkApi, and
 * an optional bound-visitor header, then enqueues it to the caller's ResponseCallback.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方登陆SDK
 */
public class ThirdLoginApi {
    /**
     * 授权登陆
     *
     * @param actionId
     * @param callback
     */
    public static void authorizedLogin(Activity activity, int actionId, MShareSDKCallback callback) {
        if (actionId == 0) {
            // Id 0 reads its login info from shared preferences, and the callback is not used on
            // this path.
            String loginParams = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "giant_visitor_login_info");
            new MainGiantPresenter().guestLogin(GiantInvocation.INTERFACE, IZTLibBase.getInstance().getContext(), loginParams, null, null);
        } else if (19 == actionId) {
            GiantUtil.gotoFeiShu(activity);
        } else if (!TextUtils.isEmpty(GAShareType.getLoginTagByActionId(actionId))) {
            // An id whose login tag is empty falls through to the else branch.
            MShareSDK.getInstance().doLogin(activity, GAShareType.getLoginTagByActionId(actionId), callback);
        } else {
            // Unknown ids are reported through ZTLibGiant with -1 and "login error", not through
            // the callback.
            ZTLibGiant.sendGiantMessage(-1, "login error");
        }
    }

    /**
     * 第三方登陆接口
     *
     * @param actionId
     * @param loginData
     * @param responseCallback
     */
    public static void thirdLogin(int actionId, String loginData, ResponseCallback responseCallback){
        Map<String, Object> paramsthirdlogin = new HashMap<>();
        paramsthirdlogin.put("type", GAShareType.getTypeByActionId(actionId));
        // If loginData is not valid JSON, the exception is caught and the original string is sent
        // unchanged, without app_id.
        try {
            JSONObject jsonObject = new JSONObject(loginData);
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            loginData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsthirdlogin.put("login_data", loginData);
        int platform = IZTLibBase.getInstance().getPlatform();
        // The platform int becomes a decimal string, e.g. platform 3 gives "3".
        String channelId = platform + "";
        if (!TextUtils.isEmpty(channelId))
            paramsthirdlogin.put("channel_id", channelId);
        String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
        if (!TextUtils.isEmpty(ad_id))
            paramsthirdlogin.put("ad_id", ad_id);
        String bindInterface = "";
        try {
            String bindVisitor = IZTLibBase.getUserInfo().get("config.login_interface_bindvisitor");

            // The type "0" account is looked up only when the config value is exactly "1". Any
            // throw during the lookup leaves bindInterface empty.
            if (!TextUtils.isEmpty(bindVisitor) && "1".equals(bindVisitor)) {
                bindInterface = DBManager.getInstance(IZTLibBase.getInstance().getContext()).queryAccountByType("0");
            }
        } catch (Throwable e) {
            bindInterface = "";
        }
        //扫码登录的时候
        if (!TextUtils.isEmpty(GiantSdkApi.token)) {
            paramsthirdlogin.put("qrcode", GiantSdkApi.token);
        }
        //网页登陆的时候
        if (!TextUtils.isEmpty(GiantSdkApi.authorize_code)) {
            paramsthirdlogin.put("webcode", GiantSdkApi.authorize_code);
        }

        paramsthirdlogin.put("channel_login", "1");
        String url = GiantConsts.Url.REQ_URL_POST_THIRDLOGIN;
        ZTPostBuilder builder = (ZTPostBuilder) ZTHttpService.post().url(url)
                .addParams(paramsthirdlogin);
        // An empty bindInterface is passed as null, not "". enqueue sends the request
        // asynchronously to responseCallback.
        builder.addHeader(GiantRequest.requestHeader(TextUtils.isEmpty(bindInterface) ? null : bindInterface))
                .enqueue(responseCallback);
    }
}
