package com.quadania.mobileappsdk.http.httpservice.request;

import okhttp3.Request;

/**
 * GET request for a download: the callback gets the downloaded bytes as the response body.
 * Parameters go to the url's query.
 */
public class ZTDownloadBuilder extends ZTRequestBuilder<ZTDownloadBuilder> {

    @Override
    protected Request buildRequest() {
        // urlWithParams throws IllegalArgumentException when the url is null or cannot be parsed.
        return new Request.Builder().url(urlWithParams()).headers(buildHeaders()).get().build();
    }
}
