package com.quadania.mobileappsdk.http.httpservice.interceptor;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

/**
 * Writes down the steps of each call (DNS, connect, TLS, response) with the milliseconds since
 * the call started. When a call fails its record is kept, and getCallLog() returns the record of
 * the last failed call, for the network error report.
 */
public class ZTEventListener extends EventListener {

    /**
     * A new listener for each call, so every call has its own log and start time.
     */
    public static final Factory FACTORY = new Factory() {
        @Override
        public EventListener create(Call call) {
            return new ZTEventListener();
        }
    };

    /**
     * Only the last failure is kept, and each callFailed replaces it. It is volatile so a reader
     * on another thread sees the whole new string.
     */
    private static volatile String sLastFailedCallLog = "";

    private final StringBuilder mLog = new StringBuilder();
    private long mStartNanos;

    /**
     * The record of the last failed call, or "" when no call has failed yet.
     */
    public static String getCallLog() {
        return sLastFailedCallLog;
    }

    private synchronized void record(String step) {
        // Whole milliseconds, truncated. For example, 2,500,000 ns gives 2ms.
        long elapsedMs = (System.nanoTime() - mStartNanos) / 1000000L;
        if (mLog.length() > 0) {
            mLog.append('|');
        }
        mLog.append(elapsedMs).append("ms ").append(step);
    }

    @Override
    public void callStart(Call call) {
        // Set before the first step is recorded. Otherwise elapsed times would be measured from 0
        // instead of the call's start.
        mStartNanos = System.nanoTime();
        record("callStart " + call.request().method() + " " + call.request().url());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        record("dnsStart " + domainName);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        record("dnsEnd " + inetAddressList);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        record("connectStart " + inetSocketAddress);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        record("secureConnectEnd " + (handshake != null ? handshake.tlsVersion() : null));
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // A failed route is logged, but the call may still succeed on another address. Only
        // callFailed keeps the record.
        record("connectFailed " + inetSocketAddress + " " + ioe);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        record("responseHeadersEnd " + response.code());
    }

    @Override
    public void callEnd(Call call) {
        record("callEnd");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        record("callFailed " + ioe);
        // Uses the same lock as record, so no step is appended while the text is copied.
        synchronized (this) {
            sLastFailedCallLog = mLog.toString();
        }
    }
}
