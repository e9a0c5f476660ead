/*
 * Stand-in for the Alibaba Cloud HTTPDNS client (com.alibaba.sdk.android.httpdns), which Maven
 * Central does not serve. The real client asks Alibaba's HTTPDNS servers for a host's addresses;
 * this stand-in is a small working replacement that resolves through the platform's own resolver
 * (InetAddress), so a hosts file or the system DNS decide. Only the members that
 * com.quadania.mobileappsdk.http.httpservice.request.ZTOkHttpDns calls are here.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDns {

    private static final Map<String, HttpDnsService> SERVICES = new HashMap<>();

    /**
     * One service per account, created on first use with the config built for that account.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new HttpDnsService(context, InitConfig.forAccount(accountId));
            SERVICES.put(accountId, service);
        }
        return service;
    }
}
