/*
 * Answers a web view's requests for static files with responses loaded through one lazily built
 * OkHttp client. That client keeps a 50 MB disk cache under the app's cache folder. A request
 * passes only when it is a non-main-frame GET, or comes through the URL-only overload, and its
 * path ends in a listed extension. The client then fetches it, copying the page's request headers,
 * and the body is kept in memory as a Loaded. Anything that fails, or is not a 200 answer, returns
 * null, so the web view loads it itself. The last Loaded is kept per thread, so an immediate
 * repeat request for the same URL is answered without a second fetch.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads the static files of the Athena pages (scripts, style sheets, images, fonts) through an
 * HTTP client with a disk cache in the app's cache folder, which keeps them as long as their HTTP
 * cache headers allow. Pages, other methods and other files are left to the WebView (null).
 */
public class WebViewCacheInterceptor {

    private static final String TAG = "athena";
    private static final String CACHE_DIR = "athena_web_cache";
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private static final long CACHE_SIZE = 50L * 1024 * 1024;
    /**
     * Matched against the lower-cased text after the last dot of the URL path.
     */
    private static final Set<String> STATIC_EXTENSIONS = new HashSet<>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "svg", "ico",
            "woff", "woff2", "ttf", "otf", "eot"));

    private static volatile WebViewCacheInterceptor instance;

    private OkHttpClient client;

    /**
     * The browser callers ask twice in a row for the same request (once to test, once to use):
     * the second call gets a new response over the data loaded by the first one.
     */
    private final ThreadLocal<Loaded> lastLoaded = new ThreadLocal<>();

    public static WebViewCacheInterceptor getInstance() {
        if (instance == null) {
            synchronized (WebViewCacheInterceptor.class) {
                if (instance == null) {
                    instance = new WebViewCacheInterceptor();
                }
            }
        }
        return instance;
    }

    private WebViewCacheInterceptor() {
    }

    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        if (request == null || request.getUrl() == null || request.isForMainFrame()
                || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return intercept(view, request.getUrl().toString(), request.getRequestHeaders());
    }

    /**
     * This form has no method, frame or header information, so only the extension test applies and
     * no request headers are sent.
     */
    public WebResourceResponse interceptRequest(WebView view, String url) {
        return intercept(view, url, null);
    }

    private WebResourceResponse intercept(WebView view, String url, Map<String, String> headers) {
        if (view == null || !isStaticFile(url)) {
            return null;
        }
        // The kept entry is always taken off, so it serves at most one repeat. For example, a
        // first call loads and keeps the file, a second call for the same URL reuses it, and a
        // third call loads again.
        Loaded loaded = lastLoaded.get();
        lastLoaded.remove();
        if (loaded == null || !url.equals(loaded.url)) {
            loaded = load(view.getContext(), url, headers);
            if (loaded != null) {
                lastLoaded.set(loaded);
            }
        }
        return loaded == null ? null : loaded.toResponse();
    }

    private static boolean isStaticFile(String url) {
        // Only http and https URLs are fetched; other schemes are left to the web view.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name. For example, "/v1.2/page" is
        // rejected, while "/a/app.JS" gives the extension "js".
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        return STATIC_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * Synchronized, so threads racing on the first request share a single client and cache folder.
     * The application context is used for the cache folder.
     */
    private synchronized OkHttpClient getClient(Context context) {
        if (client == null) {
            File dir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
            client = new OkHttpClient.Builder()
                    .cache(new Cache(dir, CACHE_SIZE))
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private Loaded load(Context context, String url, Map<String, String> headers) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // the client unpacks compressed bodies itself
                    if (header.getKey() != null && header.getValue() != null
                            && !"Accept-Encoding".equalsIgnoreCase(header.getKey())) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
            Response response = getClient(context).newCall(builder.build()).execute();
            try {
                ResponseBody body = response.body();
                // Any other status, a 304 or an error included, goes back to the web view by
                // returning null.
                if (response.code() != 200 || body == null) {
                    return null;
                }
                Loaded loaded = new Loaded();
                loaded.url = url;
                // Reads the whole body into memory, so toResponse can make any number of streams
                // over it.
                loaded.data = body.bytes();
                MediaType type = body.contentType();
                if (type != null) {
                    loaded.mimeType = type.type() + "/" + type.subtype();
                    Charset charset = type.charset();
                    loaded.encoding = charset == null ? null : charset.name();
                } else {
                    // When the server gives no content type, the type is guessed from the URL's
                    // extension. If no guess exists, the file is left to the web view.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    loaded.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (loaded.mimeType == null) {
                        return null;
                    }
                }
                for (String name : response.headers().names()) {
                    // The body is already unpacked and whole, so the original encoding and length
                    // headers would no longer describe it.
                    if (!"Content-Encoding".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)
                            && !"Transfer-Encoding".equalsIgnoreCase(name)) {
                        loaded.headers.put(name, response.header(name));
                    }
                }
                Log.d(TAG, "interceptRequest: " + url + (response.cacheResponse() != null ? " (cache)" : ""));
                return loaded;
            } finally {
                // Closing releases the connection after the body has been read, on every path
                // including the early null return.
                response.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "interceptRequest: " + url + " " + e.getMessage());
            return null;
        }
    }

    private static class Loaded {
        String url;
        String mimeType;
        String encoding;
        byte[] data;
        final Map<String, String> headers = new HashMap<>();

        WebResourceResponse toResponse() {
            // The status is always 200 because only 200 answers are kept.
            return new WebResourceResponse(mimeType, encoding, 200, "OK", headers, new ByteArrayInputStream(data));
        }
    }
}
