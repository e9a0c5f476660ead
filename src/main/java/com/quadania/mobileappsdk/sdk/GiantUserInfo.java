/*
 * Plain holder of the logged-in user's fields, with a getter and a setter for each and no checks
 * on what is set. Until a setter runs, channel reads 0 and every string field reads null. @Keep
 * stops code shrinking from renaming or removing the class, so the game can reach its getters by
 * their names.
 */
package com.quadania.mobileappsdk.sdk;

import android.support.annotation.Keep;

/**
 * The logged-in user as the game reads it through getLoginUserInfo(); empty before login.
 */
@Keep
public class GiantUserInfo {

    private String accid;
    /**
     * The only numeric field; an unset channel cannot be told apart from one set to 0.
     */
    private int channel;
    private String sign;
    private String token;
    private String entity;
    private String extraData;
    private String gaplaySign;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getGaplaySign() {
        return gaplaySign;
    }

    public void setGaplaySign(String gaplaySign) {
        this.gaplaySign = gaplaySign;
    }

    @Override
    public String toString() {
        // Leaves out sign, token and gaplaySign, so logging the object does not print those
        // values.
        return "GiantUserInfo{" +
                "accid='" + accid + '\'' +
                ", channel=" + channel +
                ", entity='" + entity + '\'' +
                ", extraData='" + extraData + '\'' +
                '}';
    }
}
