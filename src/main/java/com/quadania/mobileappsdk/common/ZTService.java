/*
 * Exposes static entry points that the game calls by name, each taking a string map and either
 * forwarding it to a feature module, reading device or account data, or opening a system or web
 * screen. Most calls name a class with ReflectUtils and invoke a method on it by name. Login and
 * achievement calls first pick a channel platform object through getChannelPlatform. Voice calls
 * are posted to the UI thread of IZTLibBase.mInstanceLib.mActivity, so that library instance and
 * its activity must exist first. Results that arrive later go back as a ZTMessage through
 * sendMessage with code 81, and saveGameData is the one piece of state the methods share.
 */
package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.data.GADCBuild;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCMap2Json;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.notchtools.core.NotchProperty;
import com.quadania.mobileappsdk.notchtools.core.OnNotchCallBack;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ZTLocationService;
import com.quadania.mobileappsdk.voiceplugin.api.GiantVoiceApi;
import com.quadania.mobileappsdk.webview.GAWebActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能服务类，提供给游戏程序使用，通过反射方式调用所有方法
 */

@Keep
public class ZTService {

    /**
     * Log tag used by most methods here; it is public and not final, so code outside this class
     * can reassign it.
     */
    public static String TAG = "ZTService";

    /**
     * Game data kept for H5 pages: saveGameDataForH5Act merges entries into it and
     * getGameDataForH5 hands it out; being concurrent lets both run from different threads without
     * extra locking.
     */
    private static final ConcurrentHashMap<String, String> saveGameData = new ConcurrentHashMap<>();

    /**
     * Passes the caller's map unchanged to ScreenRecord.GetRecordFileList; no result is read here,
     * and there is no catch, so anything the reflective call throws reaches the caller.
     */
    public static void GetRecordFileList(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("GetRecordFileList", map);
    }

