/*
 * Serializable record of one set of cookies: the cookie values, their expiry times by name,
 * separate HTTP cookies, and the creation time. removeExpiredCookies prunes cookies and
 * cookieExpires together by expiry, while httpCookies is only added to, through addHttpCookies.
 */
package com.belnelia.inner.logic.utils.http;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CookieUnit implements Serializable {
	/**
	 * A fixed id keeps stored units readable by Java serialization as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4470332762896954016L;
	
	HashMap<String, Long> cookieExpires = new HashMap<>();
	long lastSaveTime;
	HashMap<String, String> cookies = new HashMap<>();
	HashMap<String, String> httpCookies = new HashMap<>();

	public CookieUnit(HashMap<String, String> cookies) {
		// Keeps the caller's map itself, so later changes through either reference are seen by
		// both.
		this.cookies = cookies;

		lastSaveTime = System.currentTimeMillis();
	}	

	/**
	 * Drops cookies whose expiry time is before now, with their entries in cookieExpires.
	 */
	public void removeExpiredCookies() {

		Set<String> keyset = cookieExpires.keySet();

		// An explicit iterator is used so that it.remove() can delete during the loop without a
		// ConcurrentModificationException.
		Iterator<String> it = keyset.iterator();

		long curtime = System.currentTimeMillis();

		while (it.hasNext()) {
			String key = it.next();

			// For example, an expiry of 1000 with now at 2000 removes the name from both maps;
			// cookies with no expiry entry are never pruned here.
			if (cookieExpires.get(key) < curtime) {
				cookies.remove(key);
				it.remove();
			}
		}
	}

	public HashMap<String, String> getHttpCookies(){
		return httpCookies;
	}
	
	public void addHttpCookies(Map<String, String> cookies) {
		if(cookies!=null){
			httpCookies.putAll(cookies);
		}
	}

	@Override
	public String toString() {
		return "CookieUnit{" +
				"cookieExpires=" + cookieExpires +
				", lastSaveTime=" + lastSaveTime +
				", cookies=" + cookies +
				", httpCookies=" + httpCookies +
				'}';
	}
}
