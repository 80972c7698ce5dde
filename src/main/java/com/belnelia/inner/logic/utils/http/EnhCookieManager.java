/*
 * Keeps one CookieUnit per name, cached in memory and stored with Java serialization in a file
 * under AdManager's data root. A blank name defaults to the MD5 of the user id, in both loading
 * and saving. Loading checks the cache first, then the file, and falls back to a new empty unit.
 * Saving writes the file and updates the cache only on success. The class also reduces URL
 * histories to one entry per host, builds URLs from hosts, and compares timestamps by day.
 */
package com.belnelia.inner.logic.utils.http;

import com.belnelia.inner.ad.AdConstants;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.utils.LangUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 存储cookie
 * 
 */
@Deprecated
public class EnhCookieManager {
	/**
	 * Created lazily by get() with no locking.
	 */
	static EnhCookieManager instance;

	public static EnhCookieManager get() {
		if (instance == null) {
			instance = new EnhCookieManager();
		}
		return instance;
	}

	private EnhCookieManager() {
	}

	/**
	 * 按host去重，并将保留下来的记录的url替换为其host
	 */
	public HashSet<UrlHistory> domain(HashSet<UrlHistory> urlHistories) {
		HashSet<String> seenHosts = new HashSet<>();
		HashSet<UrlHistory> uniqueHistories = new HashSet<>();
		for (UrlHistory uh : urlHistories) {
			// 获取host
			String host = null;
			try {
				URL url = new URL(uh.getUrl());
				if (seenHosts.contains(url.getHost())) {
					continue;
				}
				seenHosts.add(url.getHost());
				host = url.getHost();

				if (host != null) {
					// This changes the caller's UrlHistory objects in place, not copies.
					uh.setUrl(host);
					uniqueHistories.add(uh);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return uniqueHistories;
	}

	public String makeSimpleUrl(String host) {
		if (host == null) {
			return null;
		}
		if (host.startsWith(".")) {
			return "http://www" + host;
		} else {
			return "http://" + host;
		}
	}

	/**
	 * 判断时间戳是否与当前时间不在同一天
	 */
	boolean isExpired(long timestamp) {
		long now = System.currentTimeMillis();
		// Integer division by ONE_DAY_MILLIS puts both times into buckets; two times a minute
		// apart count as different days if a bucket boundary falls between them.
		return (now / AdConstants.ONE_DAY_MILLIS) != (timestamp / AdConstants.ONE_DAY_MILLIS);
	}

	/**
	 * 获取整个CookieUnit表，包括httpCookies
	 */
	private CookieUnit loadCookieDirect(String dName) {
		if(LangUtil.isBlank(dName)){
			dName = LangUtil.md5(AdManager.getIt().getSystemInfo().userId);
		}
		CookieUnit cu = null;
		String filePath = AdManager.getIt().getDataRoot()+"/"+dName;
		File cookieFile = new File(filePath);

		// A cached key whose value is null skips the file read because of the else-if, and a new
		// empty unit is returned.
		if (cookieUnitCache.containsKey(dName)) {
			cu = cookieUnitCache.get(dName);
			if (cu != null) {
				return cu;

			}
		} else if (cookieFile.exists()) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(cookieFile);
				ois = new ObjectInputStream(fis);
				cu = (CookieUnit) ois.readObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OptionalDataException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
				// Only a file that deserializes to something other than a CookieUnit is deleted;
				// other read errors keep the file and return an empty unit.
				cookieFile.delete();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				//ensure release
				try {
					if (fis != null) {
						fis.close();
						fis = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (cu == null) {
			cu = new CookieUnit(new HashMap<String, String>());
		}
		return cu;
	}

	public boolean saveCookiesToFile(String dName, CookieUnit cu) {
		if (LangUtil.isBlank(dName)) {
			dName = LangUtil.md5(AdManager.getIt().getSystemInfo().userId);
		}
		String filePath = AdManager.getIt().getDataRoot()+"/"+dName;
		File cookieFile = new File(filePath);
		// An existing file is deleted and created again before writing, and a failure to create it
		// returns false before anything is written.
		if (cookieFile.exists()) {
			cookieFile.delete();
			try {
				cookieFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean success = true;
		try {
			fos = new FileOutputStream(cookieFile);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(cu);
			// The cache is updated only after writeObject succeeds, so a failed save leaves the
			// previous cached unit.
			cookieUnitCache.put(dName, cu);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			success = false;
		} catch (OptionalDataException e) {
			e.printStackTrace();
			success = false;
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
			success = false;
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
					fos = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * Keyed by the resolved name, after a blank name has been replaced; in this class only
	 * successful saves fill it.
	 */
	HashMap<String, CookieUnit> cookieUnitCache = new HashMap<>();

	/**
	 * Callback for when a cookie sync finishes.
	 */
	public interface CookieSyncListener {
		/**
		 * 同步完成时回调
		 */
		void onSyncDone();
	}
}