    /**
     * Runs on the activity's UI thread and so returns before the voice call has run; a null
     * mInstanceLib or mActivity throws NullPointerException in the caller's thread before anything
     * is posted.
     */
    public static void GiantVoice_addAudioBlockList(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().addAudioBlackList(map);
            }
        });
    }

    /**
     * Posted to the UI thread like the other voice calls; the whole map is handed to
     * bindIndentify.
     */
    public static void GiantVoice_bindIdentify(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().bindIndentify(map);

            }
        });
    }

    /**
     * The map is passed through unchanged, so any enable or disable flag is read by GiantVoiceApi
     * and not here.
     */
    public static void GiantVoice_enableMic(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().enableMic(map);
            }
        });
    }

    public static void GiantVoice_enableSpeaker(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GiantVoiceApi.getInstance().enableSpeaker(map);
            }
        });
    }

    /**
     * Joining a room runs on the UI thread; the map is forwarded whole to enterRoom.
     */
    public static void GiantVoice_enterRoom(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().enterRoom(map);
            }
        });
    }

    /**
     * The map is not used; exitRoom takes no arguments.
     */
    public static void GiantVoice_exitRoom(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().exitRoom();
            }
        });
    }

    /**
     * The map is not used, and the value getMicVolume returns is not read inside the Runnable.
     */
    public static void GiantVoice_getMicVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().getMicVolume();
            }
        });
    }

    /**
     * Unlike the send side, the receive level call gets the caller's map.
     */
    public static void GiantVoice_getRecvStreamLevel(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().getRecvStreamLevel(map);
            }
        });
    }

    /**
     * The map is not used and no value is read from getSendStreamLevel here.
     */
    public static void GiantVoice_getSendStreamLevel(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().getSendStreamLevel();
            }
        });
    }

    /**
     * The map is not used and the speaker volume returned is not read inside the Runnable.
     */
    public static void GiantVoice_getSpeakerVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().getSpeakerVolume();
            }
        });
    }

    /**
     * The map is not used; pause runs later on the UI thread.
     */
    public static void GiantVoice_pause(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().pause();
            }
        });
    }

    /**
     * The map is passed unchanged to removeAudioBlackList on the UI thread.
     */
    public static void GiantVoice_removeAudioBlockList(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().removeAudioBlackList(map);
            }
        });
    }

    public static void GiantVoice_resume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().resume();
            }
        });
    }

    /**
     * The map is forwarded whole, so the volume value is read by setMicVolume.
     */
    public static void GiantVoice_setMicVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().setMicVolume(map);
            }
        });
    }

    public static void GiantVoice_setSpeakerVolume(final Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().setSpeakerVolume(map);
            }
        });
    }

    /**
     * The map is not used; uninit is posted to the UI thread like the other voice calls.
     */
    public static void GiantVoice_uninit(Map<String, String> map) {
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GiantVoiceApi.getInstance().uninit();
            }
        });
    }

    /**
     * Returns true only when the reflective ScreenRecord call yields a Boolean true; null or any
     * other type gives false. There is no catch here.
     */
    public static boolean availablePauseRecorder(Map<String, String> map) {
        Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("availablePauseRecorder", map).get();
        if (object instanceof Boolean) {
            return (boolean) object;
        } else {
            return false;
        }
    }

    /**
     * Same rule as availablePauseRecorder: only a returned Boolean is trusted, anything else reads
     * as false.
     */
    public static boolean availableRecorder(Map<String, String> map) {
        Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("availableRecorder", map).get();
        if (object instanceof Boolean) {
            return (boolean) object;
        } else {
            return false;
        }
    }

    /**
     * The "type" value is parsed as an integer action id and mapped to a login tag, which picks
     * the platform object; for example "abc" throws NumberFormatException, which the Throwable
     * catch prints, and nothing is invoked.
     */
    public static void becomeWithSessionTokenInBackground(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                getChannelPlatform(GAShareType.getLoginTagByActionId(Integer.valueOf(map.get("type")))).method("becomeWithSessionTokenInBackground", map).get();
            } else {
                Log.i(TAG, "becomeWithSessionTokenInBackground: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The cancel must succeed before a message is built; a missing MsgId makes Integer.valueOf
     * throw NumberFormatException and a null map throws NullPointerException, and both only log,
     * with no message sent.
     */
    public static void cancelNotification(Map<String, String> map) {
        try {
            ZTBaseUtils.cancelNotification(Integer.valueOf(map.get("MsgId")));
            ZTMessage msg = new ZTMessage();
            JSONObject jsonObject = new JSONObject();
            msg.errcode = 0;
            msg.put("type", "cancelNotification");
            jsonObject.put("noticeId", Integer.valueOf(map.get("MsgId")));
            msg.put("msg", jsonObject);
            // Reports success with code 81, carrying type "cancelNotification" and the numeric
            // notice id inside "msg".
            IZTLibBase.mInstanceLib.sendMessage(81, msg);
        } catch (Exception e) {
            Log.e(TAG, "cancelNotification fail");
        }
    }

    /**
     * Returns false in three cases: no map or no "type", a non-Boolean result from the platform,
     * or any Throwable such as a non-numeric type.
     */
    public static boolean checkLoginStatus(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                Object object = getChannelPlatform(GAShareType.getLoginTagByActionId(Integer.valueOf(map.get("type")))).method("checkLoginStatus", map).get();
                if (object instanceof Boolean) {
                    return (boolean) object;
                }
            } else {
                Log.i(TAG, "checkLoginStatus: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Picks the platform the same way as checkLoginStatus but reads no result, so any answer has
     * to come back through the platform itself.
     */
    public static void checkLoginStatusAsync(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                getChannelPlatform(GAShareType.getLoginTagByActionId(Integer.valueOf(map.get("type")))).method("checkLoginStatusAsync", map);
            } else {
                Log.i(TAG, "checkLoginStatusAsync: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded to BarrageSDKApi by name with the map unchanged; no catch here.
     */
    public static void closeBarrageView(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("closeBarrageView", map);
    }

    public static void deleteAblumVideo(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("deleteAblumVideo", map);
    }

    /**
     * Any Throwable from ZTBaseUtils.deleteAccount is printed and not passed on.
     */
    public static void deleteAccount(Map<String, String> map) {
        try {
            ZTBaseUtils.deleteAccount(map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the "tag" value reaches XGPush; a null map or a missing module is caught and logged at
     * verbose level with the exception message.
     */
    public static void deletePushTag(Map<String, String> map) {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("deletePushTag", map.get("tag"));
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTService:deletePushTag|Exception:" + e.getMessage());
        }
    }

    public static void enterBarrage(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("enterBarrage", map);
    }

    public static void exitBarrage(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("exitBarrage", map);
    }

    /**
     * The "quadania3" and "nowgg" adapters go straight to the payment platform. Other adapters get
     * the channel variant, with "type" first removed from the caller's map.
     */
    public static void getAlreadyPayList(Map<String, String> map) {
        // getAdapter is read twice; a null map with any other adapter throws NullPointerException
        // at the remove call, and nothing here catches it.
        if ("quadania3".equals(IZTLibBase.getInstance().getAdapter()) || "nowgg".equals(IZTLibBase.getInstance().getAdapter())) {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("getAlreadyPayList", map);
        } else {
            map.remove("type");
            IZTLibBase.getInstance().callFunction("getAlreadyPayListChannel", map);
        }
    }

    /**
     * Returns the stored channel JSON, or an empty string when reading it throws.
     */
    public static String getChannelData(Map<String, String> map) {
        String result = "";
        try {
            result = GADCPreferences.getChannelJson(IZTLibBase.getInstance().getContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * func is a platform tag, either fixed such as "MPlatformTapTap" or derived from "type"
     * through GAShareType; the returned ReflectUtils wraps the result of getMPlatform(func), so
     * chained method calls go to that platform object.
     */
    private static ReflectUtils getChannelPlatform(String func) {
        return ReflectUtils.reflect("com.evvenia.gup.sharesdk.controller.MPlatformReflect").method("getMPlatform", func);
    }

    /**
     * Returns one of two JSON strings chosen by whether "policy" is non-empty, and an empty string
     * if anything outside the inner catches throws.
     */
    public static String getDataBase(Map<String, String> map) {
        String result = "";
        try {
            if (map != null && !TextUtils.isEmpty(map.get("policy"))) {
                //policy 非空时只取 mac、android_id 及 Msa 数据
                String mac = GADCAppUnid.getMac(IZTLibBase.getInstance().getContext());
                // The local variable carries the same name as its class; the calls on it below are
                // instance calls.
                GADCBuild GADCBuild = new GADCBuild(IZTLibBase.getInstance().getContext());
                String android_id = GADCBuild.getAndroidId();

                GADCHashMap<String, Object> map2 = new GADCHashMap<>();
                map2.put("mac", mac);
                map2.put("android_id", android_id);

                try {
                    // The Msa data comes from building a reflectively created GADCBaseMsa with the
                    // context; if the class is absent or the cast fails, the result keeps only mac
                    // and android_id.
                    GADCHashMap msamap = ((GADCHashMap) ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa").newInstance(IZTLibBase.getInstance().getContext()).method("build").get());
                    map2.putAll(msamap);
                } catch (Exception ee) {
                    Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no Msa func");
                }

                // Serialises the combined map, so Msa keys with the same name as mac or android_id
                // would replace them.
                result = GADCMap2Json.mapO2Json(map2);
            } else {
                //normal
                String b_model = ZTDeviceInfo.getInstance().getDeviceModel();
                String sim_operate_id = ZTDeviceInfo.getInstance().getIsp();
                String net_type = ZTDeviceInfo.getInstance().getNet();
                String cpu_model = "";
                String mem_total = "";
                try {
                    // cpu_model is set before mem_total, so if reading mem_total fails (for
                    // example a missing "mem_total" key makes toString throw), cpu_model keeps its
                    // value and mem_total stays empty.
                    cpu_model = GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcCpu().getFieldFromCpuinfo("Processor");
                    mem_total = GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcStorage().getDataMap().get("mem_total").toString();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    // Falls back to the system figure only when the data SDK gave nothing.
                    if (TextUtils.isEmpty(mem_total)) {
                        GiantSDKLog.getInstance().i("getDataBase:mem_total=null--no init");
                        ActivityManager am = (ActivityManager) IZTLibBase.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                        am.getMemoryInfo(mi);
                        // totalMem is in bytes and is divided by 1048576 with integer division, so
                        // 4294967296 bytes gives "4096" and any remainder is dropped.
                        mem_total = mi.totalMem / (1024 * 1024) + "";
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                JSONObject json = new JSONObject();
                // "os" is always the string "2" in this branch, whatever the device.
                json.put("os", "2");
                json.put("b_model", b_model);
                json.put("sim_operate_id", sim_operate_id);
                json.put("net_type", net_type);
                json.put("cpu_model", cpu_model);
                json.put("mem_total", mem_total);

                result = json.toString();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fills the fields in order, and a Throwable stops filling without being reported, so the
     * result may be partial or "{}"; "idfa" is always empty.
     */
    public static String getDeviceInfo(Map<String, String> map) {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
            object.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
            object.put("ip", ZTDeviceInfo.getInstance().getAppIp());
            object.put("mac", ZTDeviceInfo.getInstance().getAppMac());
            object.put("idfa", "");
        } catch (Throwable e) {
        }
        return object.toString();
    }

    public static void getGALocation(Map<String, String> map) {
        try {
            // Only the last-known-location callback produces a message; the status and change
            // callbacks are left empty.
            ZTLocationService locationService = new ZTLocationService(IZTLibBase.getInstance().getContext());
            locationService.registerLocation(0L, 0L, new ZTLocationService.OnLocationChangeListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onLocationChanged(Location location) {

                }

                @Override
                public void getLastKnownLocation(Location location) {
                    // A null location sends nothing, so the caller receives no reply at all in
                    // that case.
                    if (location != null) {
                        try {

                            JSONObject object = new JSONObject();
                            object.put("longitude", location.getLongitude());
                            object.put("latitude", location.getLatitude());

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", "getGALocation");
                            jsonObject.put("msg", object);

                            ZTMessage msg = new ZTMessage();
                            msg.errcode = 0;
                            // The whole object, with type "getGALocation" and coordinates under
                            // "msg", is set with setJson_obj rather than built with put as the
                            // other replies are.
                            msg.setJson_obj(jsonObject);
                            IZTLibBase.getInstance().sendMessage(81, msg);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Hands out the shared map itself, not a copy, so callers see later saves and can change the
     * stored data.
     */
    public static Map<String, String> getGameDataForH5() {
        return saveGameData;
    }

    public static void getNotchInfo(Map<String, String> map) {

        // Needs the activity both for the full-screen call and for posting to the UI thread;
        // without it this logs and sends no reply.
        if (IZTLibBase.mInstanceLib.mActivity == null) {
            Log.e(TAG, "mInstanceLib.mActivity null  ");
            return;
        }
        try {
            // Switches the screen mode first, on the caller's thread; any failure there is ignored
            // and the notch query still runs.
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(IZTLibBase.getInstance().getActivity());
        } catch (Throwable e) {
        }
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ZTMessage msg = new ZTMessage();
                msg.errcode = 0;
                msg.put("type", "notch");
                final JSONObject jsonObject = new JSONObject();
                try {
                    // The height is sent from the callback, so the reply goes out when the notch
                    // tool answers, not when run returns.
                    ZTNotchTools.getFullScreenTools().fullScreenUseStatus(IZTLibBase.mInstanceLib.mActivity, new OnNotchCallBack() {
                        @Override
                        public void onNotchPropertyCallback(NotchProperty notchPro) {
                            Log.i(TAG, "notchPro = " + notchPro.geNotchHeight());
                            if (IZTLibBase.mInstanceLib != null) {
                                try {
                                    jsonObject.put("notchHeight", notchPro.geNotchHeight());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                msg.put("msg", jsonObject);
                                IZTLibBase.mInstanceLib.sendMessage(81, msg);
                            }
                        }
                    });
                } catch (Throwable e) {
                    // If the notch query throws, the reply still goes out with notchHeight 0, so
                    // the game gets an answer either way.
                    e.printStackTrace();
                    try {
                        jsonObject.put("notchHeight", 0);
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                    }
                    msg.put("msg", jsonObject);
                    if (IZTLibBase.mInstanceLib != null) {
                        IZTLibBase.mInstanceLib.sendMessage(81, msg);
                    }
                }
            }
        });
    }

    /**
     * Same routing as getAlreadyPayList: the two named adapters call the payment platform, all
     * others drop "type" from the caller's map and call the channel function.
     */
    public static void getPaidList(Map<String, String> map) {
        if ("quadania3".equals(IZTLibBase.getInstance().getAdapter()) || "nowgg".equals(IZTLibBase.getInstance().getAdapter())) {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("getPaidList", map);
        } else {
            map.remove("type");
            IZTLibBase.getInstance().callFunction("getPaidListChannel", map);
        }
    }

    /**
     * Reads user info under the "key" value; any Throwable, including a null map, leaves the
     * result as an empty string.
     */
    public static String getValueByKey(Map<String, String> map) {
        Log.i(TAG, "getValueByKey:");
        String value = "";
        try {
            value = IZTLibBase.getUserInfo().get(map.get("key"));
        } catch (Throwable e) {

        }
        return value;
    }

    /**
     * The map is passed to checkLicense on the object from GpNBOUtil.getInstance; failures are
     * logged at verbose level.
     */
    public static void googleLicenseChecker(Map<String, String> map) {
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.gp.GpNBOUtil").method("getInstance").method("checkLicense", map);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTService:googleLicenseChecker|Exception:" + e.getMessage());
        }
    }

    /**
     * Only the exact string "1" sets is_gplay to "1"; a missing key or any other value stores "0".
     */
    public static void gpInfo(Map<String, String> map) {
        if (map == null) return;
        try {
            Log.i(TAG, "gpInfo: " + map.get("gpInfo"));
            if ("1".equals(map.get("gpInfo"))) {
                IZTLibBase.getUserInfo().set("config.gadc.is_gplay", "1");
                // The flag is written in two places, user info and the data SDK's config field, so
                // both stay in step; if the first write throws, the second is skipped without any
                // log.
                ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase").field("mInstanceConfigInfo").method("set", "config.gadc.is_gplay", "1");
            } else {
                IZTLibBase.getUserInfo().set("config.gadc.is_gplay", "0");
                ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase").field("mInstanceConfigInfo").method("set", "config.gadc.is_gplay", "0");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwarded to the GiantAdApi instance by name; no catch here.
     */
    public static void hideAds(Map<String, String> map) {
        Log.i(TAG, "hideAds:");
        ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("hideAds", map);
    }

    public static void hideRecordView(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("hideRecordView", map);
    }

    /**
     * Always targets the TapTap platform tag, whatever the map holds; the same holds for the other
     * achievement calls below.
     */
    public static void initAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("initAchievement", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is not used; init is called with no arguments and only an Exception is caught, which
     * logs that no ad module is present.
     */
    public static void initAd(Map<String, String> map) {
        try {
            Log.i("ad", "ad");
            ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("init");
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no ad sdk.");
        }
    }

    /**
     * Boxed result: a returned Boolean is passed through, anything else becomes false; there is no
     * catch here.
     */
    public static Boolean isAdReady(Map<String, String> map) {
        Log.i(TAG, "isAdReady:");
        Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("isAdReady", map).get();
        if (object instanceof Boolean) {
            return (boolean) object;
        } else {
            return false;
        }
    }

    /**
     * Without an activity this logs and returns with no reply.
     */
    public static void isNotificationOpened(Map<String, String> map) {
        if (IZTLibBase.getInstance().mActivity == null) {
            Log.e(TAG, "mInstanceLib.mActivity null  ");
            return;
        }
        final ZTMessage msg = new ZTMessage();
        final JSONObject jsonObject = new JSONObject();
        try {
            // On success replies with errcode 0, type "isNotificationOpened" and the IsOpen flag.
            boolean isOpened = NotificationManagerCompat.from(IZTLibBase.getInstance().mActivity).areNotificationsEnabled();
            msg.errcode = 0;
            msg.put("type", "isNotificationOpened");
            jsonObject.put("IsOpen", isOpened);
            msg.put("msg", jsonObject);
            IZTLibBase.mInstanceLib.sendMessage(81, msg);
        } catch (Throwable e) {
            // The failure reply has errcode -1 and IsOpen false; it carries the type field only if
            // the failure came after that field was set.
            Log.e(TAG, "isNotificationOpened fail");
            msg.errcode = -1;
            try {
                jsonObject.put("IsOpen", false);
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            msg.put("msg", jsonObject);
            if (IZTLibBase.mInstanceLib != null) {
                IZTLibBase.mInstanceLib.sendMessage(81, msg);
            }
        }
    }

    /**
     * Same pattern as checkLoginStatus: false on missing type, non-Boolean result or any
     * Throwable.
     */
    public static boolean isSessionValid(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                Object object = getChannelPlatform(GAShareType.getLoginTagByActionId(Integer.valueOf(map.get("type")))).method("isSessionValid", map).get();
                if (object instanceof Boolean) {
                    return (boolean) object;
                }
            } else {
                Log.i(TAG, "isSessionValid: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * First checks that some activity handles a bare ACTION_VIEW intent; only then does it look up
     * the package, returning true when it is found and false on NameNotFoundException.
     */
    private static boolean isWalletInstalled(String packageName) {
        final PackageManager packageManager = IZTLibBase.getInstance().getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (intent.resolveActivity(packageManager) != null) {
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Builds the settings intent by SDK level, from the app's own notification settings page down
     * to its app details page; any failure is printed and nothing opens.
     */
    public static void jumpNotificationsPage(Map<String, String> map) {
        try {
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // android 8.0引导
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, IZTLibBase.getInstance().getContext().getPackageName());
                // The channel id extra is given the app's uid as an int.
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, IZTLibBase.getInstance().getContext().getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // android 5.0-7.1
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", IZTLibBase.getInstance().getContext().getPackageName());
                intent.putExtra("app_uid", IZTLibBase.getInstance().getContext().getApplicationInfo().uid);
            } else {
                // 其他
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", IZTLibBase.getInstance().getContext().getPackageName(), null));
            }
            // NEW_TASK is needed because the intent is started from a context that need not be an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IZTLibBase.getInstance().getContext().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the platform from "type" like the other login calls; a missing type only logs.
     */
    public static void logInAnonymously(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                getChannelPlatform(GAShareType.getLoginTagByActionId(Integer.valueOf(map.get("type")))).method("logInAnonymously", map).get();
            } else {
                Log.i(TAG, "logInAnonymously: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing but log an error.
     */
    public static void makeUp(Map<String, String> map) {
        Log.e(TAG, "Now.gg Use 新版本已经登录 和 支付分离 改方法废弃  ");
    }

    /**
     * The "method_value" string is handed to GAWebActivity as is; overridePendingTransition(0, 0)
     * turns off the transition animation. A null map does nothing.
     */
    public static void onGAWebViewJS(Map<String, String> map) {
        try {
            Log.i("giant", "ZTsevices:onGAWebViewJS-startActivity1");
            if (map != null) {
                Log.i("giant", "ZTsevices:onGAWebViewJS-startActivity2");
                String url = map.get("method_value");
                Log.i("giant", "ZTsevices:onGAWebViewJS-startActivity");
                Intent intent = new Intent(IZTLibBase.getInstance().getActivity(), GAWebActivity.class);
                intent.putExtra("method_value", url);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
                IZTLibBase.getInstance().getActivity().overridePendingTransition(0, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the default animaType into the caller's own map, so the caller sees the added key; an
     * empty or null map only logs.
     */
    public static void openAthenaBrowser(Map<String, String> map) {
        try {
            if (map != null && map.size() > 0) {
                //未指定 animaType 时使用默认值 0
                if (!map.containsKey("animaType")) {
                    map.put("animaType", "0");
                }
                ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("openAthenaWeb", map.get("url"), map.get("animaType"));
            } else {
                Log.e(TAG, "openAthenaBrowser: map null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBarrageView(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("openBarrageView", map);
    }

    /**
     * Reads "actUrl" and "animType", defaulting animType to "0" and leaving actUrl null when
     * absent, then hands both to the library's openAthenaBrowser.
     */
    public static void openH5Act(Map<String, String> map) {
        if (map == null) {
            Log.e(TAG, "openH5Act: Map cannot be null ");
            return;
        }

        String actUrl = map.containsKey("actUrl") ? map.get("actUrl") : null;
        String animType = map.containsKey("animType") ? map.get("animType") : "0";

        IZTLibBase.getInstance().openAthenaBrowser(actUrl, animType);
    }


    /**
     * The "url" value is used as a package name for both the install check and the launch intent;
     * if it is not installed nothing happens, and a null launch intent makes startActivity throw,
     * which is printed.
     */
    public static void openThirdUrl(Map<String, String> map) {
        try {
            String scheme = map.get("url");

            if (isWalletInstalled(scheme)) {
                Intent intent = IZTLibBase.getInstance().getActivity().getPackageManager().getLaunchIntentForPackage(scheme);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps to the ScreenPauseRecord method; no catch here.
     */
    public static void pauseRecord(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenPauseRecord", map);
    }

    /**
     * Invokes "logout" on the platform chosen by "type"; a missing type only logs.
     */
    public static void platformLogout(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                getChannelPlatform(GAShareType.getLoginTagByActionId(Integer.valueOf(map.get("type")))).method("logout", map).get();
            } else {
                Log.i(TAG, "mPlatformLogout: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded to ScreenRecord unchanged; no catch here.
     */
    public static void playAssetVideo(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("playAssetVideo", map);
    }

    /**
     * Forwarded to the GiantAdApi instance with the map; no catch here.
     */
    public static void preloadAds(Map<String, String> map) {
        Log.i(TAG, "preloadAds: ");
        ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("preloadAds", map);
    }

    public static void queryAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("queryAchievement", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void queryAllAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("queryAllAchievement", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is not used; the QQ platform's queryAuthList takes no arguments.
     */
    public static void queryAuthList(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformQQ").method("queryAuthList");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void querySkuDetailsAsync(Map<String, String> map) {
        try {
            try {
                if (map != null) {
                    // A value that is already a JSON array string is left alone.
                    if (ZTGiantTools.isJSONArrayString(map.get("skus"))) {
                        //不处理
                    } else {
                        //逗号分隔的 skus 转为 JSON 数组字符串
                        String skuStr = map.get("skus");
                        JSONArray jsonArray = new JSONArray();
                        // Splits without trimming, so "a,b" becomes ["a","b"] but "a, b" keeps the
                        // space in " b"; a null skus value makes split throw, and the inner catch
                        // lets routing go on with the map unchanged.
                        String[] stringArray = skuStr.split(",");
                        for (String s:stringArray) {
                            jsonArray.put(s);
                        }
                        map.put("skus",jsonArray.toString());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The "quadania3" and "nowgg" adapters query the payment platform directly. Every other
            // adapter gets a channel call. In that case "type" is removed from the caller's own
            // map first, so the caller sees the change.
            if ("quadania3".equals(IZTLibBase.getInstance().getAdapter()) || "nowgg".equals(IZTLibBase.getInstance().getAdapter())) {
                ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("querySkuDetailsAsync", map);
            } else {
                map.remove("type");
                IZTLibBase.getInstance().callFunction("querySkuDetailsAsyncChannel", map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps to the ScreenResumeRecord method; no catch here.
     */
    public static void resumeRecord(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenResumeRecord", map);
    }

    /**
     * Only delegates, so both names behave the same.
     */
    public static void saveGameDataForH5(Map<String, String> map) {
        saveGameDataForH5Act(map);
    }

    public static void saveGameDataForH5Act(Map<String, String> map) {
        if (map == null) {
            Log.e(TAG, "saveGameDataForH5Act: Map cannot be null ");
            return;
        }

        // Missing defaults are added to the caller's map: game_id from user info, and empty
        // strings for token and extra.
        if (!map.containsKey("game_id")) {
            map.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
            Log.d(TAG, "add game_id: ");
        }
        if (!map.containsKey("token")) {
            map.put("token", "");
            Log.d(TAG, " add token: ");
        }
        if (!map.containsKey("extra")) {
            map.put("extra", "");
            Log.d(TAG, " add extra: ");
        }

        // Merges rather than replaces: old keys stay, and null values are skipped because
        // ConcurrentHashMap rejects them; for example a null game_id from user info is simply not
        // stored.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                saveGameData.put(entry.getKey(), entry.getValue());
            }
        }

        // Logs the whole merged store, not just this call's entries.
        for (ConcurrentHashMap.Entry<String, String> entry : saveGameData.entrySet()) {
            String key = entry.getKey();
            // token 不写入日志
            String value = "token".equals(key) ? "***" : entry.getValue();
            Log.i(TAG, "saveGameDataForH5: key = " + key + " value = " + value);
        }
    }

    public static void sendBarrageContent(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("sendBarrageContent", map);
    }

    /**
     * Only the "mail" value reaches sendMailCode; failures are logged at verbose level.
     */
    public static void sendMailCode(Map<String, String> map) {
        try {
            ReflectUtils.reflect("com.evvenia.gup.mvpmodel.EmailNoUiModel").method("getSingle").method("sendMailCode", map.get("mail"));
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTService:sendMailCode|Exception:" + e.getMessage());
        }
    }

    /**
     * The map goes to the TapTap platform; any Throwable is printed.
     */
    public static void setAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("setAchievement", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setAchievementShowToast(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("setAchievementShowToast", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setAchievementSteps(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("setAchievementSteps", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	/**
	 * Passes only the "data" value; a null map throws NullPointerException, which the Exception
	 * catch prints.
	 */
	public static void setDataToAthena(Map<String, String> map) {
     try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("setDataToAthena", map.get("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the "tag" value is passed; failures are logged at verbose level.
     */
    public static void setPushTag(Map<String, String> map) {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("setPushTag", map.get("tag"));
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTService:setPushTag|Exception:" + e.getMessage());
        }
    }

    /**
     * Stores each entry except "type"; a Throwable stops the loop, so entries stored before it
     * stay and the rest are dropped.
     */
    public static void setValueByKey(Map<String, String> map) {
        Log.i(TAG, "setValueByKey:");
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if ("type".equals(entry.getKey())) continue;

                if ("openid".equals(entry.getKey())) {
                    //openid 存为 accid
                    IZTLibBase.getUserInfo().set("accid", entry.getValue());
                } else {
                    IZTLibBase.getUserInfo().set(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable e) {
            Log.i(TAG, "setValueByKey: " + e.getMessage());
        }
    }

    public static void showAchievementPage(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("showAchievementPage", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded to the GiantAdApi instance by name; no catch here.
     */
    public static void showAds(Map<String, String> map) {
        Log.i(TAG, "showAds: ");
        ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("showAds", map);
    }

    public static void showRecordView(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("showRecordView", map);
    }

    /**
     * The map is not used; startAuthManagePage takes no arguments.
     */
    public static void startAuthManagePage(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformQQ").method("startAuthManagePage");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The map is passed to the QQ platform; any Throwable is printed.
     */
    public static void startJoinFriend(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformQQ").method("startJoinFriend", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps to the ScreenRecordBegin method; no catch here.
     */
    public static void startRecord(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordBegin", map);
    }

    /**
     * Maps to the ScreenRecordStop method; no catch here.
     */
    public static void stopRecord(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordStop", map);
    }
}
