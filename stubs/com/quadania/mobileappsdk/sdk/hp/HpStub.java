/*
 * Stand-in for com.quadania.mobileappsdk.sdk.hp.HpStub, the entry point of the SDK's optional "hp"
 * plugin module, which this project does not hold. IZTLibBase tells it about the SDK's start,
 * the user's login and the Activity lifecycle. There is no plugin behind this stand-in: each call
 * only writes a log line. Only the members that IZTLibBase calls are here.
 */
package com.quadania.mobileappsdk.sdk.hp;

import android.app.Activity;
import android.util.Log;

public class HpStub {

    private static final String TAG = "HpStub";

    public static void Initialize(Activity activity) {
        Log.d(TAG, "Initialize " + (activity != null ? activity.getClass().getName() : null));
    }

    public static void OnGiantSdkFinishedInit(String sdkVersion, String gameId, String channelId) {
        Log.d(TAG, "OnGiantSdkFinishedInit sdk=" + sdkVersion + " game=" + gameId + " channel=" + channelId);
    }

    public static void OnGiantUserLogin(String accid, String entity, String sign) {
        Log.d(TAG, "OnGiantUserLogin accid=" + accid);
    }

    public static void OnStart() {
        Log.d(TAG, "OnStart");
    }

    public static void OnRestart() {
        Log.d(TAG, "OnRestart");
    }

    public static void OnResume() {
        Log.d(TAG, "OnResume");
    }

    public static void OnPause() {
        Log.d(TAG, "OnPause");
    }

    public static void OnStop() {
        Log.d(TAG, "OnStop");
    }

    public static void OnDestroy() {
        Log.d(TAG, "OnDestroy");
    }
}
