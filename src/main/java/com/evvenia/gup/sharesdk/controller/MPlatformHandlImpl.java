/*
 * Loads the share SDK's platform configuration and the list of usable platform objects.
 * startThread first parses the mars_share_sdk.xml asset on the calling thread into the static
 * mapHashMap, one attribute map per tag name, and starts the handler thread only if that parse
 * succeeds. The thread's onStart then runs filterPlatform, which asks MPlatformReflect for the
 * instantiated, sorted platforms that have a matching tag. MPlatformReflect reads mapHashMap
 * directly, so the XML must be parsed before platforms are filtered.
 */
package com.evvenia.gup.sharesdk.controller;

import android.content.Context;
import android.os.Message;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.tools.IHandlerThread;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 平台类加载、管理线程
 */
public class MPlatformHandlImpl extends IHandlerThread {

    private static final String CLASSTAG = MPlatformHandlImpl.class.getSimpleName();
    private static final String LOGTAG = "GiantSDKSocialBase";

    /**
     * Written only under its own lock in filterPlatform; it keeps the last non-empty result, so a
     * later empty reflection result leaves the previous platforms in place.
     */
    private ArrayList<MPlatform> mPlatformList;// 配置过的、加载到的平台类 数组

    /**
     * Maps tag name to a map of attribute name and trimmed value from the XML asset;
     * MPlatformReflect matches platform class names against its keys. For example, a tag WX with
     * attribute MId="1" gives mapHashMap["WX"] = {MId: "1"}.
     */
    public static HashMap<String, HashMap<String, String>> mapHashMap;

    public MPlatformHandlImpl() {
        // Each new instance replaces the static map, discarding configuration parsed by any
        // earlier instance.
        mapHashMap = new HashMap<String, HashMap<String, String>>();
        mPlatformList = new ArrayList<MPlatform>();
    }

    /**
     * 筛选并保存已配置的平台类 (耗时)
     */
    private void filterPlatform() {
        synchronized (mPlatformList) {
            GiantSDKLog.getInstance()
                    .i(LOGTAG, "MPlatformHandlImpl:filterPlatform()");

            // Depends on mapHashMap already being filled by getXmlData, because only classes whose
            // names end with a configured tag are instantiated.
            ArrayList<MPlatform> mPlatformArrayList = MPlatformReflect
                    .getAfterSortList();

            // A null or empty result leaves the previous list untouched instead of clearing it.
            if (mPlatformArrayList != null && mPlatformArrayList.size() > 0) {
                GiantSDKLog
                        .getInstance()
                        .i(LOGTAG,
                                "MPlatformHandlImpl:filterPlatform -- get new data ,delete old data");
                mPlatformList.clear();
                mPlatformList.addAll(mPlatformArrayList);
            }

            // The returned array is discarded; the call is made so that configPlatformValue runs
            // on each loaded non-null platform.
            getMPlatformArray();
        }
    }

