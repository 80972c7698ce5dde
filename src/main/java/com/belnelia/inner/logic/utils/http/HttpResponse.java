/*
 * Wraps a NoHttp byte-array response and reads its charset, body, headers and status code. A
 * missing response gives a UTF-8 charset, a null payload and a status of 0.
 */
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
			String contentType = noHttpResponse.getHeaders().getContentType();
			// The lowercase copy is used only to find "charset=", so the charset keeps its
			// original case.
			int index = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
			// For "text/html; charset=GBK; q=1", the text after the 8 characters of "charset=" is
			// "GBK; q=1", and splitting on ";" gives "GBK".
			if(index >= 0) return contentType.substring(index + 8).split(";")[0].trim();
		}
		// Defaults to UTF-8 when the Content-Type names no charset.
		return "UTF-8";
	}

	public InputStream getPayload() {
		if(noHttpResponse != null){
			// Each call wraps the same byte array in a new stream, so the body can be read again.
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
		return 0;
	}
}
