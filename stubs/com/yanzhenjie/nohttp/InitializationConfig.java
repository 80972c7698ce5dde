/*
 * Stand-in for the NoHttp library, which no registry here serves (see README.md): written from
 * this SDK's calls only.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;

/**
 * What NoHttp.initialize sets for every request: timeout, retries, the cache and the cookies.
 */
public class InitializationConfig {

    private final int connectionTimeout;
    private final int retry;
    private final DBCacheStore cacheStore;
    private final CookieManager cookieManager;

    private InitializationConfig(Builder builder) {
        connectionTimeout = builder.connectionTimeout;
        retry = builder.retry;
        cacheStore = builder.cacheStore;
        cookieManager = new CookieManager(builder.cookieStore, CookiePolicy.ACCEPT_ALL);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getRetry() {
        return retry;
    }

    public DBCacheStore getCacheStore() {
        return cacheStore;
    }

    /**
     * Requests send the cookies that it holds and keep those that come back.
     */
    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public static class Builder {
        private int connectionTimeout = 10000;
        private int retry;
        private DBCacheStore cacheStore;
        private CookieStore cookieStore;

        public Builder connectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder retry(int retry) {
            this.retry = retry;
            return this;
        }

        public Builder cacheStore(DBCacheStore cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        public Builder cookieStore(CookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
