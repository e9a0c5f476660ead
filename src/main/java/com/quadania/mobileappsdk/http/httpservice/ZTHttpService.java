/*
 * Owns the one shared OkHttpClient used for SDK requests and hands out request builders. A host
 * app may inject its own client and Application through initZtHttpClient. Otherwise getHttpClient
 * builds a client lazily, with the SDK's event listener, hostname verifier, DNS, TLS setup and a
 * small connection pool. Call initZtHttpClient before the first getHttpClient, because the built
 * client's DNS takes the Application stored there.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.app.Application;
import android.support.annotation.Keep;
import android.util.Log;

import com.quadania.mobileappsdk.http.httpservice.https.ZTHttps;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import com.quadania.mobileappsdk.http.httpservice.https.ZTTrustManager;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.request.ZTDownloadBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTOkHttpDns;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBodyBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFileBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Keep
public class ZTHttpService {
    /**
     * Read only when the client is built, so set it before the first getHttpClient to add
     * body-level logging of requests and responses.
     */
    public static boolean isDebug;


    private static OkHttpClient mZtOkHttpClient;
    private static Application mApplication;

    /**
     * 初始化OkHttpClient实例
     */
    public static void initZtHttpClient(OkHttpClient okHttpClient, Application application) {
        // The first non-null client wins, but later calls still replace the Application.
        if (mZtOkHttpClient == null) {
            mZtOkHttpClient = okHttpClient;
        }
        mApplication = application;
    }

    /**
     * 返回OkHttpClient
     */
    public static OkHttpClient getHttpClient(String description) {
        try {
            return mZtOkHttpClient == null ? init(false) : mZtOkHttpClient;
        } catch (Throwable e) {
            // If building the client throws, building is tried once more, and a second failure
            // propagates to the caller.
            return init(false);
        }

    }

    private static OkHttpClient init(boolean autoUpload) {
        // Fast path: an injected or already built client is returned without taking the lock.
        if (mZtOkHttpClient != null) {
            return mZtOkHttpClient;
        }
        synchronized (ZTHttpService.class) {
            Log.i("ZTHttpService", "getHttpClient-init:" + autoUpload);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            try {
                // If the event listener can't be attached, the error is logged and the client is
                // built without it.
                builder.eventListenerFactory(ZTEventListener.FACTORY);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            builder.hostnameVerifier(new ZTSafeHostVerifier());
            // Keeps at most 3 idle connections, each for up to 2 minutes.
            builder.connectionPool(new ConnectionPool(3, 2, TimeUnit.MINUTES));
            // Uses the Application set by initZtHttpClient, which is null if that has not run yet.
            builder.dns(ZTOkHttpDns.getInstance(getApplication()));
            ZTTrustManager ztTrustManager = ZTHttps.getZtTrustManager(false);
            builder.sslSocketFactory(ZTHttps.createSSLSocketFactory(ztTrustManager), ztTrustManager);
            builder.build();
            if (isDebug) {
                HttpLoggingInterceptor mHttpLoggingInterceptor = new HttpLoggingInterceptor();
                mHttpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(mHttpLoggingInterceptor);
            }
            mZtOkHttpClient = builder.build();
        }
        return mZtOkHttpClient;
    }

    public static Application getApplication() {
        return mApplication;
    }


    /**
     * Cancels every queued and running call whose request tag equals the given tag; the client
     * must already exist and tag must be non-null.
     */
    public static void cancelByTag(Object tag) {
        // the dispatcher returns read-only lists, so collect into a mutable copy
        List<Call> calls = new ArrayList<>(mZtOkHttpClient.dispatcher().queuedCalls());
        calls.addAll(mZtOkHttpClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }


    /**
     * Each factory returns a new builder, so builders are not shared between requests.
     */
    public static ZTPostBuilder post() {
        return new ZTPostBuilder();
    }

    public static ZTGetBuilder get() {
        return new ZTGetBuilder();
    }

    public static ZTPostFileBuilder postFile() {
        return new ZTPostFileBuilder();
    }

    public static ZTPostBodyBuilder postBody() {
        return new ZTPostBodyBuilder();
    }

    public static ZTPostFormBuilder postForm() {
        return new ZTPostFormBuilder();
    }

    public static ZTDownloadBuilder download() {
        return new ZTDownloadBuilder();
    }
}
