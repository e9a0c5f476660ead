package com.quadania.mobileappsdk.http.httpservice.request;

import okhttp3.Request;

/**
 * GET request; the parameters are appended to the url's query.
 */
public class ZTGetBuilder extends ZTRequestBuilder<ZTGetBuilder> {

    @Override
    protected Request buildRequest() {
        // Throws IllegalArgumentException from urlWithParams for a null or unparsable url.
        return new Request.Builder().url(urlWithParams()).headers(buildHeaders()).get().build();
    }
}
