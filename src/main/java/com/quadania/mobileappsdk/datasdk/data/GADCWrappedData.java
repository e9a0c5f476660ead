/*
 * Gathers device and app data from a fixed set of collector objects into flat maps. One
 * process-wide instance, created by instance(Context), constructs every collector once with the
 * first context given; later calls reuse it and ignore their argument. buildAllData merges basic
 * info, station data, the collectors and MSA data, while buildSimpleData merges a smaller set plus
 * identifiers. appInstalledData and the station and MSA parts load their classes by name, so they
 * log a message and add nothing when those classes are absent. Merging is by putAll, so a later
 * source overwrites an earlier source's value for the same key.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

public class GADCWrappedData {
    /**
     * Kept so the optional collectors can be constructed reflectively at build time.
     */
    private Context mContext;

    private GADCWrappedData(Context context) {
        mContext = context;

        // 创建
        gadcApp = new GADCApp(context);
        gadcBuild = new GADCBuild(context);
        gadcCamera = new GADCCamera(context);
        gadcScreen = new GADCScreen(context);
        gadcSim = new GADCSim(context);
        String packageName = context.getPackageName();
        gadcStorage = new GADCStorage(context, packageName);
        gadcWifi = new GADCWifi(context);
        gadcBasicInfo = new GADCBasicInfo(context);
        gadcCpu = new GADCCpu(context);
        gadcsdkModule = new GADCSDKModule(context);
    }

    /**
     * Created on the first call only, so the context from that call is the one every collector
     * keeps.
     */
    public static GADCWrappedData instance(Context context) {
        if (wrappedData == null) {
            wrappedData = new GADCWrappedData(context);
        }
        return wrappedData;
    }

    public Map<String, Object>  appInstalledData(){
        // Returns an empty map when GADCInstalledAppList cannot be created or built; a result that
        // is not a GADCHashMap fails the cast, and that is caught as well.
        Map<String, Object> gadcHashMap = new GADCHashMap();
        try {
            Object appListObj = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCInstalledAppList")
                    .newInstance(mContext)
                    .method("build")
                    .get();
            gadcHashMap.putAll((GADCHashMap)appListObj);
        } catch (Throwable e) {
            Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no GADCInstalledAppList func");
        }
        return gadcHashMap;
    }

    public Map<String, Object> buildAllData() {
        Map<String, Object> gadcHashMap = new GADCHashMap();

        // Basic info goes in first, so any later source with the same key overrides it.
        gadcHashMap.putAll(gadcBasicInfo.build());
        try {
            Object station = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseStation")
                    .newInstance(mContext)
                    .method("build")
                    .get();
            gadcHashMap.putAll((GADCHashMap)station);
        } catch (Exception e) {
            Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no station func");
        }
        try {
            // One try covers all eight collectors, so a throw from one skips it and every
            // collector after it in this order.
            gadcHashMap.putAll(gadcApp.build());
            gadcHashMap.putAll(gadcBuild.build());
            gadcHashMap.putAll(gadcScreen.build());
            gadcHashMap.putAll(gadcWifi.build());
            gadcHashMap.putAll(gadcCpu.build());
            gadcHashMap.putAll(gadcSim.build());
            gadcHashMap.putAll(gadcCamera.build());
            gadcHashMap.putAll(gadcStorage.build());
        } catch (Throwable e) {
        }

        // Added after the collectors, so MSA keys override theirs on a clash.
        try {
            Object msa = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa")
                    .newInstance(mContext)
                    .method("build")
                    .get();
            gadcHashMap.putAll((GADCHashMap)msa);
        } catch (Exception e) {
            Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no Msa func");
        }
        return gadcHashMap;
    }
    public Map<String, Object> buildSdkModuleData() {
        Map<String, Object> gadcHashMap = new GADCHashMap();
        // The result is copied into a plain HashMap before being merged into the returned map.
        Map<String, Object> buildResultMap = gadcsdkModule.build();
        gadcHashMap.putAll(new HashMap<String, Object>(buildResultMap));
        return gadcHashMap;
    }
    public Map<String, Object> buildSimpleData() {
        Map<String, Object> gadcHashMap = new GADCHashMap();
        // These two builds sit outside any try, so an exception from them propagates to the
        // caller.
        gadcHashMap.putAll(gadcBasicInfo.build());
        gadcHashMap.putAll(gadcApp.build());

        try {
            // imei and mac each have their own try, so one failing does not drop the other.
            gadcHashMap.put("imei", GADCAppUnid.imei(mContext));
        } catch (Throwable e) {
        }

        try {
            gadcHashMap.put("mac", GADCAppUnid.getMac(mContext));
        } catch (Throwable e) {
        }

        try {
            // os is stored as the Integer 2, while b_version_os is the API level as a string.
            gadcHashMap.put("os", 2);
            gadcHashMap.put("android_id", gadcBuild.getAndroidId());
            gadcHashMap.put("b_version_os", Build.VERSION.SDK_INT+"");
            // The wifi values come from gadcWifi's existing data map; build is not called here, so
            // they hold whatever that map already contains from earlier calls such as
            // buildAllData.
            gadcHashMap.put("inner_ip", gadcWifi.getDataMap().get("inner_ip"));
            gadcHashMap.put("net_type", gadcWifi.getDataMap().get("net_type"));
            gadcHashMap.put("ssid", gadcWifi.getDataMap().get("ssid"));
            gadcHashMap.put("bssid", gadcWifi.getDataMap().get("bssid"));

        } catch (Throwable e) {
            e.printStackTrace();
        }
        //STATION 反射调用
        try {
            // Station and MSA data are added last, so their keys override the identifiers and wifi
            // values above.
            Object  station = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseStation")
                    .newInstance(mContext)
                    .method("build")
                    .get();
            gadcHashMap.putAll((GADCHashMap)station);
        } catch (Exception e) {
            Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no station func");
        }
        try {
            Object msa = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa")
                    .newInstance(mContext)
                    .method("build")
                    .get();
            gadcHashMap.putAll((GADCHashMap)msa);
        } catch (Exception e) {
            Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no Msa func");
        }

        return gadcHashMap;
    }

    /**
     * The getters return the same collector instances that the build methods use.
     */
    public GADCApp getGadcApp() {
        return gadcApp;
    }

    public GADCBasicInfo getGadcBasicInfo() {
        return gadcBasicInfo;
    }

    public GADCBuild getGadcBuild() {
        return gadcBuild;
    }

    public GADCCamera getGadcCamera() {
        return gadcCamera;
    }

    public GADCCpu getGadcCpu() {
        return gadcCpu;
    }


    public GADCScreen getGadcScreen() {
        return gadcScreen;
    }

    public GADCSim getGadcSim() {
        return gadcSim;
    }

    public GADCStorage getGadcStorage() {
        return gadcStorage;
    }

    public GADCWifi getGadcWifi() {
        return gadcWifi;
    }

    /**
     * Set once by instance and never reset.
     */
    private static GADCWrappedData wrappedData;

    private GADCApp gadcApp;
    private GADCBasicInfo gadcBasicInfo;
    private GADCBuild gadcBuild;
    private GADCCamera gadcCamera;
    private GADCCpu gadcCpu;
    private GADCSDKModule gadcsdkModule;
    private GADCScreen gadcScreen;
    private GADCSim gadcSim;
    private GADCStorage gadcStorage;
    private GADCWifi gadcWifi;
}
