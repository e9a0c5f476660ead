package com.quadania.mobileappsdk.http.httpservice.request;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * GET request whose body is saved to a file. The download progress reaches the callback's
 * onProgress (isSending false). Once the file is complete the callback gets the response with the
 * file's absolute path as its body text; a response that is not 2xx is handed over unchanged.
 */
public class ZTDownloadBuilder extends ZTRequestBuilder<ZTDownloadBuilder> {

    private File destFile;

    public ZTDownloadBuilder destFile(File destFile) {
        this.destFile = destFile;
        return this;
    }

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

    @Override
    public void enqueue(final ZTAsynCallback callback) {
        if (destFile == null) {
            throw new IllegalStateException("no file to save the download to");
        }
        final File target = destFile;
        Request request = buildRequest();
        callback.onStart(request);
        ZTHttpService.getHttpClient("ZTDownloadBuilder").newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    callback.onResponse(call, response);
                    return;
                }
                try {
                    save(response, target, callback);
                } catch (IOException e) {
                    callback.onFailure(call, e);
                    return;
                }
                ResponseBody pathBody = ResponseBody.create(MediaType.parse("text/plain; charset=utf-8"), target.getAbsolutePath());
                callback.onResponse(call, response.newBuilder().body(pathBody).build());
            }
        });
    }

    private static void save(Response response, File target, ZTAsynCallback callback) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response body");
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = body.contentLength();
        long current = 0;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(target);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                reportProgress(callback, current, total, false);
            }
            out.flush();
        } finally {
            out.close();
            body.close();
        }
    }
}
