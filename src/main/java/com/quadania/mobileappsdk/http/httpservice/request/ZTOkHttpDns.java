/*
 * Supplies OkHttp host resolution backed by an HttpDNS service, with the system resolver as
 * fallback. A lazily created singleton configures the service once, in its constructor. That setup
 * ranks IPs for every host in ZTSafeHostVerifier.safeHosts and pre-resolves a fixed set of hosts.
 * lookup puts the HttpDNS address first and appends the system results, or uses only the system
 * resolver when HttpDNS has no address yet.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.ranking.IPRankingBean;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import okhttp3.Dns;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZTOkHttpDns implements Dns {

    private static final Dns SYSTEM = Dns.SYSTEM;
    private static final String aliDNSAppid = "YOUR_HTTPDNS_ACCOUNT_ID";
    private static ZTOkHttpDns instance;

    HttpDnsService httpdns;

    private ZTOkHttpDns(Context context){
        initHttpDNSConfig(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static ZTOkHttpDns getInstance(Context context){
        if(instance == null){
            instance = new ZTOkHttpDns(context);
        }
        return instance;
    }

    public void initHttpDNSConfig(Context context){
        Log.i("OkHttpDns","initHttpDNSConfig:start");
        try {
            // Reads safeHosts once, here, so later changes to that array do not alter the ranking
            // list.
            ArrayList<IPRankingBean> ipRankingBeans = new ArrayList<>();
            for (String domain : ZTSafeHostVerifier.safeHosts) {
                ipRankingBeans.add(new IPRankingBean(domain, 443));
            }
            // The config uses HTTPS to the DNS service, a 10000 ms timeout, and cached and expired
            // IPs. Any Throwable is caught so that getService below still runs if building the
            // config fails.
            new InitConfig.Builder()
                    .setEnableHttps(true)
                    .setTimeout(10000)
                    .setEnableCacheIp(true)
                    .setEnableExpiredIp(true)
                    .setIPRankingList(ipRankingBeans)
                    .buildFor(aliDNSAppid);
        } catch (Throwable t){
            t.toString();
        }

        httpdns = HttpDns.getService(context, aliDNSAppid);
        // Any non-empty "config.sdk.log" value in user info turns on HttpDNS logging.
        if(!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config.sdk.log"))){
            httpdns.setLogEnabled(true);
        }
        // These hosts are resolved ahead of first use, and again after each network change because
        // of the next call.
        String [] pre_host_str_array = {ZTConsts.Config.CONFIG_V4_LOGIN_HOST,ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST,ZTConsts.Config.CONFIG_SDK_APIS_HOST,ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST,"beacon.vendor.example"};
        ArrayList<String> pre_host_list = new ArrayList<>(Arrays.asList(pre_host_str_array));
        httpdns.setPreResolveHosts(pre_host_list);//预解析热点域名
        httpdns.setPreResolveAfterNetworkChanged(true);

        Log.i("OkHttpDns","initHttpDNSConfig:end");
    }
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> inetAddresses;
        GiantSDKLog.getInstance().i("OkHttpDns","lookup:"+host);
        // The async call returns an address it already has, or null instead of waiting, which is
        // why the null branch exists.
        String ip = httpdns.getIPv4ForHostAsync(host);
        GiantSDKLog.getInstance().i("OkHttpDns","lookup:ip-"+ip);
        if (ip != null) {
            // ip is an address literal, so getAllByName parses it rather than querying DNS. The
            // HttpDNS address comes first, and the system results follow, possibly repeating it.
            inetAddresses = new ArrayList<>(Arrays.asList(InetAddress.getAllByName(ip)));
            GiantSDKLog.getInstance().d("OkHttpDns","inetAddresses:"+inetAddresses);
            inetAddresses.addAll(SYSTEM.lookup(host));
            GiantSDKLog.getInstance().d("OkHttpDns","lookupinetAddresses:"+inetAddresses);
            return inetAddresses;
        } else {    //失效情况返回
            // An UnknownHostException from the system resolver propagates to OkHttp.
            return SYSTEM.lookup(host);
        }
    }
}
