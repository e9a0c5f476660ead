/*
 * Reports SDK analytics events ("buried points") as JSON strings. Some methods send them through
 * IZTLibBase.onGAEvent, others call the data SDK class by name through ReflectUtils. Static switch
 * fields and user-info values, read at call time, decide whether an event is sent. Each method
 * catches its own failures, so reporting never throws to the caller.
 */
package com.quadania.mobileappsdk.sdk;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONObject;

@Keep
public class ZTBuriedPoint {
    //按位置的埋点开关
    public static String BURIEDPOINTSWITCH = "";
    /**
     * One character per feature index, starting all '0'; setFunctionBuriedPoint marks an index by
     * writing '1', and volatile makes the new string visible to other threads.
     */
    public static volatile String FUNCTIONBURIEDPOINT = "0000";
    /**
     * Only the exact value "1" suppresses sdkBuriedPoint and sdkBuriedPointWithGameId; empty or
     * any other value lets events through.
     */
    public static String OPERATEDATA_CLOSE_FLAG = "0";
    /**
     * When true, clientBuriedPoint8001 skips the BURIEDPOINTSWITCH check entirely.
     */
    public static boolean APPOINTED_SWITCH = false;
    /**
     * 错误码点8001
     * @param platform 平台id
     * @param position 错误埋点位置(必须是数字)
     * @param code 错误码
     * @param msg 错误内容
     */
    public static void clientBuriedPoint8001(Integer platform, String position, Integer code, String msg){
        try {
            // position is parsed and used as an index into BURIEDPOINTSWITCH. With "0110",
            // position "2" finds '1' and reports, "0" finds '0' and returns, and "4" is out of
            // range and returns. A non-numeric or negative position throws, and the catch below
            // logs it.
            if (!APPOINTED_SWITCH) {
                if (TextUtils.isEmpty(BURIEDPOINTSWITCH)) {
                    return;
                }
                int pos = Integer.valueOf(position);
                if (pos >= BURIEDPOINTSWITCH.length()) {
                    return;
                }
                if ("0".equals(String.valueOf(BURIEDPOINTSWITCH.charAt(pos)))) {
                    return;
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", platform);
            jsonObject.put("position", position);
            jsonObject.put("msg", msg);
            jsonObject.put("code", code);
            GiantSDKLog.getInstance().d(IZTLibBase.TAG,"ZTBuriedPoint:clientBuriedPoint8001|json:"+jsonObject.toString());
            // First calls instance with the current activity, then event with id "pt.8001", the
            // JSON, 0 and false.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", IZTLibBase.getInstance().getActivity())
                    .method("event", "pt.8001", jsonObject.toString(), 0, false);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG,"ZTBuriedPoint:clientBuriedPoint8001|Excepiton:"+e.getMessage());
        }
    }


    /**
     * 上报错误 1001
     * @param code
     * @param msg
     */
    public static void clientErrorBuriedPoint(String functionName, String code, String msg) {
        // Sends {msg, code} as "pt.1001" with position 0 and no switch check; only Exception is
        // caught here, while the 2001 variants catch Throwable.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            jsonObject.put("code", code);
            IZTLibBase.getInstance().onGAEvent(functionName, "pt.1001", jsonObject.toString(), 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报错误 2001
     * @param msg
     * @param code
     */
    public static void clientErrorBuriedPoint2001(String function_name, String code, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            jsonObject.put("code", code);
            IZTLibBase.getInstance().onGAEvent(function_name, "pt.2001", jsonObject.toString(), 0, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

       /**
     * 上报错误 2001
     * @param msg
     * @param code
     * @param position
     */
    public static void clientErrorBuriedPoint2001(String function_name, String code, String msg, int position) {
        // Same as the three-argument form but forwards position instead of 0.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            jsonObject.put("code", code);
            IZTLibBase.getInstance().onGAEvent(function_name, "pt.2001", jsonObject.toString(), position, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK 事件上报
     * @param function_name
     * @param ex_map
     */
    public static void sdkBuriedPoint(String function_name, String ex_map) {
        try {
            // A null or empty event id is logged and dropped before any switch is read.
            if (TextUtils.isEmpty(function_name)) {
                Log.e("giant", "eventId is null");
                return;
            }
            if (TextUtils.isEmpty(OPERATEDATA_CLOSE_FLAG) || !"1".equals(OPERATEDATA_CLOSE_FLAG)) {
                // Passes the context, not the activity, to instance, and false as the last event
                // argument.
                ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                        .method("instance", IZTLibBase.getInstance().getContext())
                        .method("event", function_name, ex_map, 0, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * SDK 事件上报，支持开关设置
     * @param function_name
     * @param ex_map
     */
    public static void sdkBuriedPointSwitch(String function_name, String ex_map) {
        try {
            if (TextUtils.isEmpty(function_name)) {
                Log.e("giant", "eventId is null");
                return;
            }

            // Gated by the user-info value rather than OPERATEDATA_CLOSE_FLAG; "1" suppresses, and
            // otherwise event is called with true as its last argument.
            String config_switch = IZTLibBase.getUserInfo().get("config.data.event.switch");
            if (!TextUtils.isEmpty(config_switch) && TextUtils.equals(config_switch, "1")){
                Log.e("giant", "config.data.event.switch is 1----" + function_name);
                return;
            }
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                        .method("instance", IZTLibBase.getInstance().getContext())
                        .method("event", function_name, ex_map, 0, true);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     *
     * @param function_name 事件ID
     * @param ex_map　参数
     */
    public static void sdkBuriedPointWithGameId(String function_name, String ex_map) {

        try {
            // No empty check on function_name here; onGAEvent receives the user-info "game_id"
            // ahead of the event id.
            if (TextUtils.isEmpty(OPERATEDATA_CLOSE_FLAG) || !"1".equals(OPERATEDATA_CLOSE_FLAG)) {
                ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                        .method("instance", IZTLibBase.getInstance().getContext())
                        .method("onGAEvent", IZTLibBase.getUserInfo().get("game_id"), function_name, ex_map, 0, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传功能点触发情况
     */
    public static void setFunctionBuriedPoint(int index){
        try {
            // Indexes at or past the length are ignored. For example, "0000" with index 2 becomes
            // "0010"; a negative index makes replace throw, which is caught below.
            if(index < FUNCTIONBURIEDPOINT.length()){
                StringBuilder builder = new StringBuilder(FUNCTIONBURIEDPOINT);
                builder.replace(index,index+1,"1");
                FUNCTIONBURIEDPOINT = builder.toString();
            }
        }catch (Throwable e){
           e.printStackTrace();
        }

    }
}