    /**
     * 解析xml文件
     *
     * @return true，解析成功
     */
    private synchronized boolean getXmlData() {
        GiantSDKLog.getInstance()
                .i(LOGTAG, "MPlatformHandlImpl:getXmlData()");

        Context context = MShareSDK.getInstance().getContext();
        if (context == null) {
            GiantSDKLog.getInstance()
                    .i(LOGTAG, "MPlatformHandlImpl:getXmlData -- context null");
            context = IZTLibBase.getInstance().getContext();
        }

        // Cleared before parsing, so a failed open leaves the map empty and a parse that fails
        // midway leaves only the tags read so far.
        mapHashMap.clear();
        InputStream inputStream = null;
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser pullParser = pullParserFactory.newPullParser();
            try {
                // A missing asset, or a context still null after both lookups, ends here with
                // false, so startThread stops the thread instead of starting it.
                inputStream = context.getAssets().open("mars_share_sdk.xml");
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            pullParser.setInput(inputStream, "utf-8");

            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startTagName = pullParser.getName();
                        // Every start tag gets a map even when it has no attributes, so a bare tag
                        // still counts as configured.
                        HashMap<String, String> hashMap = new HashMap<String, String>(16);

                        int attrCount = pullParser.getAttributeCount();
                        for (int i = 0; i < attrCount; i++) {
                            String attrName = pullParser.getAttributeName(i);
                            String attrValue = pullParser.getAttributeValue(i);
                            attrValue = attrValue.trim();
                            hashMap.put(attrName, attrValue);
                        }

                        // The MarsPlatform tag is skipped; any other tag name becomes a key, and a
                        // repeated tag name replaces the earlier entry's attributes.
                        if (!StringUtils.isEmpty(startTagName) && !startTagName.equals("MarsPlatform")) {
                            mapHashMap.put(startTagName, hashMap);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
            inputStream.close();
            return true;
        } catch (Throwable e) {
            GiantSDKLog.getInstance()
                    .i(LOGTAG,
                            "MPlatformHandlImpl:getXmlData exception "
                                    + e.getMessage());
        }
        return false;
    }

    public MPlatform getMPlatform(String platformName) {
        GiantSDKLog.getInstance()
                .i(LOGTAG, "MPlatformHandlImpl:getMPlatform()");

        if (platformName == null) {
            return null;
        }

        // Builds a freshly configured and sorted array on every call rather than reading a cached
        // one.
        MPlatform[] mPlatform = getMPlatformArray();

        if (mPlatform == null) {
            GiantSDKLog.getInstance()
                    .i(LOGTAG,
                            "MPlatformHandlImpl:getMPlatform -- MPlatform[] null");
            return null;
        }

        for (MPlatform mPlatform2 : mPlatform) {
            GiantSDKLog
                    .getInstance()
                    .i(LOGTAG,
                            "MPlatformHandlImpl:getMPlatform -- platName = "
                                    + platformName + ", getName = "
                                    + mPlatform2.getPlatformName());
            // The match is exact and case-sensitive; if two platforms share a name, the first in
            // sorted order is returned.
            if (platformName.equals(mPlatform2.getPlatformName())) {
                GiantSDKLog
                        .getInstance()
                        .i(LOGTAG,
                                "MPlatformHandlImpl:getMPlatform -- release platforms");
                return mPlatform2;
            }
        }

        return null;
    }

    /**
     * 获取可用的平台
     */
    public MPlatform[] getMPlatformArray() {

        // Copies only non-null entries and calls configPlatformValue on each one before the list
        // is sorted.
        ArrayList<MPlatform> arrayList = new ArrayList<MPlatform>();
        for (MPlatform mPlatform : mPlatformList) {
            GiantSDKLog.getInstance().d(LOGTAG, "MPlatformHandlImpl:getMPlatformArray -- size " + mPlatformList.size());
            if (mPlatform != null) {
                mPlatform.configPlatformValue();
                GiantSDKLog.getInstance().d(LOGTAG, "MPlatformHandlImpl:getMPlatformArray -- id " + mPlatform.getmPlatformValue().getmId());
                arrayList.add(mPlatform);
            }
        }
        MPlatformReflect.sortList(arrayList);

        // Returns null rather than an empty array when no platform is loaded; getMPlatform checks
        // for that null.
        if (arrayList.size() <= 0) {
            return null;
        }

        MPlatform[] mPlatform = new MPlatform[arrayList.size()];
        for (int i = 0; i < mPlatform.length; i++) {
            mPlatform[i] = arrayList.get(i);
        }
        return mPlatform;
    }

    public synchronized String loadLocalHashData(String platformName, String key) {

        // Returns null both when the platform has no tag in the XML and when its tag lacks the
        // key; the caller cannot tell the two cases apart.
        HashMap<String, String> stringHashMap = mapHashMap.get(platformName);
        if (stringHashMap == null) {
            GiantSDKLog.getInstance().i(LOGTAG, "MPlatformHandlImpl:loadLocalHashData() -- name = " + platformName + " no config");
            return null;
        }

        return stringHashMap.get(key);
    }

    @Override
    protected void onMessage(Message msg) {
        GiantSDKLog.getInstance()
                .i(LOGTAG, "MPlatformHandlImpl:onMessage() " + msg.what);
        switch (msg.what) {
            // Message code 2 ends the handler's looper; other codes are only logged.
            case 2:
                handler.getLooper().quit();
                break;

            default:
                break;
        }

    }

    @Override
    public void onStart(Message msg) {
        super.onStart(msg);
        // Reached only after startThread has let the thread start, which requires getXmlData to
        // have succeeded.
        filterPlatform();
    }

    @Override
    protected void onStop(Message msg) {
        super.onStop(msg);
    }

    /**
     * 开启线程（同步）
     */
    @Override
    public void startThread() {
        // Parses on the calling thread before the handler thread starts, so mapHashMap is already
        // filled when onStart filters the platforms.
        boolean isGet = getXmlData();
        if (isGet) {
            super.startThread();
        } else {
            super.stopThread();
        }

    }

}
