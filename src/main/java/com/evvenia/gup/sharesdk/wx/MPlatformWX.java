/*
 * Sends WeChat login and share requests through the open SDK and turns WeChat's replies into
 * results for the stored callback. doLogin and doShare store the callback and set mCallbackType
 * and actionType before their inner methods run, so the reply that arrives later is reported under
 * that action. Both inner methods first call installed, which creates and registers a new IWXAPI
 * in the shared api field. handleResult reuses that field and passes this as the event handler, so
 * the reply reaches onResp. Share outcomes go through shareResult; login outcomes go straight to
 * the send*Msg methods.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evvenia.gup.payment.wx.WXUtils;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.BitmapUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信: login by the open SDK's auth request, share to a chat by SendMessageToWX. WeChat answers
 * through the game's wxapi.WXEntryActivity, which hands its intent to handleResult.
 */
public class MPlatformWX extends MPlatform implements IWXAPIEventHandler {
    private static final String LOGTAG = "GiantSDKSocialBase";

    /**
     * Replaced on every installed() call; it stays null until a login, share or handleResult
     * creates it.
     */
    private IWXAPI api;

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public String getPlatformName() {
        return "MPlatformWX";
    }

    @Override
    public int getPlatformId() {
        return getmPlatformValue().getmId();
    }

    @Override
    public String getVersion() {
        return Build.SDK_VERSION_NAME;
    }

    /** The scene of SendMessageToWX: a chat here, the moments in MPlatformWXMoments. */
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    /** The share action reported for this platform (message 82 type, through marsShareSendMessage). */
    protected int getShareAction() {
        return GAShareType.ACTION_WX_SHARE;
    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback shareSDKCallback) {
        // Callback and action are set before loginInner, because onResp reports the later WeChat
        // reply using these values.
        setMarsCallback(shareSDKCallback);
        mCallbackType = LOGIN_CALLBACK;
        actionType = GAShareType.ACTION_WX_LOGIN;
        loginInner(activity);
    }

