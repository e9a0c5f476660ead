package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * Reads the whole body as text (charset from Content-Type, else UTF-8). An empty body gives "".
 */
public class ZTHttpStringParser extends ZTHttpBaseParser<String> {

    @Override
    public String parse(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            // A missing body is treated as an empty one.
            return "";
        }
        try {
            return body.string();
        } catch (IOException e) {
            // A read failure gives null, not "", so callers can tell it apart from an empty body.
            return null;
        } finally {
            // The body is closed on every path, whether reading succeeded or failed.
            body.close();
        }
    }
}
