/*
 * Holds the channel-login reply that Gson builds from the server JSON, with field names matching
 * its keys. GiantConvert reads entity.openid, entity.account, token and sign from it to fill user
 * info and the login message.
 */
package com.evvenia.gup.api;

public class ConvertAccountBean {

    /**
     * Starts at -1 and stays -1 when the JSON has no code key, because Gson builds this class
     * through its no-argument constructor.
     */
    private int code = -1;
    public EntityBean entity;
    /**
     * Named extra_data so Gson, which maps by field name, can match the JSON key; its getter and
     * setter use camel case instead.
     */
    public ExtraDataBean extra_data;
    public String token;
    public String sign;
    /**
     * GiantConvert takes gaplaySign from the raw JSON's key with optString, not from this field.
     */
    public String gaplaySign;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public EntityBean getEntity() {
        return entity;
    }

    public void setEntity(EntityBean entity) {
        this.entity = entity;
    }

    public ExtraDataBean getExtraData() {
        return extra_data;
    }

    public void setExtraData(ExtraDataBean extraData) {
        extra_data = extraData;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public String getGaplaySign() {
        return gaplaySign;
    }

    public void setGaplaySign(String gaplaySign) {
        this.gaplaySign = gaplaySign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public static class EntityBean {

        public String account;
        public int account_type;
        /**
         * Stored as accid in user info, put into the message as accid, and passed to
         * ZTBaseUtils.bindAccount.
         */
        public String openid;
        public int time;
        public int type;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public int getAccount_type() {
            return account_type;
        }

        public void setAccount_type(int account_type) {
            this.account_type = account_type;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class ExtraDataBean {
        /**
         * Only createtime is mapped; convertSuccess reads web_redirect_uri and qrcode from the raw
         * extra_data JSON instead.
         */
        public int createtime;

        public int getCreatetime() {
            return createtime;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }
    }


}
