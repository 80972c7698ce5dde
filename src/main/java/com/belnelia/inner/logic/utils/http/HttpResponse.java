package com.belnelia.inner.logic.utils.http;

import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

@Deprecated
public class HttpResponse{
	
	Response<byte[]> noHttpResponse;
	
	public HttpResponse(Response<byte[]> response){
		this.noHttpResponse = response;
	}
	
	public String getContentCharset() {
		if(noHttpResponse != null && noHttpResponse.getHeaders() != null){
			return noHttpResponse.getHeaders().getContentEncoding();
		}
		// Defaults to UTF-8 only when there is no response or no headers.
		return "UTF-8";
	}

	public InputStream getPayload() {
		if(noHttpResponse != null){
			// Wraps the stored bytes, so each call returns a new stream from the start.
			return  new ByteArrayInputStream(noHttpResponse.get());
		}else{
			return null;
		}
	}

	public Map<String, List<String>> getHeaders() {
		return noHttpResponse.getHeaders().toResponseHeaders();
	}

	public int getStatusCode() {
		if(noHttpResponse != null){
			return noHttpResponse.getHeaders().getResponseCode();
		}
		// 0 means no response object was given.
		return 0;
	}
}
