/*
 * Stand-in for the ad service's settings server, which is not rebuilt (see README.md): a small
 * HTTP server on a loopback port for the example and the tests.
 */
package com.belnelia.stubs;

import com.belnelia.logic.Utils.FileUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Answers the SDK's POST (form body h=&lt;appid&gt;&amp;hid=&lt;md5 user id&gt;) with the settings
 * text held for that app id, DES-encrypted (ECB, PKCS5) with that app's secret; an unknown app id
 * gets an empty answer.
 */
public class SettingsServer {

    private final HttpServer server;
    private final Map<String, String[]> apps = new ConcurrentHashMap<>();

    public SettingsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /**
     * Holds the settings text for an app id, replacing what it held before.
     */
    public void put(String appId, String appSecret, String settings) {
        apps.put(appId, new String[]{appSecret, settings});
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/settings";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String appId = null;
        for (String field : new String(FileUtil.readStream(exchange.getRequestBody()), "UTF-8").split("&")) {
            if (field.startsWith("h=")) {
                appId = URLDecoder.decode(field.substring(2), "UTF-8");
            }
        }
        String[] app = appId == null ? null : apps.get(appId);
        byte[] body = new byte[0];
        if (app != null) {
            try {
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE,
                        SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(app[0].getBytes("UTF-8"))));
                body = cipher.doFinal(app[1].getBytes("UTF-8"));
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
