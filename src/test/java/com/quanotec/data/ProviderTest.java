package com.quanotec.data;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ProviderTest {

    @Test
    public void provisionKeepsWhatWasParsedBeforeAMissingKeyWhileKnowledgeFails() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String json = exchange.getRequestURI().getPath().startsWith("/knowledge/")
                    ? "{\"id\":\"5\",\"title\":\"知识点\"}" : "{\"LawID\":\"7\",\"LawTitle\":\"法规\",\"LawRefNo\":\"第1号\"}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            ProvisionModel provision = ProvisionProvider.GetModel("7");
            assertEquals("第1号", provision.getProvisionNo());
            assertNull(provision.getBasicCategory());
            assertNull(provision.getParagraphs());
            try {
                KnowledgeProvider.GetModel("5");
                fail("a knowledge point without version lines was returned");
            } catch (IOException e) {
                assertTrue(e.getCause() instanceof JSONException);
            }
        } finally {
            server.stop(0);
        }
    }
}
