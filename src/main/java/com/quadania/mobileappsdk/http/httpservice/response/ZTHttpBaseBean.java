package com.quadania.mobileappsdk.http.httpservice.response;

import android.support.annotation.Keep;

import java.util.Map;

/**
 * What a request callback receives: the HTTP status code and message, the body as text and the
 * response headers (name to value; a repeated name keeps its last value). Typed callbacks may use
 * a subclass whose other fields are filled from the JSON body.
 */
@Keep
public class ZTHttpBaseBean {

    /**
     * errorCode is the HTTP status, e.g. 200, not a code from the body. errorMsg is the status
     * message.
     */
    public int errorCode;
    public String errorMsg;
    public String rawResponse;
    public Map<String, Object> rawHeaders;

    @Override
    public String toString() {
        return "ZTHttpBaseBean{errorCode=" + errorCode + ", errorMsg=" + errorMsg + ", rawResponse=" + rawResponse + "}";
    }
}
