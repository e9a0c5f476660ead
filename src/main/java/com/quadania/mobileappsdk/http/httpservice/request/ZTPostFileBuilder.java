package com.quadania.mobileappsdk.http.httpservice.request;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST request for a file upload. No caller in the tree hands it a file, so its body is empty;
 * parameters go to the url's query.
 */
public class ZTPostFileBuilder extends ZTRequestBuilder<ZTPostFileBuilder> {

    @Override
    protected Request buildRequest() {
        // The body has zero bytes. A Content-Type header from addHeader replaces the octet-stream
        // type.
        RequestBody body = RequestBody.create(contentType("application/octet-stream"), new byte[0]);
        return new Request.Builder().url(urlWithParams()).headers(buildHeaders()).post(body).build();
    }
}
