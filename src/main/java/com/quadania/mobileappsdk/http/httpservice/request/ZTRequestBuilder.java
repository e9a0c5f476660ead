package com.quadania.mobileappsdk.http.httpservice.request;

import com.quadania.mobileappsdk.http.httpservice.ZTHandler;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common part of the request builders: url, parameters, headers, and enqueue, which sends the
 * request on the SDK's OkHttp client and reports to a ZTAsynCallback. Every setter returns the
 * builder itself, typed as the concrete builder.
 */
public abstract class ZTRequestBuilder<B extends ZTRequestBuilder<B>> {

    protected String url;
    /**
     * Insertion order is kept, so parameters and headers are sent in the order they were added.
     * Adding a key again replaces its value in place.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Null leaves the callback's own choice of thread; set, it overrides it.
     */
    private Boolean mainDo;

    /**
     * The cast holds only when each subclass names itself as B, as in ZTGetBuilder extends
     * ZTRequestBuilder<ZTGetBuilder>.
     */
    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    /**
     * A null value is sent as an empty value.
     */
    public B addParams(String key, String value) {
        // A null key is dropped without notice.
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return self();
    }

    /**
     * Values other than strings are sent as their text; null values as empty values.
     */
    public B addParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                addParams(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return self();
    }

    /**
     * Entries with a null value are left out.
     */
    public B addHeader(Map<String, ?> headers) {
        if (headers != null) {
            for (Map.Entry<String, ?> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.headers.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return self();
    }

    /**
     * @param mainDo true delivers the callbacks on the main thread, false on the network thread
     */
    public B setMainDo(boolean mainDo) {
        this.mainDo = mainDo;
        return self();
    }

    protected Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header values such as the client info may carry non-ASCII text
            builder.addUnsafeNonAscii(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * The media type named by a Content-Type header given through addHeader, or the fallback.
     */
    protected MediaType contentType(String fallback) {
        // The header name is matched without regard to case. The first parseable Content-Type
        // wins, and an unparsable one is skipped.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                MediaType mediaType = MediaType.parse(entry.getValue());
                if (mediaType != null) {
                    return mediaType;
                }
            }
        }
        // Null when the fallback itself cannot be parsed.
        return MediaType.parse(fallback);
    }

    /**
     * The url with the parameters added to its query.
     */
    protected HttpUrl urlWithParams() {
        // A null url, an unparsable one, or one without an http or https scheme ends here.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("invalid url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return urlBuilder.build();
    }

    protected abstract Request buildRequest();

    /**
     * Sends the request asynchronously. onStart is called first, on the calling thread.
     */
    public void enqueue(ZTAsynCallback callback) {
        // Built first, so an invalid url throws here before the callback hears onStart.
        Request request = buildRequest();
        // Applied before anything is sent, so the choice holds for every later event of the
        // callback.
        if (mainDo != null) {
            callback.setMainDo(mainDo);
        }
        callback.onStart(request);
        // The client is chosen by the builder's simple class name, e.g. "ZTGetBuilder".
        Call call = ZTHttpService.getHttpClient(getClass().getSimpleName()).newCall(request);
        call.enqueue(callback);
    }

    /**
     * Wraps a request body so that the callback's onProgress hears of the bytes sent (isSending
     * true), on the thread the callback asked for.
     */
    protected static RequestBody withUploadProgress(final RequestBody body, final ZTAsynCallback callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                // Passing the length through keeps the Content-Length header. When it is -1
                // (unknown), the progress total is -1 as well.
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // A fresh count for each write, so if the body is written again the progress
                // restarts from 0.
                final long total = contentLength();
                Sink counting = new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // Counted only after the write succeeded, so bytes that failed to go out
                        // are never reported.
                        super.write(source, byteCount);
                        written += byteCount;
                        reportProgress(callback, written, total, true);
                    }
                };
                // Bytes reach the counting sink in chunks as the buffer empties, so onProgress
                // comes per chunk, not per byte.
                BufferedSink buffered = Okio.buffer(counting);
                body.writeTo(buffered);
                // Without this flush, the last buffered bytes and the final report (written ==
                // total) would not reach the sink.
                buffered.flush();
            }
        };
    }

    protected static void reportProgress(final ZTAsynCallback callback, final long current, final long total, final boolean isSending) {
        if (callback == null) {
            return;
        }
        // The values are captured now, and the main-thread report may run after more bytes have
        // been sent.
        if (callback.isMainDo()) {
            ZTHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(current, total, isSending);
                }
            });
        } else {
            callback.onProgress(current, total, isSending);
        }
    }
}
