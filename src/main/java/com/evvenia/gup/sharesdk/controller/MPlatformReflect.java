/*
 * Builds platform objects by reflection and is the static entry point to the single
 * MPlatformHandlImpl that owns their configuration. A fixed list of class names is filtered
 * against the tag names parsed from the XML asset. Each match is instantiated, and the result is
 * sorted by sort id and then by platform id. The public getters lazily create and start the
 * handler through startPlatformHandlThread before delegating to it, so the first call triggers the
 * XML parse.
 */
package com.evvenia.gup.sharesdk.controller;

import android.support.annotation.NonNull;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射工具类，加载平台类
 */
public class MPlatformReflect {
    private static final String CLASSTAG = MPlatformReflect.class.getSimpleName();
    private static final String TAG = "GiantSDKSocialBase";

    /**
     * Created once by startPlatformHandlThread and shared by every static getter.
     */
    private static MPlatformHandlImpl mPlatformHandlThread;

    /**
     * @return 根据order排序后的平台：有配置及参数配置；
     */
    public static ArrayList<MPlatform> getAfterSortList() {
        GiantSDKLog.getInstance()
                .i(TAG, "MPlatformReflect:getAfterSortList()");
        ArrayList<MPlatform> arrayList = getMPlatformList();
        sortList(arrayList);
        return arrayList;
    }

    public static MPlatform getMPlatform(@NonNull String platName) {
        startPlatformHandlThread();
        return mPlatformHandlThread.getMPlatform(platName);
    }

    /**
     * 反射加载平台类
     */
    private static ArrayList<MPlatform> getMPlatformList() {
        String tag = "MPlatformReflect:getMPlatformList -- ";
        GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList()");
        // The order here holds only before sorting. Which classes are loaded depends on the XML
        // tags, and a class that fails to load or instantiate is logged and skipped.
        String[] mPlatformNameList = {
                "com.evvenia.gup.sharesdk.wx.MPlatformWX",// 微信
                "com.evvenia.gup.sharesdk.wx.MPlatformWXMoments",// 朋友圈
                "com.evvenia.gup.sharesdk.qq.MPlatformQQ",// QQ
                "com.evvenia.gup.sharesdk.qq.MPlatformQzone",// QQ空间
                "com.evvenia.gup.sharesdk.gp.MPlatformGP",//GooglePlay
                "com.evvenia.gup.sharesdk.fb.MPlatformFB",// FBPage
                "com.evvenia.gup.sharesdk.wb.MPlatformWB",// 微博
                "com.evvenia.gup.sharesdk.line.MPlatformLINE",// Line
                "com.evvenia.gup.sharesdk.ins.MPlatformINS",// Instagram
                "com.evvenia.gup.sharesdk.gamm.MPlatformGamm",// Gamm
                "com.evvenia.gup.sharesdk.tt.MPlatformTT",// TT
                "com.evvenia.gup.sharesdk.wework.MPlatformWW", //WeWork
                "com.evvenia.gup.sharesdk.douyin.MPlatformDY", //抖音
                "com.evvenia.gup.sharesdk.taptap.MPlatformTapTap", //TapTap
                "com.evvenia.gup.sharesdk.ztcommunity.MPlatformZTCommunity", //ZTCommunity
                "com.evvenia.gup.sharesdk.fanbook.MPlatformFan", //Fanbook

        };

        ArrayList<MPlatform> arrayList = new ArrayList<MPlatform>();
        try {
            for (String platName : mPlatformNameList
            ) {

                // 检测XML配置有没有该平台，没有则不加载
                for (Map.Entry<String, HashMap<String, String>> map : MPlatformHandlImpl.mapHashMap.entrySet()) {
                    // Suffix match: tag WX selects MPlatformWX but not MPlatformWXMoments, whose
                    // name ends in WXMoments. A class name that ends with two different tag keys
                    // is instantiated once for each match.
                    if (platName.endsWith(map.getKey())) {
                        try {
                            GiantSDKLog.getInstance().d(TAG, tag + "key" + map.getKey());
                            // Failures are caught per class, so one platform that cannot be
                            // created does not stop the others from loading.
                            Object object = ReflectUtils.reflect(platName).newInstance().get();
                            arrayList.add((MPlatform) object);
                        } catch (Throwable e) {
                            GiantSDKLog.getInstance().i(TAG, "MPlatformReflect:getMPlatformList exception" + e.getMessage());
                        }
                    }
                }


            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance()
                    .i(TAG,
                            tag + "exception" + e.getMessage());
        }
        return arrayList;
    }

    public static String getPlatformData(@NonNull String platName, @NonNull String key) {
        startPlatformHandlThread();
        return mPlatformHandlThread.loadLocalHashData(platName, key);
    }

    /**
     * @return 整理后的平台信息
     */
    public static MPlatform[] getPlatformList() {
        GiantSDKLog.getInstance()
                .i(TAG, "MPlatformReflect:getPlatformList()");

        startPlatformHandlThread();

        return mPlatformHandlThread.getMPlatformArray();
    }

    /**
     * 排序平台
     */
    public static void sortList(ArrayList<MPlatform> arrayList) {
        GiantSDKLog.getInstance()
                .i(TAG, "MPlatformReflect:sortList()");

        if (arrayList == null) {
            GiantSDKLog.getInstance()
                    .i(TAG, "MPlatformReflect:sortList -- arrayList null");
            return;
        }

        // Orders by sort id and falls back to platform id only when the sort ids are equal. For
        // example, sort ids 1 and 3 put the first platform ahead; two platforms that both have
        // sort id -1, with platform ids 5 and 2, come out with 2 before 5.
        Collections.sort(arrayList, new Comparator<MPlatform>() {
            @Override
            public int compare(MPlatform o1, MPlatform o2) {
                int id1, id2;
                if (o1.getSortId() != o2.getSortId()) {
                    id1 = o1.getSortId();
                    id2 = o2.getSortId();
                } else {
                    id1 = o1.getPlatformId();
                    id2 = o2.getPlatformId();
                }
                return id1 - id2;
            }
        });
    }

    /**
     * 开启线程进行平台可用性检测
     */
    public static void startPlatformHandlThread() {
        // The field is assigned only after startThread returns, and by then the XML has already
        // been parsed on this thread.
        if (mPlatformHandlThread == null) {
            MPlatformHandlImpl mPlatformHandlImpl = new MPlatformHandlImpl();
            mPlatformHandlImpl.startThread();
            mPlatformHandlThread = mPlatformHandlImpl;
        }
    }

    /**
     * 停止线程
     */
    public static void stopPlatformHandlThread() {
        if (mPlatformHandlThread == null) {
            return;
        }
        // The reference is not cleared, so later calls still reach this instance and its parsed
        // map instead of creating a new one.
        mPlatformHandlThread.stopThread();
    }

}
