/*
 * Tests HttpManager's cookie handling, EnhCookieManager, and the older HttpSupport and HttpClient
 * request path against a local TestServer, with the SDK started before each test and stopped after
 * it. A Set-Cookie reply must be copied into WebView's CookieManager and replayed on later
 * requests until clearCookie. EnhCookieManager must reduce URLs to hosts, build simple URLs and
 * save cookies under the SDK data root. HttpClient must return payload and charset and report
 * unexpected statuses or failed connections as HttpClientException.
 */
package com.belnelia.inner.logic.utils.http;

import android.content.Context;
import android.webkit.CookieManager;

import com.belnelia.TestServer;
import com.belnelia.inner.logic.AdManager;
import com.belnelia.inner.logic.HttpSupport;
import com.belnelia.inner.logic.SdkTestSupport;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.logic.Utils.FileUtil;
import com.belnelia.stubs.SettingsServer;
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
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    final Context context = RuntimeEnvironment.getApplication();
    SettingsServer settingsServer;
    TestServer server;

    @Before
    public void setUp() throws Exception {
        settingsServer = SdkTestSupport.start(context, "{\"version\":3}");
        server = new TestServer();
    }

    @After
    public void tearDown() {
        SdkTestSupport.stop(context, settingsServer);
        server.stop();
    }

    @Test
    public void cookiesAreKeptHandedToTheWebViewAndCleared() throws Exception {
        // The arguments after the body are header name and value pairs added to the reply.
        server.answer("/login", 200, "in".getBytes(), "Set-Cookie", "sid=abc; Path=/");
        final BlockingQueue<Response<String>> answers = new LinkedBlockingQueue<>();
        HttpManager.get().requestString(server.url("/login"), null, null, "GET", new OnResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                answers.add(response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
        // Removes the login exchange from the server's queue, so the later take() calls see the
        // following requests.
        server.take();
        HttpManager.syncCookieToWebview(answers.poll(10, TimeUnit.SECONDS));
        // CookieManager returns only name=value; the Path attribute is not part of the result.
        assertEquals("sid=abc", CookieManager.getInstance().getCookie(server.url("/login")));

        HttpManager.get().syncGet(server.url("/next"));
        // The cookie kept by the HTTP layer is sent back on the next request to the same host.
        assertEquals("sid=abc", server.take().headers.getFirst("Cookie"));
        HttpManager.clearCookie();
        HttpManager.get().syncGet(server.url("/next"));
        assertNull(server.take().headers.getFirst("Cookie"));
    }

    @Test
    public void enhCookieManagerKeepsOneRecordAHostAndSavesUnderTheDataRoot() throws Exception {
        EnhCookieManager manager = EnhCookieManager.get();
        HashSet<UrlHistory> histories = new HashSet<>();
        histories.add(new UrlHistory(1, "http://a.com/x"));
        histories.add(new UrlHistory(2, "http://a.com/y"));
        histories.add(new UrlHistory(3, "https://b.org/"));
        histories.add(new UrlHistory(4, "not a url"));
        HashSet<String> hosts = new HashSet<>();
        // Hosts are gathered into a set, so this checks which hosts come back, a.com and b.org
        // with nothing for "not a url", not how many records there are.
        for (UrlHistory history : manager.domain(histories)) {
            hosts.add(history.getUrl());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("a.com", "b.org")), hosts);

        // A leading dot gains "www" and the http scheme, a bare host gains only the scheme, and
        // null gives null.
        assertEquals("http://www.x.com", manager.makeSimpleUrl(".x.com"));
        assertEquals("http://x.com", manager.makeSimpleUrl("x.com"));
        assertNull(manager.makeSimpleUrl(null));

        HashMap<String, String> cookies = new HashMap<>(Collections.singletonMap("sid", "abc"));
        // Saved with a null first argument; the file lies in AdManager's data root, named by
        // LangUtil.md5 of the system userId, and holds a serialized CookieUnit.
        assertTrue(manager.saveCookiesToFile(null, new CookieUnit(cookies)));
        File file = new File(AdManager.getIt().getDataRoot(), LangUtil.md5(AdManager.getIt().getSystemInfo().userId));
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        assertEquals(cookies, ((CookieUnit) in.readObject()).cookies);
        in.close();
    }

    @Test
    public void deprecatedClientReturnsTheAnswer() throws Exception {
        HttpSupport support = new HttpSupport() {
        };
        assertEquals("ok", support.get(server.url("/get")));
        assertEquals("GET", server.take().method);

        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        // post form-encodes the map into the body, here "a=1".
        assertEquals("ok", support.post(server.url("/form"), params));
        assertEquals("a=1", server.take().body);

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Head", "v");
        // The lowercase method name "get" is accepted, and the given headers reach the server.
        assertEquals("ok", support.request(server.url("/request"), headers, null, null, null, "get", true));
        assertEquals("v", server.take().headers.getFirst("X-Head"));

        // getContentCharset takes its value from the charset in this Content-Type header.
        server.answer("/client", 200, "ok".getBytes(), "Content-Type", "text/plain; charset=GBK", "Content-Encoding", "identity");
        HttpResponse response = HttpSupport.getHttpClient(context).post(server.url("/client"))
                .content("c".getBytes(), "text/plain").header("X-A", "1").expect(200).execute();
        assertEquals(200, response.getStatusCode());
        assertEquals("GBK", response.getContentCharset());
        assertEquals("ok", new String(FileUtil.readStream(response.getPayload())));
        TestServer.Exchange exchange = server.take();
        assertEquals("POST", exchange.method);
        assertEquals("c", exchange.body);
        assertEquals("1", exchange.headers.getFirst("X-A"));
    }

    @Test
    public void deprecatedClientThrowsOnAnUnexpectedStatusOrFailure() throws Exception {
        server.answer("/error", 500, "no".getBytes());
        // The first builder accepts 200 or 201 but gets 500. The second calls no expect(), and
        // even the 200 reply from /get counts as unexpected, so a request must list the codes it
        // accepts.
        HttpRequestBuilder[] builders = {
                new HttpClient().get(server.url("/error")).expect(200, 201),
                new HttpClient().get(server.url("/get")),
        };
        for (HttpRequestBuilder builder : builders) {
            try {
                builder.execute();
                fail();
            } catch (HttpClientException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("response code got unexpected"));
            }
        }
        server.stop();
        // A connection to the stopped server surfaces as HttpClientException with the message
        // "failed".
        try {
            new HttpClient().get(server.url("/gone")).expect(200).execute();
            fail();
        } catch (HttpClientException e) {
            assertEquals("failed", e.getMessage());
        }
    }
}
