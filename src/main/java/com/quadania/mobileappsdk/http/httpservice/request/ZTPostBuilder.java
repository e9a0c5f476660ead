/*
 * Sends the parameters as a form body in their insertion order, and never puts them into the query
 * string.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import okhttp3.FormBody;
import okhttp3.Request;

import java.util.Map;

/**
 * POST request with the parameters as a form (application/x-www-form-urlencoded, UTF-8).
 */
public class ZTPostBuilder extends ZTRequestBuilder<ZTPostBuilder> {

    @Override
    protected Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        // No value is null here, because addParams stores null as "".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // The url is handed to OkHttp unparsed, so a bad url fails inside Request.Builder, not in
        // urlWithParams.
        return new Request.Builder().url(url).headers(buildHeaders()).post(form.build()).build();
    }
}
