/*
 * Checks one MaMaAPI call at the wire level. startServer turns the mock server into a TLS endpoint
 * and routes the JVM's HTTPS traffic through it as a proxy, so the client's CONNECT and its
 * tunnelled request reach the same request queue, in that order.
 */
package com.welvoria.api;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;

/**
 * The lock service's fixed host is reached through the JVM's HTTPS proxy setting, which points at a
 * local server standing in for it; the server answers the tunnelled TLS with the test certificate
 * (the build's lockservice.p12) that the tests' JVM trusts.
 */
@RunWith(RobolectricTestRunner.class)
public class MaMaAPITest {
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The trust store file also serves as the key store, so the server presents exactly the
        // certificate the client trusts.
        keyStore.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = new MockWebServer();
        // The true flag makes the server act as a tunnelling proxy, answering CONNECT before the
        // TLS handshake.
        server.useHttps(tls.getSocketFactory(), true);
        server.start();
        // Proxy properties are JVM-wide, so stopServer must clear them; otherwise later tests
        // would send HTTPS to a closed port.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }

    @Test
    public void callRequestsItsPathOverTlsWithTheTokenAndReturnsTheBody() throws Exception {
        // The first response answers CONNECT and then switches the socket to TLS; the second
        // response is the real reply.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        server.enqueue(new MockResponse().setBody("{\"result\":{\"perCode\":\"8\"}}"));

        String body = new MaMaAPI("tk1").getPreCode("a1", "e2");

        assertEquals("CONNECT www.lockservice.example:443 HTTP/1.1", server.takeRequest().getRequestLine());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET /mobile/home/get-perCode.do?areaId=a1&entId=e2 HTTP/1.1", request.getRequestLine());
        // The session token travels in a header named token, not in the query.
        assertEquals("tk1", request.getHeader("token"));
        assertEquals("{\"result\":{\"perCode\":\"8\"}}", body);
    }
}