    @Override
    public void loginInner(Activity activity) {
        // Login checks installation with the login app id (MARS_APPID) only.
        if (!installed(activity, getMarsPlatform(MARS_APPID))) {
            String msg = notInstalled(activity, "evvenia_shareplugin_string_login_notinstall_wx");
            sendErrorMsg(SHARE_ERROR, msg);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The current time in milliseconds is sent as the state; WeChat echoes it back, and
        // userInner passes it on.
        req.state = String.valueOf(System.currentTimeMillis());
        // When sendReq returns false the request never reached WeChat and no reply will come, so
        // the error is reported here. On success nothing is reported until onResp.
        if (!api.sendReq(req)) {
            sendErrorMsg(SHARE_ERROR, "WeChat auth request not sent");
        }
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int action, MShareSDKCallback shareSDKCallback) {
        setMarsCallback(shareSDKCallback);
        mCallbackType = SHARE_CALLBACK;
        actionType = getShareAction();
        shareInner(activity, params, action);
    }

    /**
     * @param action the share type of GAShareType (text, image, web page, video, screenshot)
     */
    @Override
    public void shareInner(Activity activity, GAShareParams params, int action) {
        String appId = getMarsPlatform(MARS_APPID_SHARE);
        // The share app id is preferred and the login app id is used when it is empty; api is
        // registered under whichever id is chosen.
        if (!installed(activity, TextUtils.isEmpty(appId) ? getMarsPlatform(MARS_APPID) : appId)) {
            // Unlike login, this failure goes through shareResult, so the game also gets the share
            // message for it.
            shareResult(SHARE_ERROR, notInstalled(activity, "evvenia_shareplugin_string_share_notinstall_wx"));
            return;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = params.getTitle();
        msg.description = params.getText();
        if (action == GAShareType.GAShareTypeText) {
            WXTextObject text = new WXTextObject();
            text.text = params.getText();
            msg.mediaObject = text;
        } else if (action == GAShareType.GAShareTypeImage || action == GAShareType.GAShareTypeScreenshot) {
            WXImageObject image = new WXImageObject();
            image.imagePath = params.getImagePath();
            // The image URL is downloaded only when there is no local path. If decoding fails, the
            // object keeps its empty path and is left to checkImageArgs.
            Bitmap bitmap = TextUtils.isEmpty(image.imagePath) ? BitmapUtil.decodeUrl(params.getImageUrl()) : null;
            if (bitmap != null) {
                image = new WXImageObject(bitmap);
            }
            // A rejected image leaves mediaObject null, which then goes to checkMsgArgs below.
            msg.mediaObject = WXUtils.checkImageArgs(image) ? image : null;
        } else if (action == GAShareType.GAShareTypeWebPage) {
            msg.mediaObject = new WXWebpageObject(params.getUrl());
            msg.thumbData = WXUtils.buildThumbData(params.getImageUrl());
        } else if (action == GAShareType.GAShareTypeVideo) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = params.getVideoPath();
            msg.mediaObject = video;
        }
        if (!WXUtils.checkMsgArgs(msg)) {
            shareResult(SHARE_ERROR, "share type " + action + " or its parameters not supported");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "share" followed by the time in milliseconds, e.g.
        // "share1700000000000".
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        // The scene comes from getScene, so the moments subclass sends to the timeline with this
        // same code.
        req.scene = getScene();
        if (!api.sendReq(req)) {
            shareResult(SHARE_ERROR, "WeChat share request not sent");
        }
    }

    /** A share result goes to the game as message 82, then through the handler (MShareSDK.doShare). */
    private void shareResult(int code, String msg) {
        // Every share outcome, including not-installed and send failures, is reported to the game
        // with the actionType set in doShare before the callback is notified.
        marsShareSendMessage(code, actionType, msg);
        if (code == SHARE_OK) {
            sendSuccessMsg(msg);
        } else if (code == SHARE_CANCEL) {
            // A cancel carries no message to the callback.
            sendCancelMsg();
        } else {
            sendErrorMsg(code, msg);
        }
    }

    /** Registers the app with the open SDK; false when the WeChat app is not on the device. */
    private boolean installed(Context context, String appId) {
        // The application context is used, so the stored api does not hold on to the Activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        boolean installed = api.isWXAppInstalled();
        GiantSDKLog.getInstance().i(LOGTAG, "MPlatformWX: WeChat installed " + installed);
        return installed;
    }

    private static String notInstalled(Activity activity, String name) {
        // The string resource is resolved for the SDK's language, shown as a toast, and returned
        // for the callback.
        String msg = activity.getString(ResourceUtil.getStringIdForSDKLanguage(activity, name));
        ZTGiantCommonUtils.ZTToast.showShort(activity, msg);
        return msg;
    }

    /**
     * The WeChat reply, handed on by the game's wxapi.WXEntryActivity (ZTWXEntryActivity).
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // When no login or share has run on this instance, api is created here with the login app
        // id and is not registered.
        if (api == null) {
            Context context = MShareSDK.getInstance().getContext();
            api = WXAPIFactory.createWXAPI(context, getMarsPlatform(MARS_APPID), true);
        }
        // handleIntent reads WeChat's reply from the intent and calls onResp on this object.
        api.handleIntent(data, this);
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        GiantSDKLog.getInstance().i(LOGTAG, "MPlatformWX:onResp type " + resp.getType() + ", errCode " + resp.errCode);
        // For auth replies, OK goes to userInner, a user cancel goes to sendCancelMsg, and any
        // other code is sent as an error with WeChat's errStr.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                userInner(resp);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                sendCancelMsg();
            } else {
                sendErrorMsg(SHARE_ERROR, resp.errStr);
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                shareResult(SHARE_OK, "");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                shareResult(SHARE_CANCEL, "");
            } else {
                shareResult(SHARE_ERROR, resp.errStr);
            }
        }
    }

    /**
     * The authorized user: the auth code, which the server exchanges for the user's WeChat data.
     */
    @Override
    public void userInner(Object obj) {
        // onResp only passes a SendAuth.Resp here.
        SendAuth.Resp resp = (SendAuth.Resp) obj;
        JSONObject json = new JSONObject();
        try {
            // The result is a JSON object with keys "code" and "state". If a put fails, the
            // exception is printed and the partial JSON is still sent.
            json.put("code", resp.code);
            json.put("state", resp.state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendSuccessMsg(json.toString());
    }

    @Override
    public void logout() {
        // Only unregisters; api is kept and not set back to null.
        if (api != null) {
            api.unregisterApp();
        }
    }
}
