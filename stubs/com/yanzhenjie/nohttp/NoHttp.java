/*
 * Stand-in for the NoHttp library, which no registry here serves (see README.md): written from
 * this SDK's calls only.
 */
package com.yanzhenjie.nohttp;

import com.belnelia.logic.download.DownloadRequest;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.nio.charset.Charset;

public class NoHttp {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static InitializationConfig config;
    private static RequestQueue requestQueue;
    private static DownloadQueue downloadQueue;

    public static void initialize(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    public static InitializationConfig getInitializeConfig() {
        return config;
    }

    public static Request<String> createStringRequest(String url) {
        return createStringRequest(url, RequestMethod.GET);
    }

    /**
     * The answer is read as UTF-8 text.
     */
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(byte[] data) {
                return new String(data, UTF_8);
            }
        };
    }

    public static Request<byte[]> createByteArrayRequest(String url) {
        return createByteArrayRequest(url, RequestMethod.GET);
    }

    public static Request<byte[]> createByteArrayRequest(String url, RequestMethod method) {
        return new Request<byte[]>(url, method) {
            @Override
            protected byte[] parse(byte[] data) {
                return data;
            }
        };
    }

    /**
     * Blocks until the answer is in.
     */
    public static <T> Response<T> startRequestSync(Request<T> request) {
        return request.execute(config);
    }

    public static synchronized RequestQueue getRequestQueueInstance() {
        if (requestQueue == null) {
            // Threads here are unbounded, one pooled thread per waiting request, while NoHttp's
            // default request queue runs three.
            requestQueue = new RequestQueue();
        }
        return requestQueue;
    }

    /**
     * The method and range flags are not used: the file is fetched whole with GET.
     */
    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String folder,
                                                        String fileName, boolean isRange, boolean isDeleteOld) {
        // isDeleteOld is ignored as well: a file already at that path is truncated and written
        // again.
        return new DownloadRequest(url, new File(folder, fileName));
    }

    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (downloadQueue == null) {
            // Downloads get the same unbounded pool, while NoHttp's default download queue has
            // three threads.
            downloadQueue = new DownloadQueue();
        }
        return downloadQueue;
    }
}
