/*
 * Forwards deprecated synchronous HTTP helpers to the shared HttpManager singleton and downloads
 * images with NoHttp. The GET and POST helpers all end in HttpManager.syncRequestString, whose
 * arguments are url, params, headers, body, content type and method in that order; each caller
 * passes null for the slots it does not need. downloadImage blocks on NoHttp.startRequestSync and
 * hands the bytes to HttpManager instead of returning them, giving back the url as the lookup key.
 */
package com.belnelia.inner.logic;

import android.content.Context;

import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.http.HttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

@Deprecated
public abstract class HttpSupport {

    /**
     * GET请求
     */
    @Deprecated
    public static final String HTTP_GET = "GET";

    /**
     * POST请求
     */
    @Deprecated
    public static final String HTTP_POST = "POST";

    @Deprecated
    public static void addStrictUrl(String url) {
        // Only forwards to HttpManager; what a strict url changes is decided there.
        HttpManager.get().addStrictUrl(url);
    }

    /**
     * 请求的基础方法
     *
     * @param url         请求url
     * @param headers     请求头
     * @param params      请求参数
     * @param body        提交的内容
     * @param contentType 编码方式
     * @param httpMethod  请求类型
     */
    @Deprecated
    public final String request(String url, Map<String, String> headers, Map<String, String> params, byte[] body, String contentType,
                                String httpMethod, boolean supportGzip) {
        // httpMethod is upper-cased before forwarding, so "post" becomes "POST"; a null httpMethod
        // throws NullPointerException here.
        return HttpManager.get().syncRequestString(url, params, headers, body, contentType, httpMethod.toUpperCase());
    }

    /**
     * 向请求的接口发送的Cookies
     *
     * @return 返回Cookies，默认为null
     */
    @Deprecated
    public Map<String, String> getCookies() {
        return null;
    }

    /**
     * 是否可以访问网络
     *
     * @return true 可以请求 ; false不可以请求
     */
    protected boolean canAccessNetwork() {
        return true;
    }

    /**
     * 返回一个新的HttpClient
     *
     * @param context 上下文
     */
    @Deprecated
    public static HttpClient getHttpClient(Context context) {
        return new HttpClient();
    }

    /**
     * 使用utf-8的form表单提交的方式
     *
     * @param url    地址
     * @param params 参数
     * @return 请求的结果
     */
    @Deprecated
    public final String post(String url, Map<String, String> params) {
        // A null parameter string falls through to the last line, which posts with no body and no
        // content type.
        String str = HttpManager.toUrlParams(params);
        if (str != null) {
            Logger.d("buildRequestParam setContent: " + str);
            try {
                // Every Java platform must support UTF-8, so the catch branch should not run; if
                // it did, null is returned instead of an exception.
                byte[] body = str.getBytes("UTF-8");
                // The charset name "UTF-8" fills the content-type slot, so that is what
                // HttpManager receives as the content type.
                return HttpManager.get().syncRequestString(url, null, null, body, "UTF-8", HTTP_POST);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        return HttpManager.get().syncRequestString(url, null, null, null, null, HTTP_POST);
    }

    /**
     * POST提交内容
     *
     * @param url         地址
     * @param headers     请求头
     * @param body        提交的内容
     * @param contentType 编码方式
     * @return 请求的结果
     */
    @Deprecated
    public final String post(String url, Map<String, String> headers, byte[] body, String contentType, boolean supportGzip) {
        return HttpManager.get().syncRequestString(url, null, headers, body, contentType, HTTP_POST);
    }

    /**
     * 进行get请求获取数据返回
     *
     * @param url 地址
     * @return 请求结果
     */
    @Deprecated
    public final String get(String url) {
        // Sends no headers, params or body; the method string is already upper-case.
        return request(url, null, null, null, null, HTTP_GET, true);
    }

    /**
     * 下载图片
     *
     * @param url 下载图片地址
     *
     * @return 成功时返回图片地址，失败时返回null
     */
    public String downloadImage(String url, File file) {
        return downloadImage(url, file, null);
    }

    /**
     * 下载图片
     *
     * @param url            下载图片地址
     * @param imageBitmapDir 未使用
     *
     * @return 成功时返回图片地址，失败时返回null
     */
    public String downloadImage(String url, File imageBitmapDir, String headUrl) {
        if (LangUtil.isBlank(url)) {
            return null;
        }
        Request<byte[]> request = NoHttp.createByteArrayRequest(url);
        request.setCacheMode(CacheMode.DEFAULT);
        // Blocks the calling thread until the response or a failure arrives.
        Response<byte[]> response = NoHttp.startRequestSync(request);
        if (response.isSucceed()) {
            Logger.d("下载图片，是否来自缓存: " + response.isFromCache() + "，耗时：" + response.getNetworkMillis());
            // The bytes are kept by HttpManager under the url, so returning the url gives callers
            // the key to look them up.
            HttpManager.get().saveBitmapReference(url, response.get());
            return url;
        } else {
            // Only the response code is logged on failure; the caller just sees null.
            Logger.d("downloadImage: " + response.responseCode());
        }
        return null;
    }
}
