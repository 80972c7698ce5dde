package com.belnelia.inner.logic.utils.http;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayInputStream;

@Deprecated
public class HttpRequestBuilder{
	
	Request<byte[]> request;
	
	int[] expectCodes;
	/**
	 * Instantiates a new http request builder.
	 * 
	 * @param url
	 *            the url
	 * @param isPost
	 *            the is post
	 */
	public HttpRequestBuilder(String url, boolean isPost) {
		request = NoHttp.createByteArrayRequest(url, isPost ? RequestMethod.POST : RequestMethod.GET);
	}


	/**
	 * Sets the request body.
	 * 
	 * @param body
	 *            the body bytes
	 * @param contentType
	 *            the content type
	 * @return this builder
	 */
	public HttpRequestBuilder content(byte[] body, String contentType) {
		// A null or empty body is ignored, and the request goes out without one.
		if (body != null && body.length > 0) {
			ByteArrayInputStream bais = new ByteArrayInputStream(body);
			request.setDefineRequestBody(bais, contentType);
		}
		return this;
	}

	/**
	 * Header.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 * @return this builder
	 */
	public HttpRequestBuilder header(String key, String value) {
		request.setHeader(key, value);
		return this;
	}

	/**
	 * Set the response code value.
	 * 
	 * @param codes
	 *            the integer expect status code for server response
	 * @return this builder
	 */
	public HttpRequestBuilder expect(int... codes) {
		// execute() accepts only these codes. If expect() is never called, every response is
		// rejected.
		this.expectCodes = codes;
		return this;
	}

	/**
	 * Execute.
	 * 
	 * @return the http response
	 * @throws HttpClientException
	 *             if the request fails or the response code is not expected
	 */
	public HttpResponse execute() throws HttpClientException {
		/*
		 * Use noHttp.
		 */
		Response<byte[]> noResponse = NoHttp.startRequestSync(request);
		// startRequestSync above blocks the calling thread until the request ends.
		if(noResponse.isSucceed()){
			int code = noResponse.getHeaders().getResponseCode();
			if(expectCodes != null){
				for(int expectCode : expectCodes){
					if(expectCode == code) return new HttpResponse(noResponse);
				}
			}
			// Reached when the code is not in expectCodes, including when expect() was never
			// called.
			throw new HttpClientException("response code got unexpected "+ code, noResponse.getException());
		} else{
			throw new HttpClientException("failed", noResponse.getException());
		}
		
	}
}
