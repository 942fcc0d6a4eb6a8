/*
 * Checks how ResponseService builds its requests. Setup swaps its two static base URLs for paths
 * on a local server and restores them afterwards, because later tests would otherwise inherit
 * them. GET calls are checked through the recorded query, POST calls through the form body, and a
 * stopped server shows the result on failure.
 */
package com.welvoria.api;

import com.quavatec.android.client.service.Tools;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The key cloud's addresses are settings of ResponseService, pointed here at a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseServiceTest {
    private MockWebServer server;
    private String actionUrl;
    private String actionUrlV2;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // The real addresses are saved first so that stopServer can put them back.
        actionUrl = ResponseService.actionUrl;
        actionUrlV2 = ResponseService.actionUrlV2;
        ResponseService.actionUrl = server.url("/v1/").toString();
        ResponseService.actionUrlV2 = server.url("/v2/").toString();
    }

    @After
    public void stopServer() throws Exception {
        ResponseService.actionUrl = actionUrl;
        ResponseService.actionUrlV2 = actionUrlV2;
        server.shutdown();
    }

    @Test
    public void getCallSendsItsParametersAsTheQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errcode\":0}"));

        String body = new ResponseService().downloadKey("at1", "cid", "r9", "k5");

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The query starts with a question mark followed directly by an ampersand and ends with a
        // date of digits, so the time is matched by pattern rather than by value.
        assertTrue(request.getPath(), request.getPath().matches(
                "/v1/key/download\\?&access_token=at1&client_id=cid&room_id=r9&key_id=k5&date=\\d+"));
        assertEquals("{\"errcode\":0}", body);

        // a typed message keeps its ampersands, equals signs and spaces as its own value
        server.enqueue(new MockResponse().setBody("{}"));
        new ResponseService().sendKey("at1", "cid", "o1", "r9", 1L, 2L, "lk", "AA:BB", "a&b=c d");
        String path = server.takeRequest().getPath();
        // Spaces are encoded as %20, not +, and the message is the last parameter, after lock_mac.
        assertTrue(path, path.endsWith("&lock_mac=AA:BB&message=a%26b%3Dc%20d"));
    }

    @Test
    public void postCallSendsItsParametersAsAFormWithTheBackupPasswordHashed() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errcode\":0}"));

        String body = ResponseService.keyBackup("at1", "cid", "l1", "k5", "111", "222", "333", "secret");

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/v2/key/backup", request.getPath());
        String form = request.getBody().readUtf8();
        // The backup password is sent only as its MD5 from Tools, between the delete code and the
        // date.
        assertTrue(form, form.matches("accessToken=at1&clientId=cid&lockId=l1&keyId=k5&adminPs=111&nokeyPs=222"
                + "&deletePs=333&md5BackupPs=" + Tools.getMD5("secret") + "&date=\\d+"));
        assertFalse(form.contains("secret"));
        assertEquals("{\"errcode\":0}", body);
    }

    @Test
    public void bindingAdminSendsTheAesKeyAsDottedHexAndQuotesSpacesAndChinese() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));

        new ResponseService().bindingAdmin("at1", "cid", "Front Door 前门", "lk", "AA:BB", "5", "1", "1", "1", "1",
                new byte[]{0x0a, (byte) 0xff, 0x00});

        String path = server.takeRequest().getPath();
        // Every query character is printable ASCII, so the space and the Chinese characters in the
        // name must arrive percent-encoded.
        assertTrue(path, path.matches("/v1/room/bindingAdmin\\?[\\x21-\\x7e]+"));
        String query = URLDecoder.decode(path.substring(path.indexOf('?') + 1), "UTF-8");
        // After decoding, the bytes appear as two-digit lowercase hex joined by dots (0xff as ff,
        // 0x00 as 00), and the date sits between client_id and lock_name.
        assertTrue(query, query.matches("access_token=at1&client_id=cid&date=\\d+&lock_name=Front Door 前门&lock_key=lk"
                + "&lock_mac=AA:BB&protocol_type=5&protocol_version=1&scene=1&group_id=1&org_id=1&aes_key_str=0a.ff.00"));
    }

    @Test
    public void failedRequestGivesAnEmptyAnswer() throws Exception {
        // With the server shut down first, every request fails to connect.
        server.shutdown();

        // Both static list calls give an empty string instead of throwing.
        assertEquals("", ResponseService.getKeyList("at1", "cid"));
        assertEquals("", ResponseService.getBackupKeys("at1", "cid"));
    }
}
