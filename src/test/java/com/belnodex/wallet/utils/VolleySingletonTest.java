package com.belnodex.wallet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnodex.wallet.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VolleySingletonTest {
    private HttpServer server;
    private volatile String cookie;
    private volatile String body;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postCarriesTokenCookieAndFormBodyAndDeliversJson() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/t", exchange -> {
            cookie = exchange.getRequestHeaders().getFirst("Cookie");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = "{\"status\":\"200\",\"message\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/t";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800000000");
        final JSONObject[] result = new JSONObject[1];

        VolleySingleton.sendPostRequestString(RuntimeEnvironment.getApplication(), url, params, "tok123", null,
                new VolleySingleton.VolleyJsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        result[0] = response;
                    }
                });
        TestSupport.idleUntil(() -> result[0] != null, 10000);

        assertEquals("成功", result[0].getString("message"));
        assertTrue(cookie, cookie.contains("wallet_token=tok123"));
        assertTrue(cookie, cookie.contains("VISIT_SOURCE=android"));
        assertTrue(body, body.startsWith("mobile=13800000000"));
    }
}
