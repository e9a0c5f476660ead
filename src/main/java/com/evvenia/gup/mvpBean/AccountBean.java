/*
 * Holds one account's login data: user id, account name, display name, type, phone number with
 * dialing prefix, verification code, the stk and token strings, and channel info. Fields are
 * public, so callers may set them directly or through the setters. The class is Serializable and
 * implements the NoProguard marker. toString prints every field except loginCount and isCommonUse.
 */
package com.evvenia.gup.mvpBean;

import com.evvenia.gup.common.NoProguard;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description:
 *      账号参数Bean
 *
 */

public class AccountBean implements Serializable, NoProguard {

    public String uid;  // 用户id

    public String account; // 账号
    public String view_name; // 用户昵称
    public int type; // 账号类型
    public String mobile;  // 手机号
    public String authCode;  // 验证码
    /**
     * Defaults to "86", so a bean whose prefix is never set still returns this value from
     * getNationcode.
     */
    public String nationcode = "86";// 区号
    public String stk;
    public String token;
    /**
     * Held as an org.json JSONObject; the getter returns this same reference, not a copy.
     */
    public JSONObject channel_info;
    /**
     * Starts at 1 rather than 0 for a newly made bean.
     */
    public int loginCount = 1;
    /**
     * False unless setCommonUse(true) is called; read back through isCommonUse().
     */
    public boolean isCommonUse = false;

    public String getAccount() {
        return account;
    }

    public String getAuthCode() {
        return authCode;
    }

    public JSONObject getChannel_info() {
        return channel_info;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNationcode() {
        return nationcode;
    }

    public String getStk() {
        return stk;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getView_name() {
        return view_name;
    }

    public boolean isCommonUse() {
        return isCommonUse;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setChannel_info(JSONObject channel_info) {
        this.channel_info = channel_info;
    }

    /**
     * The setter name drops the "is" prefix of the field it writes, which matches the
     * isCommonUse() getter.
     */
    public void setCommonUse(boolean commonUse) {
        isCommonUse = commonUse;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNationcode(String nationcode) {
        this.nationcode = nationcode;
    }

    public void setStk(String stk) {
        this.stk = stk;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setView_name(String view_name) {
        this.view_name = view_name;
    }

    @Override
    public String toString() {
        return "AccountBean{" +
                "uid='" + uid + '\'' +
                ", account='" + account + '\'' +
                ", view_name='" + view_name + '\'' +
                ", type=" + type +
                ", mobile='" + mobile + '\'' +
                ", authCode='" + authCode + '\'' +
                ", nationcode='" + nationcode + '\'' +
                ", stk='" + stk + '\'' +
                ", token='" + token + '\'' +
                ", channel_info=" + channel_info +
                '}';
    }
}
