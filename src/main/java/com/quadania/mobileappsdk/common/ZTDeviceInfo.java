/*
 * Holds one shared set of device and app values for the whole process. getInstance creates the
 * object lazily, and each String setter turns null into "" before storing it, so every String
 * getter returns either a value that was set or the "" the field starts with. The fields are
 * volatile and written one at a time, so another thread sees each new value at once. It may still
 * see a mix of old and new values while a group of setters is running.
 */
package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;

/**
 * Device and app data collected once at init by ZTDeviceUtil.initDeviceInfo and sent with the
 * requests and the login message. Unknown values read as "".
 */
@Keep
public class ZTDeviceInfo {

    /**
     * Volatile so the double-checked creation below hands out a fully built object; without it, a
     * thread could see a non-null reference before the constructor's field writes are visible.
     */
    private static volatile ZTDeviceInfo instance;

    public static ZTDeviceInfo getInstance() {
        // The first check skips the lock once the object exists; the second, inside the lock,
        // stops two threads that both saw null from each making an object.
        if (instance == null) {
            synchronized (ZTDeviceInfo.class) {
                if (instance == null) {
                    instance = new ZTDeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private ZTDeviceInfo() {
    }

    private volatile String deviceModel = "";
    private volatile String packageName = "";
    /**
     * Unlike the text fields, this is an int, and it stays 0 until setAppVersionCode runs.
     */
    private volatile int appVersionCode;
    private volatile String appVersionName = "";
    private volatile String resolution = "";
    private volatile String screenwidth = "";
    private volatile String screenhight = "";
    private volatile String ppi = "";
    private volatile String deviceId = "";
    private volatile String appMac = "";
    private volatile String appunid = "";
    private volatile String androidid = "";
    private volatile String isp = "";
    private volatile String appIp = "";
    private volatile String net = "";
    private volatile String ua = "";

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        // Every String setter in this class follows the same null-to-empty rule; for example,
        // setDeviceId(null) leaves deviceId as "".
        this.deviceModel = deviceModel == null ? "" : deviceModel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName == null ? "" : packageName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName == null ? "" : appVersionName;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution == null ? "" : resolution;
    }

    public void setScreenwidth(String screenwidth) {
        this.screenwidth = screenwidth == null ? "" : screenwidth;
    }

    public void setScreenhight(String screenhight) {
        this.screenhight = screenhight == null ? "" : screenhight;
    }

    public void setPpi(String ppi) {
        this.ppi = ppi == null ? "" : ppi;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    public String getAppMac() {
        return appMac;
    }

    public void setAppMac(String appMac) {
        this.appMac = appMac == null ? "" : appMac;
    }

    public String getAppunid() {
        return appunid;
    }

    public void setAppunid(String appunid) {
        this.appunid = appunid == null ? "" : appunid;
    }

    public String getAndroidid() {
        return androidid;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid == null ? "" : androidid;
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = isp == null ? "" : isp;
    }

    public String getAppIp() {
        return appIp;
    }

    public void setAppIp(String appIp) {
        this.appIp = appIp == null ? "" : appIp;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net == null ? "" : net;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua == null ? "" : ua;
    }
}
