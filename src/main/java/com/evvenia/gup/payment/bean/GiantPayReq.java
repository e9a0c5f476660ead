package com.evvenia.gup.payment.bean;

import com.quadania.mobileappsdk.common.ZTPayInfo;

import org.json.JSONObject;

/**
 * One payment request: the game's pay info and the cashier fields that a strategy reads out of
 * the order's extra (appid, pid, fee, order3rd, sign, ...).
 */
public class GiantPayReq {

    /**
     * The pay info may be null. getProductId and getKey allow for that, and the cashier fields
     * below do not depend on it.
     */
    private ZTPayInfo payInfo;

    /**
     * The cashier fields are kept as the strings read from the order's extra and are not parsed.
     */
    private String appid;
    private String pid;
    private String timestamp;
    private String notify;
    private String uid;
    private String fee;
    private String order3rd;
    private String viewType;
    private String version;
    private String sign;
    private String subject;
    private String paypeople;

    public ZTPayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(ZTPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * The product of the game's pay info, null without pay info.
     */
    public String getProductId() {
        return payInfo != null ? payInfo.getProductId() : null;
    }

    /**
     * The signing key that the order's extra carries under "key", "" when it carries none. Used
     * only to sign locally when the order came without a sign.
     */
    public String getKey() {
        // The key is read from the pay info's JSON extra on each call, not from the fields here,
        // so setting them never changes it.
        JSONObject extra = payInfo != null ? payInfo.getJsonExtra() : null;
        return extra != null ? extra.optString("key") : "";
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }

    public String getViewtype() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPaypeople() {
        return paypeople;
    }

    public void setPaypeople(String paypeople) {
        this.paypeople = paypeople;
    }
}
