/*
 * Wraps the NoHttp library in a process-wide singleton for string and byte requests, image byte
 * caching and file downloads. init must run before get returns anything but null. It also sets
 * NoHttp's timeout, retry count, and database-backed cache and cookie stores, which the other
 * methods read. Requests go through mapping and applyRequestOptions; URLs registered with
 * addStrictUrl also get query parameters and checksum-signed headers built by buildChecksum. The
 * download methods share the what counter and the downloadTasks map keyed by URL, which holds back
 * a repeat of the same URL until a callback removes its entry.
 */
package com.belnelia.inner.logic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.cache.CacheEntity;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.tools.MultiValueMap;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.Env;
import com.belnelia.inner.logic.SdkConfig;
import com.belnelia.inner.util.MethodUtils;
import com.belnelia.logic.download.DownloadListener;
import com.belnelia.logic.download.DownloadRequest;
import com.belnelia.logic.download.Downloader;
import com.belnelia.logic.core.FrameEnv;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpManager {
	public static final String X_REQUESTED_WITH = "X-Requested-With";
	public static final String HTTP_POST = "POST";
	public static final String HTTP_GET = "GET";
	public static final String HTTP_HEAD = "HEAD";
	Context context;
	/**
	 * Sequence number last handed out by the download methods; it is incremented before each new
	 * download, so the first download returns 1.
	 */
	int what;
	/**
	 * Downloads in progress keyed by source URL; a repeated URL returns the existing request's
	 * sequence instead of starting again.
	 */
	HashMap<String, DownloadRequest> downloadTasks = new HashMap<>();
	/**
	 * Image bytes held through soft references so the garbage collector can reclaim them under
	 * memory pressure; getCacheBitmap drops entries whose referent has been cleared.
	 */
	HashMap<String, SoftReference<byte[]>> bitmapCache = new HashMap<>();
	/**
	 * Used as a set of URLs that receive signed parameters and headers; only the key is checked,
	 * and addStrictUrl always stores 1.
	 */
	HashMap<String, Integer> strictUrls = new HashMap<>();

	/**
	 * Callback shape matching the download queue's events; downloadVideo forwards all of them,
	 * downloadApk only finish and error.
	 */
	public static interface DLListener {
		public void onDownloadError(int what, Exception exception);
		public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);
		public void onProgress(int what, int progress, long fileCount, long speed);
		public void onFinish(int what, String filePath);
		public void onCancel(int what);
	}

	/**
	 * Stays null until init and again after close.
	 */
	static HttpManager instance;
	Downloader downloader;

	private HttpManager(Context context) {
		this.context = context;
		this.downloader = new Downloader();
	}

	/**
	 * Only the first call creates the instance and initializes NoHttp; later calls are ignored,
	 * even with a different context.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new HttpManager(context);
			NoHttp.initialize(InitializationConfig.newBuilder(context)
					// 连接超时时间
					.connectionTimeout(5000)
					// 全局默认的失败重试次数
					.retry(SdkConfig.httpConnectRetryTimes).cacheStore(new DBCacheStore(context))
					.cookieStore(new DBCookieStore(context))
					.build());
		}
	}

	/**
	 * Joins entries with non-blank keys as key=value pairs separated by &, in map iteration order
	 * and without URL-encoding. For example {a:"1", "":"x"} gives "a=1" because the blank key is
	 * skipped.
	 */
	public static String toUrlParams(Map<String, String> params) {
		if (params == null)
			return null;
		List<String> paramList = new ArrayList<>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!LangUtil.isBlank(entry.getKey())) {
				paramList.add(entry.getKey().concat("=").concat(LangUtil.replaceNull(entry.getValue())));
			}
		}
		return LangUtil.join(paramList, "&");
	}
	
	public static String appendUrlParams(String url, String paramString) {
		if(LangUtil.isBlank(url))
			return null;
		if(LangUtil.isBlank(paramString))
			return url;
		
		String[] urls = url.split(";");
		String _url = urls[0];
		if(_url.indexOf('?') == -1) {
			_url = _url.concat("?").concat(paramString);
		}else {
			if(!_url.endsWith("&")) {
				_url = _url.concat("&").concat(paramString);
			}else {
				_url = _url.concat(paramString);
			}
		}
		urls[0] = _url;
		return LangUtil.join(LangUtil.array2List(urls), ";");
	}

	public void addStrictUrl(String url) {
		Logger.e("addStrictUrl : " + url);
		strictUrls.put(url, 1);
	}

	/**
	 * Blocks the calling thread until the response arrives; returns the body bytes on success and
	 * null otherwise.
	 */
	public byte[] syncRequestByteArray(String url, Map<String, String> params, Map<String, String> headers,
			byte[] postdata, String mimeType, String method) {
		Request<byte[]> request = NoHttp.createByteArrayRequest(url, mapping(method));

		// postdata is not passed here, so for every URL the body is set only by the block below.
		applyRequestOptions(url, request, params, headers, null, null);

		if (postdata != null && postdata.length > 0) {
			request.setDefineRequestBody(new ByteArrayInputStream(postdata), mimeType);
		}

		Response<byte[]> response = NoHttp.startRequestSync(request);
		if (response.isSucceed()) {
			return response.get();
		}
		return null;
	}

	/**
	 * Checks the in-memory soft cache first, then NoHttp's persistent cache store keyed by the
	 * same URL; returns null when neither holds data.
	 */
	public byte[] getCacheBitmap(String url) {
		byte[] bytes = null;
		if (bitmapCache.containsKey(url)) {
			bytes = bitmapCache.get(url).get();
			if (bytes != null) {
				return bytes;
			} else {
				bitmapCache.remove(url);
			}
		}
		CacheEntity cacheEntry = NoHttp.getInitializeConfig().getCacheStore()
				.get(url);
		if (cacheEntry == null)
			return null;
		return cacheEntry.getData();
	}

	/**
	 * Returns the URL as a handle once its bytes are cached, or null for a blank URL or a failed
	 * request.
	 */
	public String downloadImage(String url, int requiredWidth, int requiredHeight, ImageView.ScaleType scaleType) {
		if (LangUtil.isBlank(url))
			return null;
		byte[] cacheBitmap = HttpManager.get().getCacheBitmap(url);
		if (cacheBitmap != null) {
			return url;
		}
		Request<byte[]> request = NoHttp.createByteArrayRequest(url, RequestMethod.GET);
		// Forces a network fetch; the result is stored only in the soft cache below, so later
		// getCacheBitmap calls find it there.
		request.setCacheMode(CacheMode.NONE_CACHE_REQUEST_NETWORK);
		Response<byte[]> rs = NoHttp.startRequestSync(request);
		if (rs.isSucceed()) {
			HttpManager.get().saveBitmapReference(url, rs.get());
			return url;
		}
		return null;
	}

	private Bitmap.Config getBitmapConfig() {
		return Bitmap.Config.ARGB_8888;
	}

	public void saveBitmapReference(String url, byte[] data) {
		if (data == null)
			return;

		SoftReference<byte[]> softReference = new SoftReference<byte[]>(data);
		bitmapCache.put(url, softReference);
	}

	public static void clearCookie() {
		NoHttp.getInitializeConfig().getCookieManager().getCookieStore().removeAll();
	}

	public static HttpManager get() {
		return instance;
	}

	/**
	 * Returns -1 when settings block APK downloads, the existing sequence for a URL already in
	 * progress, or a new sequence number otherwise. The transfer runs through Downloader; the
	 * NoHttp request created here is only kept in downloadTasks as the in-progress marker.
	 */
	public int downloadApk(final String url, final String path, final DLListener listener) {
		if (AdManager.getIt().getSettings().preventApkAd) {
			LogUtils.toast(this.context, "apk下载被阻止");
			return -1;
		}

		if (downloadTasks.containsKey(url)) {
			return downloadTasks.get(url).getSequence();
		}

		what++;
		LogUtils.publicToast(this.context, "apk开始下载");
		File file = new File(path);

		DownloadRequest request = NoHttp.createDownloadRequest(url, RequestMethod.GET,
				file.getParent(), file.getName(), true, false);
		downloadTasks.put(url, request);

		downloader.download(Uri.parse(url), Uri.fromFile(file), new DownloadListener() {

			@Override
			public void onComplete(DownloadRequest request) {
				// Removing the entry lets the same URL be downloaded again later.
				downloadTasks.remove(url);
				if (listener != null)
					listener.onFinish(1, request.getUri().toString());
				else {
					// without a listener, finish the file by renaming the temporary download
					if (path.endsWith(".tmp")) {
						// Example: /d/a.tmp becomes /d/a.apk; replace swaps every ".tmp"
						// occurrence in the path, not just the suffix.
						String newPath = path.replace(".tmp", ".apk");
						new File(path).renameTo(new File(newPath));
					}
				}
			}

			@Override
			public void onError(DownloadRequest request, int errorCode, String msg) {
				// The error code is passed where the listener's signature places the sequence
				// number.
				downloadTasks.remove(url);
				if (listener != null)
					listener.onDownloadError(errorCode, new RuntimeException(msg));
			}
		});

		return what;
	}

	public int downloadApk(String url, String path) {
		return downloadApk(url, path, null);
	}

	/**
	 * True from the start of a download until one of its callbacks removes the URL from
	 * downloadTasks.
	 */
	public boolean isApkDownloaded(String url) {
		if (!downloadTasks.containsKey(url))
			return false;
		return true;
	}

	/**
	 * get returns null until init runs again, and a new init initializes NoHttp again; all
	 * downloads in NoHttp's queue are cancelled.
	 */
	public static void close() {
		instance = null;
		NoHttp.getDownloadQueueInstance().cancelAll();
	}

	/**
	 * Plain GET with none of the strict-URL parameters or headers; returns null on failure.
	 */
	public String syncGet(String url) {
		Request<String> request = NoHttp.createStringRequest(url);
		Response<String> response = NoHttp.startRequestSync(request);
		if (response.isSucceed()) {
			return response.get();
		}
		return null;
	}

	/**
	 * Queues the request and returns null at once; the response reaches callback. Every request is
	 * queued with what value 1.
	 */
	public final String requestString(String url, Map<String, String> params, Map<String, String> requestHeaders, String method,
			final OnResponseListener<String> callback) {
		Request<String> request = NoHttp.createStringRequest(url, mapping(method));

		applyRequestOptions(url, request, params, requestHeaders, null, null);
		NoHttp.getRequestQueueInstance().add(1, request, callback);

		return null;
	}

	public final String syncRequestString(String url, Map<String, String> params, Map<String, String> requestHeaders,
			byte[] postdata, String mimeType, String method) {
		Request<String> request = NoHttp.createStringRequest(url, mapping(method));

		// Here postdata is passed, so for a non-strict URL the body is set inside
		// applyRequestOptions; the block below sets it for strict URLs as well.
		applyRequestOptions(url, request, params, requestHeaders, postdata, mimeType);

		if (postdata != null && postdata.length > 0) {
			request.setDefineRequestBody(new ByteArrayInputStream(postdata), mimeType);
		}

		Response<String> response = NoHttp.startRequestSync(request);
		if (response.isSucceed()) {
			return response.get();
		}

		return null;
	}

	// strict urls get the app parameters and signed headers; other requests only get the body
	private void applyRequestOptions(String url, Request request, Map<String, String> params,
			Map<String, String> requestHeaders, byte[] postdata, String mimeType) {
		// The caller's map gets h and hid put into it even for non-strict URLs, where they are
		// then not sent.
		boolean strictUrl = isStrictUrl(url);
		if (params == null)
			params = new HashMap<>();
		params.put("h", FrameEnv.get().getAppid());
		params.put("hid", AdManager.getIt().getSystemInfo().md5UserId);
		if (!strictUrl) {
			if (postdata != null) {
				request.setDefineRequestBody(new ByteArrayInputStream(postdata), mimeType);
			}
		} else {
			// Parameters are added before the checksum so that getParamKeyValues covers them,
			// together with any parameters already on the request.
			request.add((Map<String, Object>) (Map) params);
			if (request.getRequestMethod() != RequestMethod.GET) {
				request.addHeader("hid", AdManager.getIt().getSystemInfo().md5UserId);
			}
			// Must follow all parameter additions; anything added afterwards would not be covered
			// by ck.
			String ck = buildChecksum(request.getParamKeyValues());

			request.addHeader("sv", Env.sdkVer);
			request.addHeader("mb", "" + MethodUtils.canHandleAjax(context));
			request.addHeader("cv", "" + AdManager.getIt().getSettings().version);
			request.addHeader("ck", ck);
			request.addHeader("h", Env.load().appid);
		}

		// Caller headers are applied last, so they replace same-named headers set above. A
		// User-Agent key goes to setUserAgent, and a blank value sets an empty agent.
		if (requestHeaders != null && !requestHeaders.isEmpty()) {
			Set<String> keys = requestHeaders.keySet();
			for (String key : keys) {
				String val = requestHeaders.get(key);
				if (key.equalsIgnoreCase("User-Agent")) {
					if (val == null || LangUtil.isBlank(val))
						request.setUserAgent("");
					else
						request.setUserAgent(val);
				} else {
					request.setHeader(key, val);
				}
			}
		}
	}

	public boolean isStrictUrl(String url) {
		return !LangUtil.isBlank(url) && strictUrls.containsKey(url);
	}

	/**
	 * Case-insensitive; null or unknown names fall back to GET. For example "post" gives POST and
	 * "foo" gives GET.
	 */
	public static RequestMethod mapping(String method) {
		if (method == null)
			return RequestMethod.GET;
		switch (method.toUpperCase()) {
		case HTTP_POST:
			return RequestMethod.POST;
		case "PUT":
			return RequestMethod.PUT;
		case "DELETE":
			return RequestMethod.DELETE;
		case "HEAD":
			return RequestMethod.HEAD;
		case "PATCH":
			return RequestMethod.PATCH;
		case "OPTIONS":
			return RequestMethod.OPTIONS;
		case "TRACE":
			return RequestMethod.TRACE;
		default:
			return RequestMethod.GET;
		}
	}

	// md5 over the sorted, url-encoded parameters followed by "|" and the app secret
	final String buildChecksum(MultiValueMap<String, Object> map) {
		// A null or empty map gives an empty checksum, so the ck header is sent empty.
		if (map == null || map.isEmpty())
			return "";
		try {
			String[] keys = map.keySet().toArray(new String[0]);
			// Sorting makes the checksum independent of insertion order. For parameters b=2 and
			// a="x y", the hashed text is "a=x+y&b=2|" followed by the app secret.
			Arrays.sort(keys);
			String pem = keys[0] + "=";
			String fv = map.getFirstValue(keys[0]).toString();
			if (fv != null) {
				pem += URLEncoder.encode(fv, "UTF-8");
			}
			for (int i = 1; i < keys.length; i++) {
				pem += "&" + keys[i] + "=";
				// Only the first value of each key is signed; here it is cast to String, while the
				// first key's value goes through toString.
				fv = (String) map.getFirstValue(keys[i]);
				if (fv != null) {
					pem += URLEncoder.encode(fv, "UTF-8");
				}
			}
			pem += "|";
			fv = Env.load().appsecret;
			pem += fv;
			String ck = LangUtil.md5(pem);
			LogUtils.info("加密：" + ck);
			return ck;
		} catch (UnsupportedEncodingException e) {
			LogUtils.warn("生成checksum失败。", e);
			return "";
		}
	}

	/**
	 * Reads the first cv response header, the same name applyRequestOptions uses for the settings
	 * version it sends.
	 */
	public static String getHeaderFromResponse(Response response) {
		return response.getHeaders().getFirstValue("cv");
	}

	/**
	 * Copies each cookie as name=value into the WebView cookie manager under the request URL, so
	 * attributes such as path and expiry are not carried over.
	 */
	public static void syncCookieToWebview(Response rs) {
		Headers headers = rs.getHeaders();
		List<HttpCookie> cookies = headers.getCookies();
		if (cookies != null) {
			for (HttpCookie cookie : cookies) {
				CookieManager.getInstance().setCookie(rs.request().url(), cookie.getName() + "=" + cookie.getValue());
			}
		}
	}

	/**
	 * Like downloadApk but with no settings check. It runs on NoHttp's download queue, using the
	 * new sequence as its what value, and forwards every event to listener.
	 */
	public int downloadVideo(final String url, String path, final DLListener listener) {
		if (downloadTasks.containsKey(url)) {
			return downloadTasks.get(url).getSequence();
		}

		what++;
		LogUtils.publicToast(context, "video开始下载");
		File file = new File(path);

		DownloadRequest request = NoHttp.createDownloadRequest(url, RequestMethod.GET,
				file.getParent(), file.getName(), true, false);
		downloadTasks.put(url, request);

		NoHttp.getDownloadQueueInstance().add(what, request, new DownloadListener() {
			@Override
			public void onDownloadError(int what, Exception exception) {
				downloadTasks.remove(url);
				if (listener != null)
					listener.onDownloadError(what, exception);
			}

			@Override
			public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
				// Start and progress only forward the event; the URL stays registered in
				// downloadTasks.
				if (listener != null)
					listener.onStart(what, isResume, rangeSize, responseHeaders, allCount);
			}

			@Override
			public void onProgress(int what, int progress, long fileCount, long speed) {
				if (listener != null)
					listener.onProgress(what, progress, fileCount, speed);
			}

			@Override
			public void onFinish(int what, String filePath) {
				downloadTasks.remove(url);
				if (listener != null)
					listener.onFinish(what, filePath);
			}

			@Override
			public void onCancel(int what) {
				// Cancelling also frees the URL, so a later call starts a fresh download.
				downloadTasks.remove(url);
				if (listener != null)
					listener.onCancel(what);
			}
		});
		return what;
	}
}
