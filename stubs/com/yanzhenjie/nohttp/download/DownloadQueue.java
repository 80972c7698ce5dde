/*
 * Stand-in for the NoHttp library, which no registry here serves (see README.md): written from
 * this SDK's calls only.
 */
package com.yanzhenjie.nohttp.download;

import com.belnelia.logic.download.DownloadListener;
import com.belnelia.logic.download.DownloadRequest;
import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches files off the caller's thread, each whole with GET, and tells the listener by the number
 * it was added under: onStart, onProgress, then onFinish, onDownloadError or onCancel.
 */
public class DownloadQueue {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Set<Transfer> running = Collections.synchronizedSet(new HashSet<Transfer>());

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        executor.execute(new Transfer(what, request, listener));
    }

    /**
     * Stops every download under way; each reports onCancel.
     */
    public void cancelAll() {
        synchronized (running) {
            for (Transfer transfer : running) {
                transfer.cancel();
            }
        }
    }

    private class Transfer implements Runnable {
        final int what;
        final DownloadRequest request;
        final DownloadListener listener;
        volatile boolean canceled;
        volatile HttpURLConnection connection;

        Transfer(int what, DownloadRequest request, DownloadListener listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        void cancel() {
            canceled = true;
            if (connection != null) {
                connection.disconnect();
            }
        }

        /**
         * Listener calls come on this pool thread, not on the main thread where NoHttp posts them.
         */
        @Override
        public void run() {
            running.add(this);
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                Headers headers = new Headers(connection);
                if (headers.getResponseCode() >= 400) {
                    throw new IOException("response code " + headers.getResponseCode());
                }
                long allCount = connection.getContentLength();
                // This always reports a fresh start with no range offset, because no Range header
                // is ever sent; allCount is -1 when the server gives no length.
                listener.onStart(what, false, 0, headers, allCount);
                File file = new File(request.getUri().getPath());
                file.getParentFile().mkdirs();
                long start = System.currentTimeMillis();
                long count = 0;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!canceled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        count += n;
                        // Speed is bytes per second since the start: 16384 bytes after 500 ms
                        // gives 32768. Progress reads 0 while the length is unknown.
                        long speed = count * 1000 / Math.max(1, System.currentTimeMillis() - start);
                        listener.onProgress(what, allCount > 0 ? (int) (count * 100 / allCount) : 0, count, speed);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (canceled) {
                    listener.onCancel(what);
                } else {
                    listener.onFinish(what, file.getAbsolutePath());
                }
            } catch (Exception e) {
                if (canceled) {
                    listener.onCancel(what);
                } else {
                    listener.onDownloadError(what, e);
                }
            } finally {
                running.remove(this);
            }
        }
    }
}
