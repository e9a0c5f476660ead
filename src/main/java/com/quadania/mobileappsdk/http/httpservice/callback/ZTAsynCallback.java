/*
 * Base OkHttp callback that turns a response into a typed bean and reports it through abstract
 * hooks. The constructor reads the subclass's type argument to choose between a bean parser and a
 * raw string parser. onFailure and onResponse then call onNetFailure, onServerFailure or the two
 * onSuccess methods, each followed by onFinish. These calls are either posted through
 * ZTHandler.getMain() or made directly on the calling thread, as isMainDo decides.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import android.support.annotation.Keep;

import com.quadania.mobileappsdk.http.httpservice.ZTHandler;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBeanParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpStringParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@Keep
public abstract class ZTAsynCallback<T extends ZTHttpBaseBean> implements Callback {


    protected boolean isMainDo = true;

    private ZTHttpBaseParser mZtHttpBaseParser;
    /**
     * Null means string mode: the body is read as text and wrapped in a plain ZTHttpBaseBean.
     */
    private Type mClassType;
    protected long startTime;

    public abstract void onStart(Request request);

    public abstract void onNetFailure(Throwable e);

    /**
     * For an anonymous new ZTDefaultAsynCallback<SomeBean>(){} the type argument is SomeBean; if
     * the direct superclass is not parameterized, the cast fails and string mode is used.
     */
    @SuppressWarnings("unchecked")
    public ZTAsynCallback() {
        try {
            /* 得到ParameterizedType */
            mClassType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            mZtHttpBaseParser = new ZTHttpBeanParser<T>(mClassType);
        } catch (Throwable e) {
            mClassType = null;
            mZtHttpBaseParser = new ZTHttpStringParser();
        }
    }




    public abstract void onSuccess(T bean);

    public abstract void onSuccess(Response response, T bean);

    public abstract void onFinish(Request request, boolean isSuccess);

    public abstract void onProgress(long currentSize, long totalSize, boolean isSending);

    public abstract void onServerFailure(int code, String msg);

    public boolean onInterceptResponse(Call call, Response response) {
        return false;
    }

    public boolean isMainDo() {
        return isMainDo;
    }

    /**
     * @param mainDo isMainDo 是否主线程操作返回数据,默认是true
     */
    public void setMainDo(boolean mainDo) {
        isMainDo = mainDo;
    }

    @Override
    public final void onFailure(final Call call, final IOException e) {
        // Both failure callbacks run in order, onNetFailure first and then onFinish with false.
        if (isMainDo) {
            ZTHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    ZTAsynCallback.this.onNetFailure(e);
                    ZTAsynCallback.this.onFinish(call.request(), false);
                }
            });
        } else {
            ZTAsynCallback.this.onNetFailure(e);
            ZTAsynCallback.this.onFinish(call.request(), false);
        }
    }

    @Override
    public final void onResponse(final Call call, final Response response) {
        // Returning true skips all handling below, including closing the body and onFinish, so the
        // override takes over the response.
        if (onInterceptResponse(call, response)) {
            return;
        }
        // Only bean mode treats a non-2xx status as a server failure; string mode passes the
        // response on, with its status code in errorCode.
        if (mClassType != null && !response.isSuccessful()) {
            // The body is not read on this path, so it is closed here to release the connection.
            response.body().close();
            if (isMainDo) {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onServerFailure(response.code(), response.message());
                        onFinish(call.request(), false);
                    }
                });
            } else {
                onServerFailure(response.code(), response.message());
                onFinish(call.request(), false);
            }
            return;
        }

        final T parseBean;
        if (mClassType != null) {
            parseBean = (T) mZtHttpBaseParser.parse(response);
        } else {
            String rawResponse = (String) mZtHttpBaseParser.parse(response);
            ZTHttpBaseBean tempBean = new ZTHttpBaseBean();
            tempBean.errorCode = response.code();
            tempBean.errorMsg = response.message();
            tempBean.rawResponse = rawResponse;

            //head
            Map<String, Object> headerMap = new HashMap<>();
            Headers heads = response.headers();
            // Headers go into a HashMap, so a repeated name, such as two Set-Cookie lines, keeps
            // only its last value.
            if (heads != null && heads.size() > 0) {
                for (int i = 0; i < heads.size(); i++) {
                    headerMap.put(heads.name(i), heads.value(i));
                }
            }
            tempBean.rawHeaders = headerMap;
            parseBean = (T) tempBean;
        }

        // A null parse result is reported through onServerFailure with the HTTP status code and
        // message.
        if (parseBean != null) {
            if (isMainDo) {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(parseBean);
                        onSuccess(response, parseBean);
                        onFinish(call.request(), true);
                    }
                });
                // The posted task already calls onFinish, so returning here avoids the direct call
                // at the end.
                return;
            } else {
                onSuccess(parseBean);
                onSuccess(response, parseBean);
            }

        } else {
            if (isMainDo) {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onServerFailure(response.code(), response.message());
                        onFinish(call.request(), true);
                    }
                });

                return;
            } else {
                ZTAsynCallback.this.onServerFailure(response.code(), response.message());
            }
        }
        // Reached only when isMainDo is false, after either the success callbacks or the server
        // failure callback.
        ZTAsynCallback.this.onFinish(call.request(), true);
    }


}
