/*
 * Stand-in for the NoHttp library, which no registry here serves (see README.md): written from
 * this SDK's calls only.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {

    private final Request<T> request;
    private final T result;
    private final Headers headers;
    private final Exception exception;
    private final boolean fromCache;
    private final long networkMillis;

    Response(Request<T> request, T result, Headers headers, Exception exception, boolean fromCache, long networkMillis) {
        this.request = request;
        this.result = result;
        this.headers = headers;
        this.exception = exception;
        this.fromCache = fromCache;
        this.networkMillis = networkMillis;
    }

    /**
     * The request that this answers.
     */
    public Request<T> request() {
        return request;
    }

    /**
     * True when an answer came, whatever its status code.
     */
    public boolean isSucceed() {
        return exception == null;
    }

    public T get() {
        return result;
    }

    public int responseCode() {
        return headers.getResponseCode();
    }

    public Headers getHeaders() {
        return headers;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public long getNetworkMillis() {
        return networkMillis;
    }

    public Exception getException() {
        return exception;
    }
}
