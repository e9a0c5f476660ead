/*
 * Sends an in-game report or feedback form, and requests the SMS code for it, to the SDK API
 * server without any UI, then reports the outcome as a message with id 81 through IZTLibBase.
 * feedBackNoUI reads optional keys from the caller's map and adds account and game data from
 * IZTLibBase.getUserInfo(). Base64 images are decoded into temp JPEG files under a
 * "giantcameratemp" folder in the external cache and attached as multipart files. Each public
 * method posts asynchronously, and its callback turns the server's JSON "code" into a success or
 * failure message tagged with the method's name in "type".
 */
package com.quadania.mobileappsdk.sdk.report;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Base64;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class GAReportApi {

    /**
     * @param params map  key：
     * @constant zone_id
     * @constant zone_name
     * @constant role_id
     * @constant role_name
     * @constant feedaccount
     * @constant feedtype
     * @constant feedcontent
     * @constant feedImgaeMax
     * @constant notify_type 通知方式 0：短信 1：微信
     * @constant target_openid 举报的玩家openid
     * @constant target_role_id 举报的玩家 角色id
     * @constant target_role_name 举报的玩家 角色姓名
     * @constant feedback_type 反馈类型，1:举报 2:反馈
     * @constant phone 手机号--短信
     * @constant sms_code 验证码
     */
    public static void feedBackNoUI(Map<String, String> params) {
        // A null map only logs and returns, so no id 81 message is sent and a caller waiting for
        // one gets nothing.
        if (params == null) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAReportApi:feedBackNoUI-map：null");
            return;
        }

        // Every optional key defaults to an empty string when absent, so the request is still
        // built with blank fields rather than failing.
        String zoneId = "";
        if (params.containsKey("zone_id")) {
            zoneId = params.get("zone_id");
        }
        String zoneName = "";
        if (params.containsKey("zone_name")) {
            zoneName = params.get("zone_name");
        }
        String roleId = "";
        if (params.containsKey("role_id")) {
            roleId = params.get("role_id");
        }
        String roleName = "";
        if (params.containsKey("role_name")) {
            roleName = params.get("role_name");
        }
        String feedaccount = "";
        if (params.containsKey("feedaccount")) {
            feedaccount = params.get("feedaccount");
        }
        String feedtype = "";
        if (params.containsKey("feedtype")) {
            feedtype = params.get("feedtype");
        }
        String feedcontent = "";
        if (params.containsKey("feedcontent")) {
            feedcontent = params.get("feedcontent");
        }
        String feedImgaeMax = "";
        if (params.containsKey("feedImgaeMax")) {
            feedImgaeMax = params.get("feedImgaeMax");
        }

        // 消息通知 0：短信 1：微信
        String notify_type = "0";
        if (params.containsKey("notify_type")) {
            notify_type = params.get("notify_type");
        }
        String target_openid = "";
        if (params.containsKey("target_openid")) {
            target_openid = params.get("target_openid");
        }
        String target_role_id = "";
        if (params.containsKey("target_role_id")) {
            target_role_id = params.get("target_role_id");
        }
        String target_role_name = "";
        if (params.containsKey("target_role_name")) {
            target_role_name = params.get("target_role_name");
        }
        // 1:举报 2:反馈
        String feedback_type = "";
        if (params.containsKey("feedback_type")) {
            feedback_type = params.get("feedback_type");
        }

        String phone = "";
        if (params.containsKey("phone")) {
            phone = params.get("phone");
        }
        String sms_code = "";
        if (params.containsKey("sms_code")) {
            sms_code = params.get("sms_code");
        }

        //用户本地图片
        String feedUserImage = "";
        if (params.containsKey("feedUserImage")) {
            feedUserImage = params.get("feedUserImage");
        }
        //游戏后台截图
        String feedScreenshot = "";
        if (params.containsKey("feedScreenshot")) {
            feedScreenshot = params.get("feedScreenshot");
        }


        // Account fields come from the shared user-info map, not from params: a null game_id
        // becomes "", the "accid" value is sent as "openid", and an empty feedback_type becomes
        // "2".
        ZTPostFormBuilder builder = ZTHttpService
                .postForm()
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/feedback")
                .addParams("game_id", IZTLibBase.getUserInfo().get("game_id") == null ? "" : IZTLibBase.getUserInfo().get("game_id"))
                .addParams("channel_id", IZTLibBase.getInstance().getPlatform() + "")
                .addParams("feedback_type", TextUtils.isEmpty(feedback_type) ? "2" : feedback_type)
                .addParams("openid", TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) ? "" : IZTLibBase.getUserInfo().get("accid"))//accid-->openid
                .addParams("account", TextUtils.isEmpty(IZTLibBase.getUserInfo().get("account")) ? "" : IZTLibBase.getUserInfo().get("account"))

                .addParams("zone_id", zoneId)
                .addParams("zone_name", zoneName)
                .addParams("role_name", roleName)
                .addParams("role_id", roleId)

                .addParams("target_openid", target_openid)
                .addParams("target_role_id", target_role_id)
                .addParams("from", "sdk");
        // "content" is always sent, even when empty, while "sub_name" below is added only for a
        // non-empty feedtype.
        builder.addParams("content", feedcontent);
        if (!TextUtils.isEmpty(feedtype)) {
            try {
                builder.addParams("sub_name", feedtype);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        try {
            builder.addParams("target_role_name", target_role_name);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Only the exact string "1" picks the WeChat path; any other value, such as "0", "2" or
        // null, sends phone and sms_code and forces notify_type to "0".
        if ("1".equals(notify_type)) {// 通知方式 0：短信 1：微信
            builder.addParams("notify_type", "1");// 微信
        } else {
            builder.addParams("phone", phone);
            builder.addParams("sms_code", sms_code);
            builder.addParams("notify_type", "0");// 短信
        }

        try {
            // The whole temp folder is cleared before any new image is written, so files from
            // earlier reports don't pile up; this must run first or it would delete the images
            // attached below. Any failure here is ignored.
            String path = IZTLibBase.getInstance().getContext().getExternalCacheDir().getPath() + File.separator + "giantcameratemp";
            FileUtils.deleteDir(path);
        } catch (Throwable throwable) {
        }
        // If getExternalCacheDir() returns null, the catch below swallows the
        // NullPointerException and the request is still sent without a screenshot.
        try {
            if (!TextUtils.isEmpty(feedScreenshot)) {
                // The millisecond timestamp keeps the name apart from screenshots left by earlier
                // calls.
                String tempPath = IZTLibBase.getInstance().getContext().getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "screen" + System.currentTimeMillis() + ".jpg";
                File screenFile = new File(tempPath);
                File parFile = screenFile.getParentFile();
                // The parent folder must be made again, because it was deleted above.
                if (!parFile.exists()) {
                    parFile.mkdirs();
                }
                decoderBase64File(feedScreenshot,tempPath);
                // decoderBase64File reports no errors to its caller, so the file's existence is
                // the only check before attaching it. "screenshot[]" is an array-style form name.
                if (screenFile.exists()) {
                    builder.addFile("screenshot[]", screenFile);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(feedUserImage)) {
                // The value is a comma-separated list of Base64 images; the Base64 alphabet has no
                // comma, so splitting is unambiguous. For "A,B" taken in one millisecond, the
                // files are gallery<ms>_0.jpg and gallery<ms>_1.jpg, and the index suffix keeps
                // them apart.
                String[] feedUserImages = feedUserImage.split(",");
                for (int i = 0; i < feedUserImages.length; i++) {
                    String tempPath = IZTLibBase.getInstance().getContext().getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "gallery" + System.currentTimeMillis() + "_" + i + ".jpg";
                    File screenFile = new File(tempPath);
                    File parFile = screenFile.getParentFile();
                    if (!parFile.exists()) {
                        parFile.mkdirs();
                    }
                    decoderBase64File(feedUserImages[i],tempPath);
                    if (screenFile.exists()) {
                        // Each decoded image is added under the same "upload[]" name, so the
                        // server receives them as one list.
                        builder.addFile("upload[]", screenFile);
                    }
                }

            }
        } catch (Throwable e) {
            // An exception stops the remaining images in the loop, but the request is still sent
            // with whatever was already attached.
            e.printStackTrace();
        }
        // The request runs asynchronously and this method returns at once; the result reaches the
        // game only through the id 81 messages sent by the callback below.
        builder
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onNetFailure(Throwable exception) {
                        super.onNetFailure(exception);
                        // A network failure has no server body, so the failure message carries an
                        // empty string.
                        sendFailMsg("");
                    }

                    @Override
                    public void onServerFailure(int statusCode, String rawResponse) {
                        super.onServerFailure(statusCode, rawResponse);
                        // A non-success HTTP status passes the raw body on so the game can show
                        // the server's text.
                        sendFailMsg(rawResponse);
                    }

                    @Override
                    public void onSuccess(ZTHttpBaseBean znBaseBean) {
                        super.onSuccess(znBaseBean);
                        // A response that reaches onSuccess can still be a failure: only a JSON
                        // body whose "code" is 0 counts as success.
                        int errorCode = -1;
                        String errorMsg = "";
                        JSONObject json_obj = null;
                        errorCode = znBaseBean.errorCode;
                        errorMsg = znBaseBean.rawResponse;
                        try {
                            // A missing "code" leaves -1 and a body that is not JSON throws into
                            // the catch, so both fail with the raw text. For example, {"code":0}
                            // succeeds and {"code":1001} fails.
                            json_obj = new JSONObject(errorMsg);
                            int code = -1;
                            if (json_obj.has("code")) {
                                code = json_obj.getInt("code");
                            }
                            if (code == 0) {
                                sendMsg(json_obj);
                                return;
                            } else {
                                sendFailMsg(errorMsg);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            sendFailMsg(errorMsg);
                        }
                    }

                    // On success the server's parsed JSON is nested under "msg" and sent with
                    // errcode 0. Listeners tell it apart from feedBackSMS results only by "type",
                    // since both use id 81.
                    private void sendMsg(JSONObject json_obj) {
                        try {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("type", "feedBackNoUI");
                            jsonObj.put("msg", json_obj);
                            ZTMessage ztMessage = new ZTMessage();
                            ztMessage.errcode = 0;
                            ztMessage.setJson_obj(jsonObj);
                            IZTLibBase.getInstance().sendMessage(81, ztMessage);
                        } catch (Throwable throwable) {
                        }
                    }

                    // On failure "msg" holds the raw response text, or "" after a network error,
                    // and errcode is -1; the fields are set with put instead of a prepared JSON
                    // object.
                    private void sendFailMsg(String msg) {
                        try {
                            ZTMessage ztMessage = new ZTMessage();
                            ztMessage.errcode = -1;
                            ztMessage.put("type", "feedBackNoUI");
                            ztMessage.put("msg", msg);
                            IZTLibBase.getInstance().sendMessage(81, ztMessage);
                        } catch (Throwable throwable) {
                        }
                    }
                });
    }

    /**
     * 单独发送短信接口
     *
     * @param params map  key：
     * @constant phone
     */
    public static void feedBackSMS(Map<String, String> params) {
        // feedBackSMS asks the server to text a verification code to "phone" and reports the
        // outcome with the same id 81 scheme, with "type" set to "feedBackSMS".
        if (params == null) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAReportApi:feedBackNoUI-map：null");
            return;
        }

        String phone = "";
        if (params.containsKey("phone")) {
            phone = params.get("phone");
        }
        // "type" is fixed to "feedback" so the code is issued for this form, and game_id falls
        // back to "" when missing.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("phone", phone);// 手机号
        infoMap.put("type", "feedback");// 意见反馈
        infoMap.put("game_id", IZTLibBase.getUserInfo().get("game_id") != null ? IZTLibBase.getUserInfo().get("game_id") : "");
        // A plain post, not a multipart form, is used because no files are sent.
        ZTHttpService.post()
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/sdk-plugins/api/sms-captchas")
                .addParams(infoMap)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onNetFailure(Throwable exception) {
                        super.onNetFailure(exception);
                        sendFailMsg("");
                    }

                    @Override
                    public void onServerFailure(int statusCode, String rawResponse) {
                        super.onServerFailure(statusCode, rawResponse);
                        sendFailMsg(rawResponse);
                    }

                    // Success needs "code" 0 in the JSON body, exactly as in feedBackNoUI's
                    // callback; other codes and bodies that can't be parsed are sent as failures
                    // with the raw text.
                    @Override
                    public void onSuccess(ZTHttpBaseBean znBaseBean) {
                        super.onSuccess(znBaseBean);
                        int errorCode = -1;
                        String errorMsg = "";
                        JSONObject json_obj = null;
                        errorCode = znBaseBean.errorCode;
                        errorMsg = znBaseBean.rawResponse;
                        try {
                            json_obj = new JSONObject(errorMsg);
                            int code = -1;
                            if (json_obj.has("code")) {
                                code = json_obj.getInt("code");
                            }
                            if (code == 0) {
                                sendMsg(json_obj);
                                return;
                            } else {
                                sendFailMsg(errorMsg);
                            }
                        } catch (Throwable throwable) {
                            sendFailMsg(errorMsg);
                        }

                    }

                    private void sendMsg(JSONObject json_obj) {
                        try {
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("type", "feedBackSMS");
                            jsonObj.put("msg", json_obj);
                            ZTMessage ztMessage = new ZTMessage();
                            ztMessage.errcode = 0;
                            ztMessage.setJson_obj(jsonObj);
                            IZTLibBase.getInstance().sendMessage(81, ztMessage);
                        } catch (Throwable throwable) {
                        }
                    }

                    private void sendFailMsg(String msg) {
                        try {
                            ZTMessage ztMessage = new ZTMessage();
                            ztMessage.errcode = -1;
                            ztMessage.put("type", "feedBackSMS");
                            ztMessage.put("msg", msg);
                            IZTLibBase.getInstance().sendMessage(81, ztMessage);
                        } catch (Throwable throwable) {
                        }
                    }
                });
    }

    /**
     * Writes the decoded bytes of a Base64 string (Base64.DEFAULT) to targetPath and creates or
     * overwrites that file. The file is opened before decoding, and any error is only printed,
     * never thrown, so callers check the file's existence.
     */
    public static void decoderBase64File(String base64Code, String targetPath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(targetPath);
            byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
            out.write(buffer);
            out.close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
