package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Response;

/**
 * Turns a response into the value handed to a callback; returns null when the body cannot be
 * read.
 */
public abstract class ZTHttpBaseParser<T> {

    /**
     * An implementation may consume and close the body, so call parse once per response.
     */
    public abstract T parse(Response response);
}
