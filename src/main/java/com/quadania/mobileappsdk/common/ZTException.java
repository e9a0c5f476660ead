package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * Texts shown to the user when a request fails. Each carries a code in brackets, so support can
 * tell the causes apart; they all start with getExceptionStr().
 */
@Keep
public class ZTException {

    private static final String NET_ERROR = "网络异常，请稍后重试";
    private static final String SERVER_ERROR = "服务器异常，请稍后重试";

    /**
     * All of these show the user the same text. Only the number tells the causes apart, so the
     * numbers must stay unique and unchanged.
     */
    public static final String SocketTimeoutException = NET_ERROR + "(100001)";
    public static final String ConnectException = NET_ERROR + "(100002)";
    public static final String SocketException = NET_ERROR + "(100003)";
    public static final String UnknownHostException = NET_ERROR + "(100004)";
    public static final String IOException = NET_ERROR + "(100005)";
    public static final String NullPointerException = NET_ERROR + "(100006)";
    public static final String ClassCastException = NET_ERROR + "(100007)";
    public static final String IllegalArgumentException = NET_ERROR + "(100008)";
    public static final String SecurityException = NET_ERROR + "(100009)";
    public static final String UnsupportedOperationException = NET_ERROR + "(100010)";
    public static final String RuntimeException = NET_ERROR + "(100011)";
    public static final String JSONException = NET_ERROR + "(100012)";
    public static final String SuccessJSONException = NET_ERROR + "(100013)";

    /**
     * The common start of the network failure texts.
     */
    public static String getExceptionStr() {
        // Texts from ServerFail do not start with this, so a match marks only network failures.
        return NET_ERROR;
    }

    /**
     * The server's own message with the HTTP status in brackets, or a general text when the
     * server sent none.
     */
    public static String ServerFail(String msg, int code) {
        // Example: ServerFail(null, 502) gives the general server text plus "(502)";
        // ServerFail("busy", 500) gives "busy(500)".
        if (TextUtils.isEmpty(msg)) {
            return SERVER_ERROR + "(" + code + ")";
        }
        return msg + "(" + code + ")";
    }
}
