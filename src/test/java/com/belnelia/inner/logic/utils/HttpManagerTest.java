/*
 * Runs HttpManager, HttpSupport and RealTimeTrackProcessor against a local TestServer. Before each
 * test the SDK is started through SdkTestSupport, so settings, app id and system info exist, and
 * it is stopped afterwards. The tests cover method and body passing, signing of strict URLs,
 * tracking pings, image caching, APK and video downloads, the preventApkAd setting, and cancelling
 * a download on close. Asynchronous callbacks are funnelled into blocking queues polled with a
 * ten-second limit, so a missing callback fails an assertion instead of hanging the run.
 */
package com.belnelia.inner.logic.utils;

import android.content.Context;
import android.widget.ImageView;

import com.belnelia.TestServer;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.HttpSupport;
import com.belnelia.inner.logic.RealTimeTrackProcessor;
import com.belnelia.inner.logic.SdkTestSupport;
import com.belnelia.logic.Utils.FileUtil;
import com.belnelia.stubs.SettingsServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /**
     * The (byte) cast wraps, so the values cycle through all 256 byte values; index 300 holds
     * (byte) 300 = 44. A truncated or shifted copy therefore fails assertArrayEquals.
     */
    static final byte[] DATA = new byte[100000];

    static {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) i;
        }
    }

    final Context context = RuntimeEnvironment.getApplication();
    SettingsServer settingsServer;
    TestServer server;

    @Before
    public void setUp() throws Exception {
        // Settings version 3, which later comes back as the cv header of signed requests.
        settingsServer = SdkTestSupport.start(context, "{\"version\":3}");
        // A fresh TestServer per test; paths without an answer() reply "ok", which the assertions
        // below rely on.
        server = new TestServer();
    }

    @After
    public void tearDown() {
        // Stops the SDK and clears AdManager.it, so the next test starts again from setAppId.
        SdkTestSupport.stop(context, settingsServer);
        server.stop();
    }

    @Test
    public void requestsCarryTheirMethodAndBody() throws Exception {
        HttpManager http = HttpManager.get();
        // Null params and headers; the body, its content type and the method name are passed
        // explicitly.
        assertEquals("ok", http.syncRequestString(server.url("/post"), null, null, "hi".getBytes(), "text/plain", "POST"));
        TestServer.Exchange post = server.take();
        assertEquals("POST", post.method);
        assertEquals("hi", post.body);
        assertEquals("text/plain", post.headers.getFirst("Content-Type"));

        server.answer("/bytes", 200, new byte[]{1, 2, 3});
        // With a null body the method string alone sets the verb, and the queued answer comes back
        // as raw bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, http.syncRequestByteArray(server.url("/bytes"), null, null, null, null, "PUT"));
        assertEquals("PUT", server.take().method);

        assertEquals("ok", http.syncGet(server.url("/get")));
        assertEquals("GET", server.take().method);

        // a URL that is not strict gets neither the parameters nor the signature
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // The answer arrives on a callback thread, so each callback puts a value on the queue for
        // the test thread to poll.
        http.requestString(server.url("/async"), params, null, "GET", new OnResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                answers.add(response.get());
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                answers.add("failed");
            }
        });
        assertEquals("ok", answers.poll(10, TimeUnit.SECONDS));
        TestServer.Exchange async = server.take();
        assertNull(async.query);
        assertNull(async.headers.getFirst("ck"));

        server.stop();
        // With the server stopped, syncGet yields null rather than throwing.
        assertNull(http.syncGet(server.url("/gone")));
    }

    @Test
    public void strictUrlIsSignedWithTheAppSecret() throws Exception {
        String url = server.url("/strict");
        // Registering the URL as strict makes the client add the h and hid parameters and sign the
        // request.
        HttpSupport.addStrictUrl(url);
        Map<String, String> params = new HashMap<>();
        params.put("b", "x y");
        params.put("a", "1");
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Extra", "v");
        assertEquals("ok", HttpManager.get().syncRequestString(url, params, headers, null, null, "GET"));

        String hid = AdManager.getIt().getSystemInfo().md5UserId;
        // Expected signed text: parameters in key order with URL-encoded values, then h (the app
        // id) and hid (md5UserId). "x y" encodes to "x+y", giving "a=1&b=x+y&h=app-1&hid="
        // followed by the hash.
        String signed = "a=1&b=" + URLEncoder.encode("x y", "UTF-8") + "&h=" + SdkTestSupport.APP_ID + "&hid=" + hid;
        TestServer.Exchange exchange = server.take();
        // Both sides are compared as sorted pairs, so only the set of query pairs matters, not the
        // order the server received them in.
        assertEquals(Arrays.asList(signed.split("&")), Arrays.asList(sorted(exchange.query.split("&"))));
        // ck is the MD5 of the signed text, a pipe and the app secret, here text ending in
        // "|secret-1".
        assertEquals(FileUtil.md5(signed + "|" + SdkTestSupport.APP_SECRET), exchange.headers.getFirst("ck"));
        // Besides the signature, strict requests carry sv, mb, cv (the settings version, 3 from
        // setUp) and h, and the caller's own headers are kept.
        assertEquals("1.3.0", exchange.headers.getFirst("sv"));
        assertEquals("1", exchange.headers.getFirst("mb"));
        assertEquals("3", exchange.headers.getFirst("cv"));
        assertEquals(SdkTestSupport.APP_ID, exchange.headers.getFirst("h"));
        assertEquals("v", exchange.headers.getFirst("X-Extra"));

        // a POST is signed over the same parameters
        assertEquals("ok", HttpManager.get().syncRequestString(url, params, null, "p".getBytes(), "text/plain", "POST"));
        exchange = server.take();
        assertEquals("p", exchange.body);
        assertEquals(FileUtil.md5(signed + "|" + SdkTestSupport.APP_SECRET), exchange.headers.getFirst("ck"));
    }

    /**
     * Sorts in place and returns the same array, so it can be used inside an expression.
     */
    static String[] sorted(String[] items) {
        Arrays.sort(items);
        return items;
    }

    @Test
    public void trackingPingReachesEveryUrlWithATimestamp() throws Exception {
        HttpManager.get().addStrictUrl(server.url("/t1"));
        HttpManager.get().addStrictUrl(server.url("/t2"));
        Map<String, String> params = new HashMap<>();
        params.put("k", "v");
        // A ';'-separated string sends one request per URL. send also puts a "timestamp" entry
        // into the caller's params map, which the loop below reads back to match each query.
        RealTimeTrackProcessor.get().send(server.url("/t1") + ";" + server.url("/t2"), params, null);

        String paths = "";
        // The two pings may arrive in either order, so their paths are concatenated and checked
        // for both.
        for (int i = 0; i < 2; i++) {
            TestServer.Exchange ping = server.take();
            assertEquals("GET", ping.method);
            assertTrue(ping.query, ping.query.contains("k=v"));
            assertTrue(ping.query, ping.query.contains("timestamp=" + params.get("timestamp")));
            paths += ping.path;
        }
        assertTrue(paths, paths.contains("/t1") && paths.contains("/t2"));
    }

    @Test
    public void imagesComeBackFromTheCacheByUrl() throws Exception {
        String url = server.url("/img.png");
        String kept = server.url("/kept.png");
        server.answer("/img.png", 200, DATA);
        server.answer("/kept.png", 200, DATA);

        // The sized download returns the URL it was given and leaves the bytes retrievable through
        // getCacheBitmap on this same HttpManager.
        assertEquals(url, HttpManager.get().downloadImage(url, 10, 10, ImageView.ScaleType.CENTER));
        assertArrayEquals(DATA, HttpManager.get().getCacheBitmap(url));
        // An empty anonymous subclass is enough to reach HttpSupport's downloadImage.
        assertEquals(kept, new HttpSupport() {
        }.downloadImage(kept, null));

        // a new HttpManager has only NoHttp's cache, which downloadImage(url, w, h, …) leaves out
        HttpManager.close();
        HttpManager.init(context);
        assertArrayEquals(DATA, HttpManager.get().getCacheBitmap(kept));
        assertNull(HttpManager.get().getCacheBitmap(url));
    }

    @Test
    public void apkDownloadSavesTheServedFile() throws Exception {
        server.answer("/app.apk", 200, DATA);
        File dir = context.getCacheDir();
        // Given a path ending in .tmp, the finished file turns up as a.apk beside it. This
        // overload takes no listener, so the test polls for the file up to 500 times every 20 ms,
        // about 10 s.
        HttpManager.get().downloadApk(server.url("/app.apk"), new File(dir, "a.tmp").getPath());
        File apk = new File(dir, "a.apk");
        for (int i = 0; i < 500 && !apk.exists(); i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(DATA, read(apk));

        Events events = new Events();
        File b = new File(dir, "b.apk");
        HttpManager.get().downloadApk(server.url("/app.apk"), b.getPath(), events);
        // With a listener, finish reports the target as a file Uri string rather than a plain
        // path.
        assertEquals("finish " + android.net.Uri.fromFile(b), events.next());
        assertArrayEquals(DATA, read(b));

        // A 404 ends in onDownloadError instead of a saved file.
        server.answer("/missing.apk", 404, new byte[0]);
        HttpManager.get().downloadApk(server.url("/missing.apk"), new File(dir, "c.apk").getPath(), events);
        assertEquals("error", events.next());
    }

    @Test
    public void preventApkAdStopsApkDownloads() throws Exception {
        SdkTestSupport.stop(context, settingsServer);
        // Restarts the SDK with settings that turn preventApkAd on, under version 4 rather than
        // setUp's 3.
        settingsServer = SdkTestSupport.start(context, "{\"version\":4,\"preventApkAd\":true}");

        // -1 signals the refusal, and poll() finding no exchange shows that the server was never
        // contacted.
        assertEquals(-1, HttpManager.get().downloadApk(server.url("/app.apk"), context.getCacheDir() + "/d.apk"));
        assertNull(server.poll());
    }

    @Test
    public void videoDownloadReportsStartProgressAndFinish() throws Exception {
        // a failed download can be asked for again
        server.answer("/v.mp4", 404, new byte[0]);
        File file = new File(context.getCacheDir(), "v.mp4");
        Events events = new Events();
        HttpManager.get().downloadVideo(server.url("/v.mp4"), file.getPath(), events);
        assertEquals("error", events.next());

        server.answer("/v.mp4", 200, DATA);
        // The same URL and file are asked for again after the failure, now answered with DATA.
        HttpManager.get().downloadVideo(server.url("/v.mp4"), file.getPath(), events);

        // allCount equals the full length served, 100000.
        assertEquals("start " + DATA.length, events.next());
        String event;
        // Any number of progress events, including none, may come before the first other event,
        // which must be finish with the absolute path; if nothing arrives, next() gives "nothing"
        // and the assertion fails instead of waiting forever.
        while ((event = events.next()).startsWith("progress")) {
            assertTrue(event, event.length() > 0);
        }
        assertEquals("finish " + file.getAbsolutePath(), event);
        assertArrayEquals(DATA, read(file));
    }

    @Test
    public void closeCancelsTheVideoDownload() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // The handler announces twice DATA's length, sends only DATA, then blocks until release,
        // so the download is still mid-stream when HttpManager is closed.
        server.server.createContext("/stall", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, DATA.length * 2);
                OutputStream out = exchange.getResponseBody();
                out.write(DATA);
                out.flush();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                exchange.close();
            }
        });
        Events events = new Events();
        try {
            HttpManager.get().downloadVideo(server.url("/stall"), context.getCacheDir() + "/s.mp4", events);
            assertEquals("start " + DATA.length * 2, events.next());
            // Closing HttpManager during the stalled transfer must end the download in onCancel,
            // not in error or finish.
            HttpManager.close();
            String event;
            while ((event = events.next()).startsWith("progress")) {
                assertTrue(event, event.length() > 0);
            }
            assertEquals("cancel", event);
        } finally {
            // Releases the blocked handler even when an assertion fails, so its exchange gets
            // closed.
            release.countDown();
        }
    }

    /**
     * Reads the whole file, closing the stream even if reading fails.
     */
    static byte[] read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return FileUtil.readStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Turns each DLListener callback into a string on a queue, "start N", "progress P", "finish
     * path", "error" or "cancel", for tests to take in order.
     */
    static class Events implements HttpManager.DLListener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        String next() throws InterruptedException {
            // Waits at most 10 s; on timeout it returns "nothing", so the comparison fails with a
            // readable value.
            String event = events.poll(10, TimeUnit.SECONDS);
            return event == null ? "nothing" : event;
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            events.add("error");
        }

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {
            events.add("start " + allCount);
        }

        @Override
        public void onProgress(int what, int progress, long fileCount, long speed) {
            events.add("progress " + progress);
        }

        @Override
        public void onFinish(int what, String filePath) {
            events.add("finish " + filePath);
        }

        @Override
        public void onCancel(int what) {
            events.add("cancel");
        }
    }
}
