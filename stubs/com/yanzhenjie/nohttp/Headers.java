/*
 * Stand-in for the NoHttp library, which no registry here serves (see README.md): written from
 * this SDK's calls only.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.tools.LinkedMultiValueMap;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP headers, names matched without case; for a response, also its status code.
 */
public class Headers extends LinkedMultiValueMap<String, String> {

    private int responseCode;

    public Headers() {
        super(new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER));
    }

    /**
     * The status and headers of the connection's response.
     */
    public Headers(HttpURLConnection connection) throws IOException {
        this();
        responseCode = connection.getResponseCode();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                add(header.getKey(), header.getValue());
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContentEncoding() {
        return getFirstValue("Content-Encoding");
    }

    public String getContentType() {
        return getFirstValue("Content-Type");
    }

    /**
     * The cookies of the Set-Cookie headers.
     */
    public List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<>();
        List<String> values = getValues("Set-Cookie");
        if (values != null) {
            for (String value : values) {
                cookies.addAll(HttpCookie.parse(value));
            }
        }
        return cookies;
    }

    public Map<String, List<String>> toResponseHeaders() {
        return new LinkedHashMap<>(source);
    }
}
