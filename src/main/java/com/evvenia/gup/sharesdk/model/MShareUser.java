/*
 * Holds one third-party platform user's profile (a channel type, nickname, avatar URL, gender,
 * province and city) together with an MShareToken, as a mutable bean filled either by a
 * constructor or by the setters. Nothing is checked: type and gender take any int, and every
 * reference may be null.
 */
package com.evvenia.gup.sharesdk.model;

/**
 * 第三方平台用户信息
 */

public class MShareUser {

    // 渠道
    public static final int TYPE_DEFAULT = 0;
    /**
     * Channel codes for the type field; setType and the constructors accept any int, so values
     * outside these three are kept as given.
     */
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WECHAT = 2;

    private int type;

    private String nickName;

    private String headerImgUrl;

    private int gender;

    private String province;

    private String city;

    private MShareToken token;

    public MShareUser() {
    }

    /**
     * Leaves province and city null until their setters are called.
     */
    public MShareUser(int type, String nickName, String headerImgUrl, int gender, MShareToken token) {
        this.type = type;
        this.nickName = nickName;
        this.headerImgUrl = headerImgUrl;
        this.gender = gender;
        this.token = token;
    }

    public MShareUser(int type, String nickName, String headerImgUrl, int gender, String province, String city, MShareToken token) {
        this.type = type;
        this.nickName = nickName;
        this.headerImgUrl = headerImgUrl;
        this.gender = gender;
        this.province = province;
        this.city = city;
        this.token = token;
    }

    public String getCity() {
        return city;
    }

    public int getGender() {
        return gender;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProvince() {
        return province;
    }

    public MShareToken getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setToken(MShareToken token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints every field, the token through its own toString; a null string shows as null inside
     * the quotes.
     */
    @Override
    public String toString() {
        return "MShareUser{" +
                "type=" + type +
                ", nickName='" + nickName + '\'' +
                ", headerImgUrl='" + headerImgUrl + '\'' +
                ", gender=" + gender +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", token=" + token +
                '}';
    }
}
