/*
 * Carries one payment request as a plain mutable bean. Every setter stores its argument as given,
 * with no check and no null replacement, so any String field that was never set reads as null and
 * amount reads as 0. The class fills in nothing on its own; it only holds values that other code
 * puts in, including the jsonExtra object.
 */
package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;

import org.json.JSONObject;

/**
 * One payment as the game asks for it. The amount is in cents. Fields the game leaves empty are
 * filled from the logged-in user by IZTLibBase.covertPayParams.
 */
@Keep
public class ZTPayInfo {

    private String adapter;
    private String channelId;
    private String gameId;
    private String openid;
    private String account;
    private String zoneId;
    private String serverName;
    private String charId;
    private String charName;
    private String orderId;
    private String orderType;
    private String productId;
    private String productName;
    /**
     * A whole number of the smallest unit; for example, a price of 6.48 is set as 648. Being an
     * int, it has no fractional part and its top value is 2147483647.
     */
    private int amount;
    private String currency;
    private String extra;
    /**
     * Held here and readable through getToken, but toString does not print it.
     */
    private String token;
    /**
     * Kept as raw text and never parsed here, so setTradeInfo accepts a string that is not valid
     * JSON.
     */
    private String tradeInfo;
    private String mpayrecomm;
    /**
     * Unlike the other fields, this is a parsed object rather than text, and toString leaves it
     * out.
     */
    private JSONObject jsonExtra;

    public String getAdapter() {
        return adapter;
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public String getCharName() {
        return charName;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * In cents.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        // No range check: zero or a negative number is stored as it is.
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * A JSON object as text; each of its keys is sent with the create-order request.
     */
    public String getTradeInfo() {
        return tradeInfo;
    }

    public void setTradeInfo(String tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    public String getMpayrecomm() {
        return mpayrecomm;
    }

    public void setMpayrecomm(String mpayrecomm) {
        // Stored and returned as given; like token, it does not appear in toString.
        this.mpayrecomm = mpayrecomm;
    }

    /**
     * The "extra" object the order server returned.
     */
    public JSONObject getJsonExtra() {
        return jsonExtra;
    }

    /**
     * Stores the reference itself, so later changes to the same JSONObject show through
     * getJsonExtra.
     */
    public void setJsonExtra(JSONObject jsonExtra) {
        this.jsonExtra = jsonExtra;
    }

    @Override
    public String toString() {
        // Lists every field except token, mpayrecomm and jsonExtra. A null field prints as null
        // inside the quotes, for example adapter='null'.
        return "ZTPayInfo{" +
                "adapter='" + adapter + '\'' +
                ", channelId='" + channelId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", openid='" + openid + '\'' +
                ", account='" + account + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", charId='" + charId + '\'' +
                ", charName='" + charName + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderType='" + orderType + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", amount=" + amount +
                ", currency='" + currency + '\'' +
                ", extra='" + extra + '\'' +
                ", tradeInfo='" + tradeInfo + '\'' +
                '}';
    }
}
