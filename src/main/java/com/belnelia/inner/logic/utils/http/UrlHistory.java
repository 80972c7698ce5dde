/*
 * Holds a URL with an expiry time; EnhCookieManager.domain replaces url with its host.
 */
package com.belnelia.inner.logic.utils.http;

public class UrlHistory  {

	long expireTime;
	String url;
	public UrlHistory(long expireTime, String url) {
		this.expireTime = expireTime;
		this.url = url;
	}

	public long getExpireTime() {
		return expireTime;
	}

	/**
	 * Takes an int, which is widened to the long field.
	 */
	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
