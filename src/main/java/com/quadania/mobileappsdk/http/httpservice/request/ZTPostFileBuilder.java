package com.quadania.mobileappsdk.http.httpservice.request;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

/**
 * POST request whose body is one file's bytes. Its media type is the Content-Type header if one
 * was added, else guessed from the file name. Parameters go to the url's query. The upload
 * progress reaches the callback's onProgress.
 */
public class ZTPostFileBuilder extends ZTRequestBuilder<ZTPostFileBuilder> {

    private File file;
    private ZTAsynCallback progressCallback;

    public ZTPostFileBuilder addFile(File file) {
        this.file = file;
        return this;
    }

    @Override
    public void enqueue(ZTAsynCallback callback) {
        progressCallback = callback;
        super.enqueue(callback);
    }

    @Override
    protected Request buildRequest() {
        if (file == null) {
            throw new IllegalStateException("no file to post");
        }
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("invalid url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        String guessed = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = contentType(guessed != null ? guessed : "application/octet-stream");
        RequestBody body = RequestBody.create(mediaType, file);
        if (progressCallback != null) {
            body = withUploadProgress(body, progressCallback);
        }
        return new Request.Builder().url(urlBuilder.build()).headers(buildHeaders()).post(body).build();
    }
}
