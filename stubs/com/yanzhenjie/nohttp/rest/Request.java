/*
 * Stand-in for the NoHttp library, which no registry here serves (see README.md): written from
 * this SDK's calls only.
 */
package com.yanzhenjie.nohttp.rest;

import com.belnelia.logic.Utils.FileUtil;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.cache.CacheEntity;
import com.yanzhenjie.nohttp.tools.LinkedMultiValueMap;
import com.yanzhenjie.nohttp.tools.MultiValueMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request, sent with HttpURLConnection. The request is itself the map of its parameters,
 * which go into the URL's query.
 */
public abstract class Request<T> extends LinkedMultiValueMap<String, Object> {

    private final String url;
    private final RequestMethod method;
    private final Headers headers = new Headers();
    private CacheMode cacheMode = CacheMode.DEFAULT;
    private InputStream body;
    private String contentType;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * The answer's body as this request's result type.
     */
    protected abstract T parse(byte[] data);

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setDefineRequestBody(InputStream body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void add(Map<String, Object> params) {
        for (Map.Entry<String, Object> param : params.entrySet()) {
            add(param.getKey(), param.getValue());
        }
    }

    public void addHeader(String key, String value) {
        headers.add(key, value);
    }

    public void setHeader(String key, String value) {
        headers.set(key, value);
    }

    public void setUserAgent(String userAgent) {
        headers.set("User-Agent", userAgent);
    }

    public MultiValueMap<String, Object> getParamKeyValues() {
        return this;
    }

    /**
     * Sends the request, trying again on an I/O failure as often as the config says; what
     * NoHttp.startRequestSync runs.
     */
    public Response<T> execute(InitializationConfig config) {
        long start = System.currentTimeMillis();
        try {
            byte[] bodyBytes = body == null ? null : readAll(body);
            for (int attempt = 0; ; attempt++) {
                try {
                    HttpURLConnection connection = connect(config, bodyBytes);
                    Headers responseHeaders = new Headers(connection);
                    InputStream in = responseHeaders.getResponseCode() >= 400
                            ? connection.getErrorStream() : connection.getInputStream();
                    byte[] data = in == null ? new byte[0] : readAll(in);
                    config.getCookieManager().put(connection.getURL().toURI(), connection.getHeaderFields());
                    // NoHttp's DEFAULT mode follows HTTP cache headers and revalidates with 304
                    // answers; here every answer under 300 is stored and no validators are sent.
                    if (cacheMode == CacheMode.DEFAULT && responseHeaders.getResponseCode() < 300) {
                        config.getCacheStore().put(url, new CacheEntity(data));
                    }
                    return new Response<>(this, parse(data), responseHeaders, null, false,
                            System.currentTimeMillis() - start);
                } catch (IOException e) {
                    if (attempt >= config.getRetry()) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            // This fall-back on failure is what NoHttp keeps for
            // REQUEST_NETWORK_FAILED_READ_CACHE. The cached answer has empty headers and a time of
            // 0.
            CacheEntity cached = cacheMode == CacheMode.DEFAULT ? config.getCacheStore().get(url) : null;
            if (cached != null) {
                return new Response<>(this, parse(cached.getData()), new Headers(), null, true, 0);
            }
            return new Response<>(this, null, new Headers(), e, false, System.currentTimeMillis() - start);
        }
    }

    private HttpURLConnection connect(InitializationConfig config, byte[] bodyBytes) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, List<Object>> param : entrySet()) {
            for (Object value : param.getValue()) {
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        }
        // Parameters go into the URL whatever the method. NoHttp instead writes them as a form
        // body for methods that carry one when no body is defined.
        String fullUrl = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl).openConnection();
        // No read timeout is set, so reads wait without limit; NoHttp's config has a read timeout
        // as well.
        connection.setConnectTimeout(config.getConnectionTimeout());
        connection.setRequestMethod(method.name());
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            for (String value : header.getValue()) {
                connection.addRequestProperty(header.getKey(), value);
            }
        }
        Map<String, List<String>> cookies = config.getCookieManager()
                .get(connection.getURL().toURI(), new HashMap<String, List<String>>());
        for (Map.Entry<String, List<String>> cookie : cookies.entrySet()) {
            for (String value : cookie.getValue()) {
                connection.addRequestProperty(cookie.getKey(), value);
            }
        }
        if (bodyBytes != null) {
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(bodyBytes);
            out.close();
        }
        return connection;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            return FileUtil.readStream(in);
        } finally {
            in.close();
        }
    }
}
