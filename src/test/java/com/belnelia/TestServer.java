/*
 * Runs a JDK HttpServer on a loopback port that the system picks. Each request is recorded in a
 * queue, which tests drain with take or poll. Replies come from a per-path table filled by answer,
 * holding a status, a body and header pairs. Any path not set gets 200 with "ok". The handler runs
 * on the server's own thread, so the queue and the table are concurrent types.
 */
package com.belnelia;

import com.belnelia.logic.Utils.FileUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;

/**
 * A loopback HTTP server for the tests: keeps every request and answers each path as told.
 */
public class TestServer {

    public static class Exchange {
        public String method;
        public String path;
        public String query;
        public Headers headers;
        public String body;
    }

    public final HttpServer server;
    private final BlockingQueue<Exchange> requests = new LinkedBlockingQueue<>();
    /**
     * Each value is laid out as {status, body, name1, value1, ...}, in the order answer builds it.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port; url reads the real port back from the server.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange http) throws IOException {
                Exchange exchange = new Exchange();
                exchange.method = http.getRequestMethod();
                exchange.path = http.getRequestURI().getPath();
                exchange.query = http.getRequestURI().getRawQuery();
                exchange.headers = http.getRequestHeaders();
                exchange.body = new String(FileUtil.readStream(http.getRequestBody()), "UTF-8");
                // The request is queued before the reply is sent, so a client that has its answer
                // will find its request already in the queue.
                requests.add(exchange);
                Object[] answer = answers.get(exchange.path);
                int status = answer == null ? 200 : (Integer) answer[0];
                byte[] body = answer == null ? "ok".getBytes("UTF-8") : (byte[]) answer[1];
                // Header names and values follow from index 2 in pairs, e.g. {200, body, "A", "1"}
                // adds the header A: 1.
                for (int i = 2; answer != null && i < answer.length; i += 2) {
                    http.getResponseHeaders().add((String) answer[i], (String) answer[i + 1]);
                }
                // For an empty body, -1 tells HttpServer that no body follows; otherwise the exact
                // length is fixed in advance.
                http.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                OutputStream out = http.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /**
     * Answers the path with this status, body and header name/value pairs; "ok" and 200 otherwise.
     */
    public void answer(String path, int status, byte[] body, String... headers) {
        Object[] answer = new Object[2 + headers.length];
        answer[0] = status;
        answer[1] = body;
        // put replaces any earlier answer for the same path.
        System.arraycopy(headers, 0, answer, 2, headers.length);
        answers.put(path, answer);
    }

    public String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    /**
     * The next request that came, waiting up to ten seconds for it.
     */
    public Exchange take() throws InterruptedException {
        // The assert fails the test if ten seconds pass with no request.
        Exchange exchange = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request came", exchange);
        return exchange;
    }

    /**
     * The request that came next, or null when none comes within half a second.
     */
    public Exchange poll() throws InterruptedException {
        return requests.poll(500, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }
}
