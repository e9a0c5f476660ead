/*
 * Holds one platform's configuration, which parseValue fills from the XML attributes that
 * MPlatformReflect looks up by platform name; a field keeps its current value when its attribute
 * is missing.
 */
package com.evvenia.gup.sharesdk.controller;

import android.text.TextUtils;

/**
 * 平台相关配置信息
 */
public class MPlatformValue {

    /**
     * Both ids stay -1 when their attribute is missing or empty.
     */
    private int mId = -1;// 平台ID
    private int mSortId = -1;// 平台排序ID（-1为默认排序）
    private String mName;// 固定名称（唯一标识）
    private String mAppID_Share = null;// 分享AppID
    private String mAppID = null;// 登录AppID
    private String mVideoSharingSwitch = null;// 分享视频开关
    private String mMShotSharingSwitch = null;// 分享截屏开关

    public String getmAppID() {
        return mAppID;
    }

    public String getmAppID_Share() {
        return mAppID_Share;
    }

    public int getmId() {
        return mId;
    }

    public String getmMShotSharingSwitch() {
        return mMShotSharingSwitch;
    }

    public String getmName() {
        return mName;
    }

    public int getmSortId() {
        return mSortId;
    }

    public String getmVideoSharingSwitch() {
        return mVideoSharingSwitch;
    }

    public void parseValue(String platName) {
        // Each getPlatformData call starts the shared handler if it does not exist yet, so the XML
        // is parsed on first use.
        String _id = MPlatformReflect.getPlatformData(platName, "MId");
        String _sortId = MPlatformReflect.getPlatformData(platName,
                "MSortId");

        String appID_Share = MPlatformReflect.getPlatformData(platName,
                "MAppID_Share");
        String appID = MPlatformReflect.getPlatformData(platName,
                "MAppID");

        // Set before the try block, so the name is kept even when a number fails to parse.
        mName = platName;
        // A non-numeric MId throws here and skips every assignment after it. For example, with MId
        // "x" and MSortId "2", mSortId stays -1, and the app IDs and switches keep their previous
        // values.
        try {
            if (!TextUtils.isEmpty(_id)) {
                mId = Integer.parseInt(_id);
            }
            if (!TextUtils.isEmpty(_sortId)) {
                mSortId = Integer.parseInt(_sortId);
            }
            mVideoSharingSwitch = MPlatformReflect.getPlatformData(platName,
                    "MVideoSharingSwitch");
            mMShotSharingSwitch = MPlatformReflect.getPlatformData(platName,
                    "MShotSharingSwitch");
            mAppID_Share = appID_Share;
            mAppID = appID;
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void setmAppID(String mAppID) {
        this.mAppID = mAppID;
    }

    public void setmAppID_Share(String mAppID_Share) {
        this.mAppID_Share = mAppID_Share;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmMShotSharingSwitch(String mMShotSharingSwitch) {
        this.mMShotSharingSwitch = mMShotSharingSwitch;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmSortId(int mSortId) {
        this.mSortId = mSortId;
    }

    public void setmVideoSharingSwitch(String mVideoSharingSwitch) {
        this.mVideoSharingSwitch = mVideoSharingSwitch;
    }

}
