package com.quadania.mobileappsdk.http.httpservice.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Headers;
import okhttp3.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a JSON body into the callback's bean type with Gson, then fills the raw fields of
 * ZTHttpBaseBean (status code, message, body text, headers). A body that is not a JSON object of
 * that type still gives a bean with only the raw fields set. Returns null when the body cannot be
 * read.
 */
public class ZTHttpBeanParser<T extends ZTHttpBaseBean> extends ZTHttpBaseParser<T> {

    /**
     * One Gson instance is shared by all parsers. Gson instances can be used from several threads.
     */
    private static final Gson GSON = new Gson();

    private final Type mType;

    public ZTHttpBeanParser(Type type) {
        mType = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parse(Response response) {
        // Reads and closes the body. The result is null only when reading fails.
        String body = new ZTHttpStringParser().parse(response);
        if (body == null) {
            return null;
        }
        Class<?> rawType = TypeToken.get(mType).getRawType();
        // When the requested type is not a ZTHttpBaseBean, the base bean is parsed instead, so the
        // raw fields can still be set.
        if (!ZTHttpBaseBean.class.isAssignableFrom(rawType)) {
            rawType = ZTHttpBaseBean.class;
        }
        ZTHttpBaseBean bean = null;
        try {
            // Malformed JSON throws, and an empty body makes Gson return null. Either way the
            // empty bean below is used.
            bean = (ZTHttpBaseBean) GSON.fromJson(body, rawType == ZTHttpBaseBean.class ? ZTHttpBaseBean.class : mType);
        } catch (RuntimeException e) {
            bean = null;
        }
        if (bean == null) {
            try {
                // "{}" gives an instance with default fields. This fails only if Gson cannot
                // create the class.
                bean = (ZTHttpBaseBean) GSON.fromJson("{}", rawType);
            } catch (RuntimeException e) {
                return null;
            }
        }
        bean.errorCode = response.code();
        bean.errorMsg = response.message();
        bean.rawResponse = body;
        Map<String, Object> headerMap = new HashMap<>();
        Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i++) {
            // A repeated name keeps only its last value, e.g. with two Set-Cookie lines only the
            // second remains.
            headerMap.put(headers.name(i), headers.value(i));
        }
        bean.rawHeaders = headerMap;
        return (T) bean;
    }
}
