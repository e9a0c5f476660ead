/*
 * Stand-in for the Alibaba Cloud HTTPDNS client (com.alibaba.sdk.android.httpdns), which Maven
 * Central does not serve. IPRankingBean names a host and the port on which the real client ranks
 * that host's addresses by connect speed. The stand-in resolves through the platform's resolver
 * and keeps the resolver's order, so it ranks nothing. Only the members that
 * com.quadania.mobileappsdk.http.httpservice.request.ZTOkHttpDns calls are here.
 */
package com.alibaba.sdk.android.httpdns.ranking;

public class IPRankingBean {

    public IPRankingBean(String hostName, int port) {
    }
}
