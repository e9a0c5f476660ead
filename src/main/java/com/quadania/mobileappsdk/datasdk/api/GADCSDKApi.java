/*
 * Accepts analytics events, enriches them with device and user data, and either appends each one
 * as a JSON line to a local file or uploads it at once. A single lazily created instance holds the
 * app id and the user fields copied from event extras. Public event methods validate on the
 * caller's thread, then queue doEvent on GADCThreadPool.SERIAL_EXECUTOR, which builds and signs
 * the record through getAllData. registerSDK must run before events are recorded, because doEvent
 * drops events while appId is empty. It also resets the shared upload counter and trace id, and
 * can schedule periodic zip-and-upload of stored files.
 */
package com.quadania.mobileappsdk.datasdk.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.data.GADCMCPTool;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMapX;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCMap2Json;
import com.quadania.mobileappsdk.datasdk.internal.GADCMd5;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadPool;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.Job;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.JobScheduledCallback;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.WrapScheduler;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class GADCSDKApi implements GADCSDKApiInterface {
    public static final String TAG = "GiantSdkDC";
    public volatile String buriedPointSwitch="";


    /**
     * Created by the first instance(Context) call; later calls return the same object and ignore
     * their context.
     */
    private static GADCSDKApi api;
    public Context context;
    public GADCSDKConfig config;
    /**
     * Comma-separated ids of recent network-policy events not starting with "pt", sent as
     * eventHistory; doEvent clears it whenever uploadIndex is a multiple of 10.
     */
    protected static StringBuilder eventIds = new StringBuilder();
/**
 * 	应用appid
 */
    public volatile String appId = null;
    /**
     * 	openid
     */
    public volatile String openid = null;
    /**
     * 	account
     */
    public volatile String account = null;
    /**
     * 	charid
     */
    public volatile String charid = null;
    /**
     * 	zoneid
     */
    public volatile String zoneid = null;
    /**
     * 	openidtype
     */
    public volatile String openidtype = null;
    /**
     * 	system lanage(for H5)
     */
    public volatile String SysLanguage = null;
    public volatile String page = null;
    public volatile String level = null;

    /**
     * Event ids uploaded through the uploadSingleContent overload that takes 10 as its first
     * argument; other network events use the overload without it.
     */
    private static final String[] whiteList = new String[]{"1001", "12001", "12005", "1010", "1011", "1020", "2007"};

    /**
     * Runs on the executor thread. It checks appId and the stored upload switch, chooses file or
     * network output, caches user fields from eventData, and builds base data. It then writes or
     * uploads the record from getAllData and finally notifies other handlers.
     */
    private void doEvent(final String eventId, final String eventData, final GADCWritePolicy writePolicy, final boolean isCollectBaseData, final boolean isCollectInstalled) {
        if (TextUtils.isEmpty(appId)) {
            Log.i(TAG, "GADCSDKApi:doEvent-" + eventId + "---" + (writePolicy != null ? writePolicy.name() : null)+"appId is null");
            return;
        }
        // For event 1001, if no OAID is stored yet, waits one second once, then carries on whether
        // or not it has appeared.
        if(TextUtils.equals("1001",eventId)){
            try {
                String oaId=	GADCPreferences.getOAId(context);
                Log.i(TAG, "GADCSDKApi:doEvent-" + eventId + "---" + oaId);
                if(TextUtils.isEmpty(oaId)){
                    Thread.sleep(1000);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        Log.i(TAG, "GADCSDKApi:doEvent-" + eventId + "---" + (writePolicy != null ? writePolicy.name() : null));
        try {
            // A stored switch value of "1" drops every event; if reading the switch throws, the
            // error is logged and the event still goes ahead.
            String UploadSwitch = GADCPreferences.getDataUploadSwitch();
            if (TextUtils.equals(UploadSwitch, "1")) {
                Log.i(TAG, "GADCSDKApi:doEvent- getDataUploadSwitch noupload");
                return;
            }
        } catch (Throwable e) {
            Log.e(TAG, "GADCSDKApi:doEvent- " + e.getMessage());
        }

        // File output is the default; network is chosen only by an explicit Network policy, or by
        // a null policy when the config's policy is Network.
        boolean WRITE_DATA_IO = true;

        try {
            if ((writePolicy != null && writePolicy == GADCWritePolicy.GADC_WriteDataPolicyNetwork) || (writePolicy == null && config != null && config.getWriteDataPolicy() == GADCWritePolicy.GADC_WriteDataPolicyNetwork)) {
                WRITE_DATA_IO = false;
            }
            if (!WRITE_DATA_IO && !eventId.startsWith("pt")) {
                // uploadIndex is incremented later in getAllData, so after registerSDK the first
                // network event resets and appends at index 0. The events at indexes 1 to 9
                // append, and the 11th resets again, so the history holds at most ten ids
                // including the current one.
                if (uploadIndex % 10 == 0) {
                    eventIds = new StringBuilder();
                }
                eventIds.append(eventId).append(",");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //将ExtraData缓存起来，供后续事件使用
        userEventData(eventData);

        //用于缓存中间数据，避免中途修改数据，影响最终结果
        GADCHashMapX<String, String> map = new GADCHashMapX<>();
        // If building base data throws, the empty GADCHashMap created above is used instead.
        GADCWrappedData wrap = GADCWrappedData.instance(context);
        //基本数据
        Map<String, Object> data = new GADCHashMap();
        try {
            data = isCollectBaseData ? wrap.buildAllData() : wrap.buildSimpleData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //添加安装应用列表数据
        if (isCollectInstalled) {
            // Only installedAppListEvent passes true here; the event and onGAEvent paths always
            // pass false.
            Map<String, Object> installed = wrap.appInstalledData();
            data.putAll(installed);
        }
        if ("1010".equals(eventId)) {
            Map<String, Object> sdkModuleData = wrap.buildSdkModuleData();
            data.putAll(sdkModuleData);
        }
        try {
            // pt_2007 data goes only to beforePayEvent; it is not written, not uploaded and not
            // forwarded below. If that call throws, the event falls through to normal handling.
            if ("pt_2007".equals(eventId)) {
             CompatibleApplicationHandles. beforePayEvent(context, eventData,data);
                return;
            }
        } catch (Throwable throwable) {
        }
        //写文件
        if (WRITE_DATA_IO) {
            // An IOException is only logged, so that event is lost.
            try {
                Map<String, String> allMap = getAllData(map, data, eventId, eventData, true);
                String line = GADCMap2Json.mapS2Json(allMap);
                GADCFile.write(context, line);
            } catch (IOException e) {
                GADCLog.e(e, "write new line into file error");
            }
        } else {
            Map<String, String> allMap = getAllData(map, data, eventId, eventData, false);
            if (exists(whiteList, eventId)) {
                //白名单内单条上传
                Log.d(TAG, "WhiteList = " + eventId);
                GADCUploader.uploadSingleContent(10, context, allMap);
            } else {
                Log.d(TAG, "Other = " + eventId);
                GADCUploader.uploadSingleContent(context, allMap);
            }
        }
        // Runs after writing or uploading; 1010 goes to the login handler and every other id to
        // IGADCBase, with any error ignored.
        try {
            if ("1010".equals(eventId)) {
                CompatibleApplicationHandles.beforeLoginEvent(context, eventData, data);
            } else {
                IGADCBase.getInstance().onGAEvent(eventId, eventData);
            }
        } catch (Throwable throwable) {
        }
    }

    private boolean exists(String[] s, String s1) {
        return Arrays.asList(s).contains(s1);
    }

    /**
     * Mutates data. For network events not starting with "pt" it adds the history, the incremented
     * uploadIndex and, if readable as a String, a reflected function_point value. It then adds
     * traceid, flattens data to JSON and signs the result.
     */
    private Map<String, String> getAllData(Map<String, String> map, Map<String, Object> data, String eventId, String eventData, boolean isWriteDataIO) {
        //所有数据
        if (!isWriteDataIO && !eventId.startsWith("pt")) {
            data.put("eventHistory", eventIds);
            Log.d(TAG, "eventHistory = " + eventIds);
            uploadIndex++;
            data.put("uploadCountIndex", uploadIndex);
            try {
                Object bp = ReflectUtils.reflect("com.quadania.mobileappsdk.sdk.ZTBuriedPoint").field("FUNCTIONBURIEDPOINT").get();
                if (bp instanceof String) {
                    data.put("function_point", bp);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if ("1010".equals(eventId)) {
            }
        }
        try {
            // Events arriving before registerSDK set a trace id create one here and publish it in
            // the process environment.
            if (TextUtils.isEmpty(traceid)) {
                traceid = UUID.randomUUID().toString();
                try {
                    Os.setenv("evvenia_traceid", traceid, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            data.put("traceid", traceid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //extra rebuild
        map.put("base_data", GADCMap2Json.mapO2Json(data));
        map.put("event_type", eventId);
        if (!TextUtils.isEmpty(eventData)) map.put("extra_data", eventData);
        //签名
        String signature = GADCMd5.md5(map);
        map.put("sign", signature);
        GADCLog.d("GADCSDKApi:doEvent-" + map.toString());
        return map;
    }

    private GADCSDKApi(Context context) {
        // Keeps the application context, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
        GADCWrappedData.instance(context);
        GADCLog.tag(TAG);
    }

    @Deprecated
    public static GADCSDKApi instance() {
        // Throws unless instance(Context) has already created the singleton.
        if (api == null) throw new RuntimeException("GADCSDKApi is not init");
        return api;
    }

    public static GADCSDKApi instance(Context context) {
        if (api == null) {
            api = new GADCSDKApi(context);
        }
        return api;
    }

    /**
     * Copies known keys from the JSON extras into the user fields so later events keep them; page
     * is saved to preferences instead of a field. Malformed JSON is logged and the event continues
     * with the raw string.
     */
    private void userEventData(String eventData) {
        try {
            if (!TextUtils.isEmpty(eventData)) {
                JSONObject ev = new JSONObject(eventData);
                if (ev.has("openid")) this.openid = ev.getString("openid");
                if (ev.has("account")) this.account = ev.getString("account");
                if (ev.has("charid")) this.charid = ev.getString("charid");
                if (ev.has("zoneid")) this.zoneid = ev.getString("zoneid");
                if (ev.has("openidtype")) this.openidtype = ev.getString("openidtype");
                if (ev.has("SysLanguage")) this.SysLanguage = ev.getString("SysLanguage");
                if (ev.has("page")) GADCPreferences.savePage(context, ev.getString("page"));
                if (ev.has("level")) this.level = ev.getString("level");
            }
        } catch (Throwable e) {
            Log.e(TAG, "GADCSDKApi:doEvent- " + e.getMessage());
        }
    }

    @Override
    public void event(@NonNull String eventId) {
        event(eventId, "");
    }

    @Override
    public void event(@NonNull String eventId, @Nullable String eventData) {
        event(eventId, eventData, null);
    }

    @Override
    public void event(@NonNull String eventId, @Nullable String eventData, @Nullable int policy, @Nullable boolean isCollectBaseData) {
        // A policy of 0 means network; every other value means file.
        event(eventId, eventData, policy == 0 ? GADCWritePolicy.GADC_WriteDataPolicyNetwork : GADCWritePolicy.GADC_WriteDataPolicyFile, isCollectBaseData);
    }

    @Override
    public void event(@NonNull String eventId, @Nullable String eventData, @Nullable GADCWritePolicy writePolicy) {
        // The writePolicy argument is passed on. When it is null, the config policy decides.
        event(eventId, eventData, writePolicy, true);
    }

    @Override
    public void event(@NonNull final String eventId, @Nullable final String eventData, @Nullable final GADCWritePolicy writePolicy, @Nullable final boolean isCollectBaseData) {
        // An empty id throws on the caller's thread before anything is queued; for 1010 the
        // installed-app handler also runs synchronously on the caller's thread.
        if (TextUtils.isEmpty(eventId)) throw new RuntimeException("eventId cannot be null");

        if ("1010".equals(eventId)) {
            CompatibleApplicationHandles.installedAppListEvent(context, eventData);
        }
        // The shared history, counter and trace id are changed inside doEvent without locks, all
        // on this executor.
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    doEvent(eventId, eventData, writePolicy, isCollectBaseData, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "GADCSDKApi:doEvent- " + "error");
                }
            }
        });

    }

    public void hookApplicationCallbacks(Context context) {
        GADCLog.i("hookApplicationLifecycleCallbacks in init process...");
        CompatibleApplicationHandles.hookApplicationLifecycleCallbacks(context.getApplicationContext());
    }

    /**
     * Same queueing as event, but collects the installed-app list and discards any error silently.
     */
    @Override
    public void installedAppListEvent(@NonNull final String eventId, @Nullable final String eventData, @Nullable final GADCWritePolicy writePolicy, @Nullable final boolean isCollectBaseData) {
        if (TextUtils.isEmpty(eventId)) throw new RuntimeException("eventId cannot be null");
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    doEvent(eventId, eventData, writePolicy, isCollectBaseData, true);
                } catch (Throwable ignored) {

                }
            }
        });
    }

    @Override
    public void isEnableDebug(boolean isEnabledDebug) {
        GADCLog.open(isEnabledDebug);
    }

    public void logDeactivateApp(Activity activity) {
        Log.i(TAG, "GADCSDKApi:doEvent-logDeactivateApp");
        CompatibleApplicationHandles.onActivityStop(activity, true);
    }

    /**
     * @param appId               be your appid
     * @param eventId             be your event id.
     * @param eventData           be event extra data(json)
     * @param policy              0=upload to server immediately,otherwise save to file
     * @param isCollectBasedata   whether to collect the full base data
     * @deprecated replace of {@link #event(String, String, int, boolean)}
     */
    @Override
    @Deprecated
    public void onGAEvent(String appId, final String eventId, final String eventData, final int policy, final boolean isCollectBasedata) {
        // Unlike event, this sets appId on every call, so it works without registerSDK.
        if (TextUtils.isEmpty(appId)) throw new RuntimeException("appId cannot be null");
        if (TextUtils.isEmpty(eventId)) throw new RuntimeException("eventId cannot be null");
        this.appId = appId;

        if ("1010".equals(eventId)) {
            CompatibleApplicationHandles.installedAppListEvent(context, eventData);
        }
        final GADCWritePolicy writePolicy = policy == 0 ? GADCWritePolicy.GADC_WriteDataPolicyNetwork : GADCWritePolicy.GADC_WriteDataPolicyFile;

        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    doEvent(eventId, eventData, writePolicy, isCollectBasedata, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void registerSDK(@NonNull String appId) {
        registerSDK(appId, new GADCSDKConfig());
    }

    @Override
    public void registerSDK(@NonNull String appId, @Nullable GADCSDKConfig config) {
        registerSDK(appId, null, "", config);
    }

    @Override
    public void registerSDK(@NonNull String appId, @Nullable String adId, @Nullable String channelId) {
        registerSDK(appId, adId, channelId, new GADCSDKConfig());
    }

    @Override
    public void registerSDK(@NonNull String appId, @Nullable String adId, @Nullable String channelId, @Nullable GADCSDKConfig config) {
        // Each registration stores ids in preferences, restarts the upload counter and generates a
        // fresh trace id, which is also exported to the process environment.
        if (TextUtils.isEmpty(appId)) throw new RuntimeException("appId cannot be null");
        this.appId = appId;
        GADCPreferences.saveAppId(context, appId);
        GADCPreferences.saveAdId(context, adId);
        GADCPreferences.saveChannelId(context, channelId);
        this.config = config;
        // A null config is replaced for event handling, but the scheduling check below tests the
        // parameter, so no job is scheduled then.
        if (this.config == null) this.config = new GADCSDKConfig();
        uploadIndex = 0;
        traceid = UUID.randomUUID().toString();
        try {
            Os.setenv("evvenia_traceid", traceid, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (config != null && GADCSDKApi.instance(context).config != null && GADCSDKApi.instance(context).config.isContainPolicy(GADCUploadPolicy.GADC_UploadDataPolicyTimeTrigger) && config.getTriggerTime() > 0) {
            int triggerTime = config.getTriggerTime();
            // Intervals below 10 seconds are raised to 10; for example, a trigger time of 3
            // becomes 10, giving a 10000 ms job interval.
            if (triggerTime < 10) {
                triggerTime = 10;
            }
            Job job = new Job();
            job.setJobType(0);
            job.setIntervalMillis(triggerTime * 1000);
            job.setScheduledCallback(new JobScheduledCallback() {
                @Override
                public void onJobScheduled(final Context from, final Job job) {
                    // Each tick zips and uploads the stored event files.
                    GADCFile.traverseToZipAndUpload(from);
                }
            });
            WrapScheduler.getInstance(context).addJob(job);
        }
    }

    @Override
    public String sdkVersion() {
        return "3.2.3";
    }

    /**
     * Shared by all events until the next registerSDK; it is empty until set there or by
     * getAllData.
     */
    private static volatile String traceid="";
    /**
     * A value from 0 to 99, fixed once when the class loads.
     */
    public static int m_random=(int) (Math.random() * 100);
    /**
     * Counts network uploads since the last registerSDK; it feeds uploadCountIndex and the history
     * reset.
     */
    static int uploadIndex = 0;

    /**
     * Keeps an appId that is already set. It reads an ad id from the APK signing block, falling
     * back to scanning the whole APK text for the marker. The result is passed to a user-info
     * object loaded by reflection.
     */
    public void startTracking(String appid) {
        if (TextUtils.isEmpty(appId)) {
            this.appId = appid;
        }
        String adid = "";
        adid = GADCMCPTool.getApkSigningBlock(new File(GADCMCPTool.getPackageCodePath(context)));
        if (TextUtils.isEmpty(adid)) {
            //如果未获得block，读取整个apk里adid字符串
            String str = GADCMCPTool.readApk(new File(GADCMCPTool.getPackageCodePath(context)));
            try {
                // Takes the text after the first "__"; for example, marker__abc gives abc. If the
                // marker has no "__" after it, the index error is caught and adid stays empty.
                if (str.contains("giantadid"))
                    adid = str.split("__")[1];
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(adid)) {
            try {
                if (adid.contains("giantadid")) {
                    adid = adid.split("__")[1];
                }
                // Ids longer than 30 characters are only logged and never stored.
                if (adid.length() > 30) {
                    Log.e("giant", "adid太长超过30");
                } else {
                    // Static getUserInfo is found by name; any failure, such as the class being
                    // absent, is printed and ignored.
                    Class zt = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
                    Method m = zt.getMethod("getUserInfo");
                    Object o = m.invoke(zt);
                    m = o.getClass().getMethod("set", String.class, String.class);
                    m.invoke(o, "config.ad_id", adid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs whether or not an ad id was found.
        CompatibleApplicationHandles.initEvent(context);
    }


}
