/*
 * Holds static handlers that take a string map and either forward it to IZTLibBase, ZTBaseUtils,
 * GAReportApi and related helpers, or answer at once. An answer is a ZTMessage with errcode 0, a
 * "type" string and a "msg" JSON object, passed to IZTLibBase.getInstance().sendMessage with code
 * 81. Instance methods give base behaviour: no top activity, a decor-view screenshot written to
 * the external cache, and sharing sent by reflection to share modules that may be absent. Many
 * handlers catch exceptions and only print or drop them, so a failure reaches the caller as a
 * missing reply.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionManager;
import com.quadania.mobileappsdk.sdk.report.GAReportActivity;
import com.quadania.mobileappsdk.sdk.report.GAReportApi;
import com.quadania.mobileappsdk.sdk.report.ReportBean;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;

@Keep
public abstract class IZTLibBaseExtend {
    //打开隐私政策
    public static void openPrivacyPolicy(Map<String, String> map){
        // Builds the link from the string resource plus the platform and the user's game_id, not
        // from the map; the values are appended without URL encoding, e.g. resource "U" gives
        // "U?channel_id=<platform>&game_id=<id>".
        String url = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_privacy_rule_url");
        IZTLibBase.getInstance().openBaseWeb(url + "?channel_id="
                + IZTLibBase.getInstance().getPlatform() + "&game_id="
                + IZTLibBase.getUserInfo().get("game_id"));
    }

    //打开用户协议
    public static void openUserPolicy(Map<String, String> map){
        // Same link building as openPrivacyPolicy, with the service rule resource.
        String url = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_service_rule_url");
        IZTLibBase.getInstance().openBaseWeb(url + "?channel_id="
                + IZTLibBase.getInstance().getPlatform() + "&game_id="
                + IZTLibBase.getUserInfo().get("game_id"));
    }
    //打开儿童隐私政策
    public static void openChildPolicy(Map<String, String> map){
        // Same link building as openPrivacyPolicy, with the child privacy resource.
        String url = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_privacy_child_url");
        IZTLibBase.getInstance().openBaseWeb(url + "?channel_id="
                + IZTLibBase.getInstance().getPlatform() + "&game_id="
                + IZTLibBase.getUserInfo().get("game_id"));
    }
    public static void h5ActEvent(Map<String, String> map) {
        Log.d(IZTLibBase.TAG, "h5ActEvent: map");
        try {
            // Copies every map entry into the msg object and sends type "h5ActEvent"; a null map
            // yields an empty msg object.
            ZTMessage msg = new ZTMessage();

            msg.put("type", "h5ActEvent");
            JSONObject jsonObject = new JSONObject();
            msg.errcode = 0;
            if (map != null) {
                try {
                    for (String key : map.keySet()) {
                        try {
                            // JSONObject.put throws for a null key, and the inner catch lets the
                            // other entries still go in; a null value leaves the key out.
                            jsonObject.put(key,map.get(key));
                        }catch (Throwable e){

                        }
                    }
                } catch (Throwable e) {

                }
            }
            msg.put("msg", jsonObject);
            IZTLibBase.getInstance()
                    .sendMessage(81, msg);



        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void getPrivacy(Map<String, String> map) {

        try {
            // Sends type "agree" with no msg object, whatever the map holds.
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;

            msg.put("type", "agree");


            IZTLibBase.getInstance()
                    .sendMessage(81, msg);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    //返回授权校验结果
    public static void checkLicense(Map<String, String> map) {

        // Builds {"type":"DRMCheckResult","msg":{"code":0}} without checking anything or reading
        // the map, and sets it as the whole message body through setJson_obj.
        JSONObject info = new JSONObject();
        JSONObject content = new JSONObject();

        try {
            content.put("code", 0);

            info.put("type", "DRMCheckResult");
            info.put("msg", content);

            ZTMessage eventMsg = new ZTMessage();
            eventMsg.errcode = 0;
            eventMsg.setJson_obj(info);
            IZTLibBase.getInstance().sendMessage(81, eventMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //恢复购买，直接返回恢复成功
    public static void getAlreadyPayList(Map<String, String> arg) {
        try {

            // Reports a successful restore regardless of the argument: code is the string "0" and
            // the order, transaction and product ids are empty, so nothing is actually restored.
            JSONObject jsobj = new JSONObject();
            jsobj.put("info", "恢复成功");
            jsobj.put("code", "0");
            jsobj.put("orderId", "");
            jsobj.put("transaction_id", "");
            jsobj.put("product_id", "");
            JSONObject appDex_info = new JSONObject();
            appDex_info.put("type", "restore");
            appDex_info.put("msg", jsobj);


            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            msg.setJson_obj(appDex_info);
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openFunWebview(Map<String, String> map) {
        Log.d(IZTLibBase.TAG, "openFunWebview: map");
        ZTBaseUtils.openFunWebview(map);
    }

//    对接反馈中心
    public static void feedBack(Map<String, String> map) {
        // A null map returns without starting the page or sending any reply.
        if (map == null) {
            return;
        }
        try {

            // A missing key becomes "", except notify_type, which defaults to "0"; a key that is
            // present with a null value stays null. Keys must match these exact spellings,
            // including "feedImgaeMax".
            String zoneId = map.containsKey("zone_id") ? map.get("zone_id") : "";
			String zoneName = map.containsKey("zone_name") ? map.get("zone_name") : "";
			String roleId = map.containsKey("role_id") ? map.get("role_id") : "";
			String roleName = map.containsKey("role_name") ? map.get("role_name") : "";
			String feedAccount = map.containsKey("feedaccount") ? map.get("feedaccount") : "";
            String feedType = map.containsKey("feedtype") ? map.get("feedtype") : "";
            String feedContent = map.containsKey("feedcontent") ? map.get("feedcontent") : "";
            String feedImageMax = map.containsKey("feedImgaeMax") ? map.get("feedImgaeMax") : "";
            String notifyType = map.containsKey("notify_type") ? map.get("notify_type") : "0";
            String targetOpenid = map.containsKey("target_openid") ? map.get("target_openid") : "";
            String targetRoleId = map.containsKey("target_role_id") ? map.get("target_role_id") : "";
            String targetRoleName = map.containsKey("target_role_name") ? map.get("target_role_name") : "";
            String feedbackType = map.containsKey("feedback_type") ? map.get("feedback_type") : "";
            String screenshot = map.containsKey("feedScreenshot") ? map.get("feedScreenshot") : "";
            // The screenshot is not put on the bean; it is stored in the user info under
            // "feedScreenshot" instead.
            IZTLibBase.getUserInfo().set("feedScreenshot", screenshot);
            ReportBean bean = new ReportBean();
            bean.setZone_id(zoneId);
            bean.setZone_name(zoneName);
            bean.setRole_id(roleId);
            bean.setRole_name(roleName);
            bean.setFeedaccount(feedAccount);
            bean.setFeedtype(feedType);
            bean.setFeedcontent(feedContent);
            bean.setFeedImgaeMax(feedImageMax);
            bean.setNotify_type(notifyType);
            bean.setTarget_openid(targetOpenid);
            bean.setTarget_role_id(targetRoleId);
            bean.setTarget_role_name(targetRoleName);
            bean.setFeedback_type(feedbackType);
            // putExtra accepts the bean only as a Parcelable or Serializable; a null current
            // activity throws, and the error is printed.
            Intent intent = new Intent(IZTLibBase.getInstance().getActivity(),GAReportActivity.class);
            intent.putExtra("ReportData",bean);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
//    属于静默式反馈
    public static void feedBackNoUI(Map<String, String> map) {
        try {
            // Passes the map unchanged; errors are printed.
            GAReportApi.feedBackNoUI(map);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void feedBackSMS(Map<String, String> map) {
        try {
            GAReportApi.feedBackSMS(map);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void showPermissionView(Map<String, String> map) {
        try {

            // Passes only the "permissions" value; a null map throws and is caught.
            GAPermissionManager.sendMsg(map.get("permissions"));



        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //转发GA事件
    public static void onGAEvent(Map<String, String> map) {
        Log.d(IZTLibBase.TAG, "onGAEvent: map");
        if (map == null) {
            return;
        }

        try {

            // A missing policyType defaults to "0". A non-numeric or null policyType makes
            // Integer.valueOf throw, and the event is dropped by the catch. isCollectBasedata
            // counts only when it is exactly "1"; e.g. policyType "2" with isCollectBasedata "1"
            // gives 2 and true.
            String gameId = map.containsKey("gameId") ? map.get("gameId") : "";
            String eventType = map.containsKey("eventType") ? map.get("eventType") : "";
            String eventData = map.containsKey("eventdata") ? map.get("eventdata") : "";
            String policyType =  map.containsKey("policyType") ? map.get("policyType") : "0";
            String isCollectBasedata =  map.containsKey("isCollectBasedata") ? map.get("isCollectBasedata") : "0";

            IZTLibBase.getInstance().onGAEvent(gameId, eventType,eventData, Integer.valueOf(policyType), TextUtils.equals(isCollectBasedata,"1"));

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    //    获取公告
    public static void getNoticeInfo(Map<String, String> map) {
        try {
            // Errors from this and the next few forwarders are dropped without any log.
            ZTBaseUtils.getNoticeInfo(map);
        } catch (Throwable e) {

        }
    }
    //    加入飞书群
    public static void joinFeiShuGroup(Map<String, String> map){
        try {
            ZTBaseUtils.addChatter(map);
        } catch (Throwable e) {

        }
    }

//    获取手机型号
    public static void getMobileModel(Map<String, String> map){
        try {
            ZTBaseUtils.getMobileModel(map);
        } catch (Throwable e) {

        }
    }
    public static void getGiftCodeInfo(Map<String, String> map){
        try {
            ZTBaseUtils.getGiftInfo(map);
        } catch (Throwable e) {
        }
    }
    public static void closeGadcData(Map<String, String> map){
        try {
            // Sets "dataUpload_Close" to "1" in user info, ignoring the map; nothing here sets it
            // back.
            IZTLibBase.getUserInfo().set("dataUpload_Close", "1");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    //    展示图形验证码
    public static void openCaptcha(Map<String, String> map){
        Log.d(IZTLibBase.TAG, "openCaptcha: map");
        // The query starts with "implant=android" and adds "&key=value" for each entry in map
        // iteration order, without encoding, e.g. {"a":"1"} gives "implant=android&a=1"; a null
        // value appends "null".
        StringBuffer url = new StringBuffer();
        url.append("implant=android");
        if (map != null) {
            try {
                for (String key : map.keySet()) {
                    try {
                        url.append("&");
                        url.append(key+"=");
                        url.append(map.get(key));
                    }catch (Throwable e){

                    }
                }
            } catch (Throwable e) {

            }
        }
        String image_url = "https://captcha.sdkvendor.example/static/verify2023/index.html?"+url.toString();
        // Opens the page in the Athena browser on the current activity, tagged "openCaptcha".
        IZTLibBase.getInstance().openAthenaBrowser(IZTLibBase.getInstance().getActivity(), image_url, "0", "openCaptcha");
    }
    public static void setCaptchaResult(Map<String, String> map){

        // Same message shape as h5ActEvent but typed "openCaptcha"; with no outer catch, an
        // exception from sendMessage reaches the caller.
        ZTMessage msg = new ZTMessage();
        msg.put("type", "openCaptcha");
        JSONObject jsonObject = new JSONObject();
        msg.errcode = 0;
        if (map != null) {
            try {
                for (String key : map.keySet()) {
                    try {
                        jsonObject.put(key,map.get(key));
                    }catch (Throwable e){

                    }
                }
            } catch (Throwable e) {

            }
        }
        msg.put("msg", jsonObject);
        IZTLibBase.getInstance().sendMessage(81, msg);
    }
    public static void openSystemWeb(Map<String, String> map){
        try {
            // Hands the "url" value to whatever app handles ACTION_VIEW, in a new task; a null map
            // or no app to open the link throws and is printed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(map.get("url"));
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前激活的页面，基础实现返回 null
     *
     * @return
     */
    public String getTopActivity() {

        return null;
    }

    /**
     * @param activity 上下文
     * @return 截图保存路径
     * @Description: 截屏
     */
    public String screenshotShare(Activity activity, int x, int y,
                                  int width, int height) {
        try {
            Resources resources = activity.getResources();
            // Status bar height comes from the platform dimension "status_bar_height".
            int tempHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height",
                    "dimen", "android"));


            View dView = activity.getWindow().getDecorView();
            // The drawing cache renders the whole decor view into a bitmap that the crop below is
            // taken from.
            dView.setDrawingCacheEnabled(true);
            dView.buildDrawingCache();
            Bitmap bitmap = dView.getDrawingCache();

            // Regions past the right or bottom edge return null; a negative x or y makes
            // createBitmap throw, and the catch then also returns null.
            if (x + width > bitmap.getWidth()) {
                Log.e("base", "x=" + String.valueOf(x) + ",with=" + String.valueOf(width) + ",bitmap.with=" + String.valueOf(bitmap.getWidth()));
                Log.e("base", "x + width must be <= bitmap.width()");
                return null;
            }
            if (y + height > bitmap.getHeight()) {
                Log.e("base", "y=" + String.valueOf(y) + ",height=" + String.valueOf(height) + ",bitmap.height=" + String.valueOf(bitmap.getHeight()));
                Log.e("base", "y + height must be <= bitmap.height()");
                return null;
            }

            // 截图区域不包含状态栏
            Bitmap userBitmap = null;
            // Both branches shrink the height by the status bar height; with a 60 px bar and
            // height 500, y = 100 crops from 100 with height 440, while y = 20 crops from 60, also
            // with height 440.
            if (tempHeight <= y) {
                userBitmap = Bitmap.createBitmap(bitmap, x, y, width, height - tempHeight);
            } else {
                userBitmap = Bitmap.createBitmap(bitmap, x, tempHeight, width, height - tempHeight);
            }

            // The fixed file name means each call overwrites the last screenshot;
            // getExternalCacheDir may return null, which throws and ends in null.
            String imgPath = activity.getExternalCacheDir().getPath() + "/marsShare.png";

            if (!FileUtils.isFileExists(imgPath))
                FileUtils.createOrExistsFile(imgPath);
            Log.i("", "imagePath=" + imgPath);


            File imgFile = new File(imgPath);
            FileOutputStream fos = new FileOutputStream(imgFile);
            // PNG is lossless, so the quality value 90 has no effect.
            userBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();

            dView.setDrawingCacheEnabled(false);

            return imgPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 分享到平台
     * @param platform 分享平台类型
     */
    public void share(Activity activity, int platform, GAShareParams params, int type) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, " base share type = "+ type);


        // 录屏上传分享单独处理
        if(type == GAShareType.GAShareTypeUploadShare) {
            // Upload sharing goes by reflection to ScreenRecord.shareRecordVideo and returns
            // without reaching the share module below.
            ReflectUtils reflect = ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord");

            reflect.method("shareRecordVideo", platform, params);
            return;
        }

        try {
            //通知各个sdk平台分享
            ReflectUtils r = ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK");
            // Converts the platform with GAShareType.getShareType and calls doShare on the share
            // module singleton; when the module is absent, the exception is only logged.
            r.method("getInstance")
                    .method("doShare", activity, GAShareType.getShareType(platform), params, type);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no share plugin");
        }

    }

    /**
     * 调用分享面板
     * @param activity
     */
    public void shareWithUI(Activity activity, GAShareParams params, int type) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, " base shareWithUI type = "+ type);
        try {
            //通知各个sdk平台分享
            ReflectUtils r = ReflectUtils.reflect("com.evvenia.gup.sharesdk.ui.ShareUIDelegate");
            // Success reports buried point code "20" with 0, and an exception reports it with -1
            // and the exception message.
            r.method("getInstance")
                    .method("shareWithUI", activity, params, type);

            ZTBuriedPoint.clientBuriedPoint8001(1, "20", 0, "shareWithUI|param:"+params.toString()+"|type:"+type);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no share plugin ui ");
            ZTBuriedPoint.clientBuriedPoint8001(1, "20", -1,String.format("shareWithUI exception|params:%s,exception:%s",params.toString()+"|type:"+type, e.getMessage()));
        }

    }

    public static void querySkuDetailsAsync(Map<String, String> map) {
        // Forwards directly with no catch, so exceptions reach the caller.
        ZTBaseUtils.querySkuDetailsAsync(map);
    }

    public static void getPaidList(Map<String, String> arg){
        ZTBaseUtils.getPaidList(arg);
    }




    //绑定推送
    public void bindAccount(String id) {
        // Delegates the id to ZTBaseUtils.bindAccount.
        ZTBaseUtils.bindAccount(id);
    }

    //添加本地通知
    public void bindLocalNotification(Map<String, String> map) {
        // Delegates the whole map to ZTBaseUtils.addLocalNotification.
        ZTBaseUtils.addLocalNotification(map);
    }


    /**
     * 通过反射把数据发送给 Athena
     *
     * @param what
     * @param errorcode
     * @param jsonData
     */
    public static void sendDataToAthena(int what, int errorcode, String jsonData) {
        try {
            Log.d(IZTLibBase.TAG, "sendDataToAthena -- what : " + what + ", errorcode = " + errorcode + ", json= " + jsonData);
            // Calls sendDataToAthena on the AthenaWebEnter singleton by reflection; any exception
            // is dropped, so the call does nothing when that class cannot be reached.
            ReflectUtils r = ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter");
            r.method("getInstance")
                    .method("sendDataToAthena", what, errorcode, jsonData);
        } catch (Exception e) {
        }
    }
    public static void saveShareDataToAthena(String json) {
        try {
            Log.d(IZTLibBase.TAG, "saveShareDataToAthena: json" + json);
            ReflectUtils r = ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter");
            // Calls "shareDataToAthena" on the same singleton and reports buried point "5003" with
            // 0 on success or -1 with the message.
            r.method("getInstance")
                    .method("shareDataToAthena",  json);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5003", 0, "saveShareDataToAthena");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5003", -1, "saveShareDataToAthena exception|" + e.getMessage());
        }
    }

    public static void athenaH5CallBack(Map<String, String> map) {
        try {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;

            msg.put("type", map.get("type"));
            // "msg" must be the text of a JSON object; if it is missing or malformed, the
            // constructor throws and no message is sent.
            msg.put("msg", new JSONObject(map.get("msg")));


            IZTLibBase.getInstance()
                    .sendMessage(81, msg);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    public static void onAthenaH5Event(int what, String type, JSONObject json){
        // Only what == 1 with type "openCaptcha" does anything: it replies under the type
        // setCaptchaResult uses, with code "1", error "net error" and empty nonce and token.
        if(1 == what && TextUtils.equals(type, "openCaptcha")){
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;

            msg.put("type", type);
            try{
                JSONObject returnJson = new JSONObject();
                returnJson.put("error", "net error");
                returnJson.put("code", "1");
                returnJson.put("nonce", "");
                returnJson.put("token", "");
                msg.put("msg", returnJson);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The message is sent even if building returnJson failed, in which case it carries no
            // msg.
            IZTLibBase.getInstance().sendMessage(81, msg);

        }
    }


}
