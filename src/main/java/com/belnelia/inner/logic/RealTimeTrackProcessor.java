/*
 * Lazily created singleton that fires tracking GET requests and runs background tasks on one
 * shared pool. send stamps the parameters with the current time and requests each url split out of
 * the input, dropping any exception from splitting or requesting. shutdown stops the pool and
 * clears the instance, so the next get builds a new one.
 */
package com.belnelia.inner.logic;

import android.os.AsyncTask;

import com.yanzhenjie.nohttp.RequestMethod;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RealTimeTrackProcessor {

    /**
     * With an unbounded queue, tasks wait once the three core threads are busy, so a fourth thread
     * is never started and the keep-alive does not come into play.
     */
    ExecutorService cachedThreadPool = new ThreadPoolExecutor(3, 4, 30, TimeUnit.NANOSECONDS, new LinkedBlockingQueue<Runnable>());
    static RealTimeTrackProcessor instance;

    private RealTimeTrackProcessor() {

    }

    public static RealTimeTrackProcessor get() {
        if (instance == null) {
            instance = new RealTimeTrackProcessor();
        }
        return instance;
    }

    public static void shutdown() {
        if (instance != null) {
            // shutdownNow interrupts running tasks and drops queued ones.
            instance.cachedThreadPool.shutdownNow();
            instance = null;
        }
    }

    public void send(String url, Map<String, String> GETParams, Map<String, String> requestHeaders) {
        if (LangUtil.isBlank(url)) {
            return;
        }
        // The caller's map is changed in place and keeps the timestamp key afterwards; a null map
        // is swapped for a new one.
        if (GETParams == null) {
            GETParams = new HashMap<String, String>();
        }
        //每次请求带上时间戳
        GETParams.put("timestamp", getTimeStamp());
        try {
            String[] urlArray = LangUtil.splitUrlArray(url);
            if (urlArray != null) {
                for (String singleUrl : urlArray) {
                    // Every split url shares the same map and therefore the same timestamp.
                    HttpManager.get().requestString(singleUrl, GETParams, requestHeaders, RequestMethod.GET.name(), null);
                }
            }
        } catch (Exception e) {
        }
    }

    private String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public void execute(Runnable runnable) {
        cachedThreadPool.execute(runnable);
    }

    public void executeAsyncTask(AsyncTask asyncTask, Object value) {
        asyncTask.executeOnExecutor(cachedThreadPool, value);
    }
}
