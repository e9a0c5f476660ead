package com.quadania.mobileappsdk.http.httpservice.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

import java.util.Map;

/**
 * GET request; the parameters are appended to the url's query.
 */
public class ZTGetBuilder extends ZTRequestBuilder<ZTGetBuilder> {

    @Override
    protected Request buildRequest() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("invalid url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(urlBuilder.build()).headers(buildHeaders()).get().build();
    }
}
