/*
 * Stand-in for the Alibaba Cloud HTTPDNS client (com.alibaba.sdk.android.httpdns), which Maven
 * Central does not serve. HttpDnsService resolves host names to IPv4 addresses through the
 * platform's own resolver (InetAddress) on a background thread and keeps the answers in memory
 * for TTL_MILLIS. getIPv4ForHostAsync never blocks: it answers from that cache (null on a miss)
 * and starts a lookup when the entry is missing or old. Only the members that
 * com.quadania.mobileappsdk.http.httpservice.request.ZTOkHttpDns calls are here.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpDnsService {

    private static final String TAG = "HttpDns";

    /**
     * How long a resolved address counts as fresh.
     */
    static final long TTL_MILLIS = 60 * 1000L;

    private static final class Entry {
        final String ip;
        final long resolvedAt;

        Entry(String ip, long resolvedAt) {
            this.ip = ip;
            this.resolvedAt = resolvedAt;
        }
    }

    private final Context context;
    private final InitConfig config;
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();
    private final Set<String> resolving = ConcurrentHashMap.newKeySet();
    private final List<String> preResolveHosts = new ArrayList<>();
    private final ExecutorService resolver = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "httpdns-resolver");
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile boolean logEnabled;
    private boolean networkCallbackRegistered;

    HttpDnsService(Context context, InitConfig config) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Starts a background lookup of each host now.
     */
    public void setPreResolveHosts(ArrayList<String> hosts) {
        if (hosts == null) {
            return;
        }
        synchronized (preResolveHosts) {
            preResolveHosts.clear();
            preResolveHosts.addAll(hosts);
        }
        for (String host : hosts) {
            resolveInBackground(host);
        }
    }

    /**
     * With true, the pre-resolve hosts are looked up again whenever the default network comes up
     * (needs a context and the network state permission; without them nothing is registered).
     */
    public synchronized void setPreResolveAfterNetworkChanged(boolean enable) {
        if (!enable || networkCallbackRegistered || context == null) {
            return;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return;
            }
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    List<String> hosts;
                    synchronized (preResolveHosts) {
                        hosts = new ArrayList<>(preResolveHosts);
                    }
                    cache.clear();
                    for (String host : hosts) {
                        resolveInBackground(host);
                    }
                }
            });
            networkCallbackRegistered = true;
        } catch (RuntimeException e) {
            log("network callback not registered: " + e);
        }
    }

    /**
     * The cached IPv4 address of the host, or null when none is cached (or it is old and expired
     * addresses are not allowed). A missing or old entry starts a background lookup.
     */
    public String getIPv4ForHostAsync(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        Entry entry = cache.get(host);
        // Freshness uses the fixed 60 s TTL_MILLIS here, whereas the Alibaba client goes by the
        // TTL that each HTTPDNS server answer carries.
        boolean fresh = entry != null && System.currentTimeMillis() - entry.resolvedAt < TTL_MILLIS;
        if (!fresh) {
            resolveInBackground(host);
        }
        if (entry == null) {
            return null;
        }
        return fresh || config.enableExpiredIp ? entry.ip : null;
    }

    private void resolveInBackground(final String host) {
        if (host == null || host.isEmpty() || !resolving.add(host)) {
            return;
        }
        resolver.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = null;
                    for (InetAddress address : InetAddress.getAllByName(host)) {
                        if (address instanceof Inet4Address) {
                            ip = address.getHostAddress();
                            break;
                        }
                    }
                    if (ip != null) {
                        cache.put(host, new Entry(ip, System.currentTimeMillis()));
                    }
                    log("resolved " + host + " -> " + ip);
                } catch (UnknownHostException e) {
                    log("cannot resolve " + host + ": " + e.getMessage());
                } finally {
                    resolving.remove(host);
                }
            }
        });
    }

    private void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
