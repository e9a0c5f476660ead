package com.quadania.mobileappsdk.datasdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMapX;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCMap2Json;
import com.quadania.mobileappsdk.datasdk.internal.GADCMd5;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;

import org.json.JSONObject;

import java.util.Map;

/**
 * The hooks GADCSDKApi runs around particular events and around the app's lifecycle.
 */
public final class CompatibleApplicationHandles {
    /**
     * Event sent when the game starts tracking.
     */
    static final String EVENT_START = "1001";
    /**
     * Event sent with the installed-app list when the user logs in (event 1010).
     */
    static final String EVENT_INSTALLED_APPS = "1011";
    /**
     * Event sent when the player leaves a page (app switch).
     */
    static final String EVENT_APP_SWITCH = "12001";
    private static final String INSTALLED_APP_LIST = "com.quadania.mobileappsdk.datasdk.data.GADCInstalledAppList";

    /**
     * Both fields are read and written only under the class lock.
     */
    private static boolean hooked = false;
    private static int startedActivities = 0;

    private CompatibleApplicationHandles() {
    }

    /**
     * Registers, once, the lifecycle callbacks: leaving an activity reports the page left, and when
     * the last activity stops (the app goes to background) the spooled files are sent.
     */
    public static synchronized void hookApplicationLifecycleCallbacks(Context context) {
        // Only an Application can register the callbacks. A call with any other Context does
        // nothing and leaves hooked false, so a later call with the Application still hooks.
        if (hooked || !(context instanceof Application)) return;
        hooked = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (CompatibleApplicationHandles.class) {
                    // This counts starts minus stops, so zero means no activity is visible.
                    startedActivities++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Every pause reports 12001, even a move between two of the app's own activities.
                logAppSwitch(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (CompatibleApplicationHandles.class) {
                    // The count never goes below zero. Without this floor, stops of activities
                    // started before hooking would make it negative and keep the app from ever
                    // looking backgrounded.
                    if (startedActivities > 0) startedActivities--;
                }
                // This runs after the decrement, so the stop of the last activity sees zero and
                // uploads.
                onActivityStop(activity, false);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Sends the spooled files when the app has gone to background, or at once when deactivate is
     * true (the game said it is leaving).
     */
    public static void onActivityStop(Activity activity, boolean deactivate) {
        boolean background;
        synchronized (CompatibleApplicationHandles.class) {
            // The count is also zero before any activity has started, so a call at that point
            // uploads as well.
            background = startedActivities <= 0;
        }
        if (deactivate || background) {
            GADCLog.i("app in background, upload spooled files");
            GADCFile.traverseToZipAndUpload(activity.getApplicationContext());
        }
    }

    /**
     * Event 12001 with ga_name: the page the game last named in event data, else the activity.
     */
    private static void logAppSwitch(Activity activity) {
        try {
            String page = GADCPreferences.getPage(activity);
            JSONObject jo = new JSONObject();
            // When no page name is saved, the activity's class name is used.
            jo.put("ga_name", TextUtils.isEmpty(page) ? activity.getClass().getName() : page);
            // This event is uploaded at once and carries no base data.
            GADCSDKApi.instance(activity).event(EVENT_APP_SWITCH, jo.toString(), GADCWritePolicy.GADC_WriteDataPolicyNetwork, false);
        } catch (Throwable e) {
            GADCLog.e(e, "CompatibleApplicationHandles:logAppSwitch-error");
        }
    }

    /**
     * At the start of tracking: event 1001 with the full base data, and the files spooled by
     * earlier runs go out.
     */
    public static void initEvent(Context context) {
        // Among these hooks, only event 1001 collects the base data.
        GADCSDKApi.instance(context).event(EVENT_START, "", GADCWritePolicy.GADC_WriteDataPolicyNetwork, true);
        GADCFile.traverseToZipAndUpload(context.getApplicationContext());
    }

    /**
     * On login (1010): when the installed-app collector is packed in, event 1011 carries its list.
     */
    public static void installedAppListEvent(Context context, String eventData) {
        try {
            // The collector is found by name, so a build without it sends nothing and raises no
            // error.
            Class.forName(INSTALLED_APP_LIST);
        } catch (Throwable e) {
            GADCLog.d("no GADCInstalledAppList, installed app list not sent");
            return;
        }
        GADCSDKApi.instance(context).installedAppListEvent(EVENT_INSTALLED_APPS, eventData, GADCWritePolicy.GADC_WriteDataPolicyNetwork, false);
    }

    /**
     * Login (1010): asks the login search service about this account; its answer reports the
     * event on as 1010 or pt_1010.
     */
    public static void beforeLoginEvent(Context context, String eventData, Map<String, Object> data) {
        GADCUploader.dologinSearch(context, request(context, "1010", eventData, data), eventData);
    }

    /**
     * Pay (pt_2007): asks the balance recharge service which pay page suits this account; the
     * answer is kept per openid for the pay call.
     */
    public static void beforePayEvent(Context context, String eventData, Map<String, Object> data) {
        GADCUploader.doMpayRecomm(context, request(context, "pt_2007", eventData, data));
    }

    /**
     * app_id, openid, account, event_type, base_data (JSON), extra_data and the sign over them.
     */
    private static Map<String, String> request(Context context, String eventId, String eventData, Map<String, Object> data) {
        GADCSDKApi api = GADCSDKApi.instance(context);
        GADCHashMapX<String, String> map = new GADCHashMapX<>();
        map.put("app_id", api.appId);
        // A null openid or account becomes "", so every field covered by the sign has a value.
        map.put("openid", api.openid == null ? "" : api.openid);
        map.put("account", api.account == null ? "" : api.account);
        map.put("event_type", eventId);
        map.put("base_data", GADCMap2Json.mapO2Json(data));
        // extra_data is present, and signed, only when the event data is non-empty.
        if (!TextUtils.isEmpty(eventData)) map.put("extra_data", eventData);
        // The sign is computed last, over every field put before it. A field added after this line
        // would be left out of the sign.
        map.put("sign", GADCMd5.md5(map));
        return map;
    }
}
