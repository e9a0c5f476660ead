/*
 * Stand-in for the Alibaba Cloud HTTPDNS client (com.alibaba.sdk.android.httpdns), which Maven
 * Central does not serve. InitConfig holds the settings that HttpDns.getService applies to the
 * service of an account. The stand-in resolves through the platform's resolver (InetAddress) and
 * keeps its answers in memory only, so of these settings it uses enableExpiredIp (an old cached
 * address may still be handed out while a new lookup runs); HTTPS, the request timeout, the
 * ranking list and the real client's cache on disk (enableCacheIp) are only kept. Only the members that
 * com.quadania.mobileappsdk.http.httpservice.request.ZTOkHttpDns calls are here.
 */
package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.ranking.IPRankingBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InitConfig {

    private static final Map<String, InitConfig> CONFIGS = new ConcurrentHashMap<>();

    final boolean enableHttps;
    final int timeout;
    final boolean enableCacheIp;
    final boolean enableExpiredIp;
    final List<IPRankingBean> ipRankingList;

    private InitConfig(Builder builder) {
        enableHttps = builder.enableHttps;
        timeout = builder.timeout;
        enableCacheIp = builder.enableCacheIp;
        enableExpiredIp = builder.enableExpiredIp;
        ipRankingList = builder.ipRankingList;
    }

    /**
     * The config built for the account, or the defaults when none was.
     */
    static InitConfig forAccount(String accountId) {
        InitConfig config = accountId == null ? null : CONFIGS.get(accountId);
        return config != null ? config : new Builder().build();
    }

    public static class Builder {
        private boolean enableHttps = false;
        private int timeout = 2000;
        private boolean enableCacheIp = false;
        private boolean enableExpiredIp = false;
        private List<IPRankingBean> ipRankingList = new ArrayList<>();

        public Builder setEnableHttps(boolean enableHttps) {
            this.enableHttps = enableHttps;
            return this;
        }

        public Builder setTimeout(int timeoutMillis) {
            this.timeout = timeoutMillis;
            return this;
        }

        public Builder setEnableCacheIp(boolean enableCacheIp) {
            this.enableCacheIp = enableCacheIp;
            return this;
        }

        public Builder setEnableExpiredIp(boolean enableExpiredIp) {
            this.enableExpiredIp = enableExpiredIp;
            return this;
        }

        public Builder setIPRankingList(List<IPRankingBean> ipRankingList) {
            this.ipRankingList = ipRankingList == null ? new ArrayList<IPRankingBean>() : new ArrayList<>(ipRankingList);
            return this;
        }

        private InitConfig build() {
            return new InitConfig(this);
        }

        /**
         * Registers this config for the account; HttpDns.getService applies it when it creates
         * that account's service.
         */
        public void buildFor(String accountId) {
            if (accountId != null) {
                CONFIGS.put(accountId, build());
            }
        }
    }
}
