/*
 * Holds one process-wide analytics hook object whose class is chosen by configuration. newInstance
 * reads gadcsdk_config.properties from the app assets into mInstanceConfigInfo. It then
 * reflectively builds the class named by config.sdk.class, or GADCGA when that entry is empty, and
 * stores the result for getInstance. The instance methods are empty hooks for application,
 * activity lifecycle and event callbacks that a loaded subclass may override.
 */
package com.quadania.mobileappsdk.datasdk.other;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class IGADCBase {

    /**
     * Set only by loadConfigProperties, and only while it is still null, so later newInstance
     * calls keep the first instance.
     */
    static volatile IGADCBase mInstanceLib;
    public static GADCConfigInfo mInstanceConfigInfo;

    /**
     * Creates nothing: it logs and returns null until newInstance has stored an instance.
     */
    public static IGADCBase getInstance() {
        if (mInstanceLib == null) {
            synchronized (IGADCBase.class) {
                if (mInstanceLib == null) {
                    Log.i("giant", "IGADCBase-mInstanceLib null ");
                }
            }
        }
        return mInstanceLib;
    }

    private static void loadConfigProperties(Context context) {
        mInstanceConfigInfo = new GADCConfigInfo();
        InputStream in = null;
        try {
            Properties p = new Properties();
            in = context.getAssets().open("gadcsdk_config.properties");
            p.load(in);
            mInstanceConfigInfo.putAll(p);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        // A failed asset read leaves the config empty, so the GADCGA fallback below is still
        // tried.
        if (null == mInstanceLib) {
            Object sdkInstance;
            try {
                if (!TextUtils.isEmpty(mInstanceConfigInfo.get("config.sdk.class"))) {
                    sdkInstance = ReflectUtils.reflect(mInstanceConfigInfo.get("config.sdk.class")).newInstance().get();
                } else {
                    sdkInstance = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.GADCGA").newInstance()
                            .get();
                }

                // A class that is not an IGADCBase, or any reflection error, leaves mInstanceLib
                // null.
                if (sdkInstance instanceof IGADCBase) {
                    mInstanceLib = (IGADCBase) sdkInstance;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public static boolean newInstance(Context context) {
        loadConfigProperties(context);
        return true;
    }

    public void onApplicationCreate(Application application) {

    }

    public void onCreate(Activity act) {

    }

    public void onStart(Activity act) {

    }

    public void onResume(Activity act) {

    }

    public void onPause(Activity act) {

    }

    public void onDestroy(Activity act) {

    }

    public void onGAEvent(String eventName, String eventParam) {

    }

}
