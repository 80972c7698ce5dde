/*
 * Each call returns a new builder for the URL: post passes true to select POST, and get passes
 * false to select GET.
 */
package com.belnelia.inner.logic.utils.http;

@Deprecated
public class HttpClient {

	public HttpRequestBuilder post(String url) {
		return new HttpRequestBuilder(url, true);
	}

	public HttpRequestBuilder get(String url) {
		return new HttpRequestBuilder(url, false);
	}

}
