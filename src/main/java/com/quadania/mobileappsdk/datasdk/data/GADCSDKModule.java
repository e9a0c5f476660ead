/*
 * Reports which optional modules are packed into the app by trying to load one known class per
 * module. The names of the modules whose class loads are joined with commas and stored under
 * "sdk_module" in the inherited dataMap.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which SDK modules this game was packed with: "sdk_module" lists, comma-separated, the names of
 * the modules whose entry class can be loaded.
 */
public class GADCSDKModule extends GADCIData {
    /**
     * Maps each reported module name to the fully qualified class that is probed for it.
     * LinkedHashMap keeps insertion order, so names always appear in the output in the order they
     * are registered below.
     */
    private static final Map<String, String> MODULES = new LinkedHashMap<>();

    static {
        MODULES.put("gup", "com.evvenia.gup.ZTLibGiant");
        MODULES.put("payment", "com.evvenia.gup.payment.api.PayPlatformSdk");
        MODULES.put("share", "com.evvenia.gup.sharesdk.MShareSDK");
        MODULES.put("wechat", "com.tencent.mm.opensdk.openapi.WXAPIFactory");
        MODULES.put("alipay", "com.alipay.sdk.app.PayTask");
        MODULES.put("onekeylogin", "com.chuanglan.shanyan_sdk.OneKeyLoginManager");
        MODULES.put("httpdns", "com.alibaba.sdk.android.httpdns.HttpDns");
        MODULES.put("gadc_msa", "com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa");
        MODULES.put("gadc_station", "com.quadania.mobileappsdk.datasdk.data.GADCBaseStation");
        MODULES.put("gadc_applist", "com.quadania.mobileappsdk.datasdk.data.GADCInstalledAppList");
    }

    public GADCSDKModule(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap<String, Object> build() {
        StringBuilder present = new StringBuilder();
        for (Map.Entry<String, String> module : MODULES.entrySet()) {
            try {
                // Passing initialize=false loads the class without running its static
                // initializers. Any Throwable, such as ClassNotFoundException or a LinkageError,
                // counts as "absent" and is swallowed.
                Class.forName(module.getValue(), false, GADCSDKModule.class.getClassLoader());
                // A comma goes only before the second and later names. If only "gup" and "share"
                // load, the value is "gup,share"; if none loads, it is the empty string.
                if (present.length() > 0) present.append(",");
                present.append(module.getKey());
            } catch (Throwable ignored) {
            }
        }
        dataMap.put("sdk_module", present.toString());
        return dataMap;
    }
}
