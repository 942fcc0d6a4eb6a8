package com.welvoria.api;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The lock service's fixed host is reached through the JVM's HTTP proxy setting, which points at a
 * local server standing in for it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaMaAPITest {
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    @Test
    public void callRequestsItsPathWithTheTokenAndReturnsTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":{\"perCode\":\"8\"}}"));

        String body = new MaMaAPI("tk1").getPreCode("a1", "e2");

        RecordedRequest request = server.takeRequest();
        assertEquals("GET http://www.lockservice.example/mobile/home/get-perCode.do?areaId=a1&entId=e2 HTTP/1.1",
                request.getRequestLine());
        assertEquals("tk1", request.getHeader("token"));
        assertEquals("{\"result\":{\"perCode\":\"8\"}}", body);
    }
}
