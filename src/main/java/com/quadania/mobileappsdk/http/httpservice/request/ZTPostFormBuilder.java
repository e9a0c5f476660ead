/*
 * Builds a multipart form POST from the shared parameters and from files kept in two parallel
 * lists. When it is sent through enqueue, the body is wrapped so the callback hears upload
 * progress. enqueue has to store the callback before the base class calls buildRequest, which
 * reads it. The url is used unchanged, and the parameters never go into the query.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POST request as multipart/form-data: each parameter is a form field, each added file a file part
 * under its field name (one name may carry several files, e.g. "upload[]"). The upload progress
 * reaches the callback's onProgress.
 */
public class ZTPostFormBuilder extends ZTRequestBuilder<ZTPostFormBuilder> {

    /**
     * Parallel to files: index i of both lists describes one part, so addFile only ever appends to
     * both together.
     */
    private final List<String> fileNames = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private ZTAsynCallback progressCallback;

    /**
     * A null name or file is skipped silently, and a repeated name adds another part instead of
     * replacing the earlier one.
     */
    public ZTPostFormBuilder addFile(String name, File file) {
        if (name != null && file != null) {
            fileNames.add(name);
            files.add(file);
        }
        return this;
    }

    @Override
    public void enqueue(ZTAsynCallback callback) {
        // Must come before super.enqueue, because that calls buildRequest, which only adds
        // progress reporting when this field is set.
        progressCallback = callback;
        super.enqueue(callback);
    }

    @Override
    protected Request buildRequest() {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Guesses from the file's extension only, e.g. photo.png gives image/png; an unknown
            // extension gives null, and the part falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            // The file is only read when the body is written, so a missing file fails the call
            // then, not here.
            multipart.addFormDataPart(fileNames.get(i), file.getName(), RequestBody.create(mediaType, file));
        }
        RequestBody body = multipart.build();
        if (progressCallback != null) {
            body = withUploadProgress(body, progressCallback);
        }
        return new Request.Builder().url(url).headers(buildHeaders()).post(body).build();
    }
}
