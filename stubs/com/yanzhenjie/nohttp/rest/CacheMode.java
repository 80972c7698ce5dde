/*
 * Stand-in for the NoHttp library, which no registry here serves (see README.md): written from
 * this SDK's calls only.
 */
package com.yanzhenjie.nohttp.rest;

public enum CacheMode {
    /**
     * Asks the network and keeps a successful answer in the cache store under the request's URL;
     * when the network fails, answers from that store.
     */
    DEFAULT,
    /**
     * The network alone.
     */
    NONE_CACHE_REQUEST_NETWORK
}
