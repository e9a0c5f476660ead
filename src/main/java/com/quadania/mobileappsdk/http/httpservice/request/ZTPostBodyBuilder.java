package com.quadania.mobileappsdk.http.httpservice.request;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST request whose body is the given text, sent as it is. Its media type is the Content-Type
 * header if one was added, else application/x-www-form-urlencoded (the callers pass
 * "name=urlencoded-value" text). Parameters, if any, go to the url's query.
 */
public class ZTPostBodyBuilder extends ZTRequestBuilder<ZTPostBodyBuilder> {

    private String postBody = "";

    public ZTPostBodyBuilder addPostBody(String postBody) {
        // Null becomes an empty body, so postBody is never null when the request is built.
        this.postBody = postBody == null ? "" : postBody;
        return this;
    }

    @Override
    protected Request buildRequest() {
        // A parseable Content-Type header given through addHeader takes the place of this default.
        RequestBody body = RequestBody.create(contentType("application/x-www-form-urlencoded; charset=utf-8"), postBody);
        return new Request.Builder().url(urlWithParams()).headers(buildHeaders()).post(body).build();
    }
}
