/*
 * Runs ParseJSON's static parsers on hand-built server answers. Successful answers carry a
 * messageInfo level of 1000. The tests check the fields each parser lifts into QRCode, DoorKey or
 * plain values, and the MaMaException message raised for an error level, empty text, non-JSON, or
 * JSON with no success message.
 */
package com.welvoria.api;

import com.welvoria.model.DoorKey;
import com.welvoria.model.QRCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ParseJSONTest {
    /**
     * This success envelope is spliced into the answers that need it; parseServerTime,
     * parasAdminStr and parseString are given answers without it.
     */
    private static final String OK = "\"messageInfo\":{\"level\":\"1000\",\"message\":\"ok\"}";

    @Test
    public void parsesQRCodesFixedCodeServerTimeAndAdminInfo() throws Exception {
        QRCode url = ParseJSON.parseURL("{" + OK + ",\"result\":{\"url\":\"http://q.example/1\",\"expTime\":120}}");
        assertEquals("http://q.example/1", url.getUrl());
        assertEquals(120L, url.getDurationTime());

        assertEquals("852963", ParseJSON.ParseCode("{" + OK + ",\"result\":{\"perCode\":\"852963\"}}"));

        // activeTime, sent as a string, reaches the codes as int seconds (45), and the list keeps
        // array order.
        List<QRCode> batch = ParseJSON.ParseBatchCode("{" + OK + ",\"result\":{\"activeTime\":\"45\",\"qrcodeArr\":[\"c1\",\"c2\"]}}");
        assertEquals(2, batch.size());
        assertEquals("c2", batch.get(1).getCode());
        assertEquals(45, batch.get(1).getDurationSeconds());

        // The date string comes back as a Long with the same digits.
        assertEquals(Long.valueOf(1481000000L), ParseJSON.parseServerTime("{\"result\":{\"date\":\"1481000000\"}}"));

        DoorKey admin = ParseJSON.parasAdminStr("{\"result\":{\"versionInfo\":\"5.1\",\"lockFlagPos\":3,\"aesKeyStr\":\"0a.0b\","
                + "\"termMacAddress\":\"AA:BB:CC:DD:EE:FF\",\"time\":\"99\",\"lockKey\":\"lk\"}}");
        assertEquals("5.1", admin.getVersionInfo());
        assertEquals(3, admin.getLockFlagPos());
        assertEquals("0a.0b", admin.getAesKeyStr());
        // termMacAddress is stored as the lock MAC.
        assertEquals("AA:BB:CC:DD:EE:FF", admin.getLockMac());
        assertEquals("99", admin.getTime());
        assertEquals("lk", admin.getLockKey());
    }

    @Test
    public void parsesDoorKeysWithTheirAesKeyBytes() throws Exception {
        List<DoorKey> keys = ParseJSON.parseString("{\"result\":[{\"versionInfo\":\"5.1\",\"lockFlagPos\":2,\"lockKey\":\"lk\","
                + "\"aesKeyStr\":\"00.7f.80.ff\",\"termMacAddress\":\"AA:BB:CC:DD:EE:FF\",\"lockName\":\"Door\","
                + "\"bleRoomId\":\"12\",\"openId\":\"o1\",\"keyId\":\"k1\",\"stateTime\":\"100\",\"endTime\":\"200\"},"
                + "{\"versionInfo\":\"5.1\",\"lockFlagPos\":1,\"lockKey\":\"lk2\",\"aesKeyStr\":\"\",\"termMacAddress\":\"11:22\","
                + "\"lockName\":\"Gate\",\"bleRoomId\":\"13\",\"openId\":\"o2\",\"keyId\":\"k2\",\"stateTime\":\"1\",\"endTime\":\"2\"}]}");

        DoorKey key = keys.get(0);
        // Dotted hex pairs become bytes, and values of 0x80 and above map to negative Java bytes.
        assertArrayEquals(new byte[]{0x00, 0x7f, (byte) 0x80, (byte) 0xff}, key.getEncryKey());
        // The IV holds the same bytes as the key.
        assertArrayEquals(key.getEncryKey(), key.getEncryIV());
        assertEquals("AA:BB:CC:DD:EE:FF", key.getLockMac());
        assertEquals("Door", key.getLockName());
        // The answer has no alias field, so the lock name doubles as the alias.
        assertEquals("Door", key.getLockAlias());
        assertEquals("12", key.getRoomId());
        assertEquals("o1", key.getOpenId());
        assertEquals("k1", key.getKey_id());
        // The stateTime and endTime strings become long start and end dates.
        assertEquals(100L, key.getStart_date());
        assertEquals(200L, key.getEnd_date());
        assertEquals(2, key.getLockFlagPos());
        // The answer carries no battery value, yet the key reports 100.
        assertEquals(100, key.getBatteryCapacity());

        // a lock without an AES key is listed too, with an empty key
        assertEquals(2, keys.size());
        assertEquals("k2", keys.get(1).getKey_id());
        // An empty aesKeyStr gives zero-length key and IV arrays, not null.
        assertArrayEquals(new byte[0], keys.get(1).getEncryKey());
        assertArrayEquals(new byte[0], keys.get(1).getEncryIV());
    }

    @Test
    public void statusFlags() throws Exception {
        // Only level 1000 in msgList counts as true; another level, or empty text, is false.
        assertTrue(ParseJSON.paraseStr("{\"msgList\":[{\"level\":\"1000\"}]}"));
        assertFalse(ParseJSON.paraseStr("{\"msgList\":[{\"level\":\"1001\"}]}"));
        assertFalse(ParseJSON.paraseStr(""));
        // pareseBackCode is true for level 1006 and false for the success level.
        assertTrue(ParseJSON.pareseBackCode("{\"messageInfo\":{\"level\":\"1006\"}}"));
        assertFalse(ParseJSON.pareseBackCode("{\"messageInfo\":{\"level\":\"1000\"}}"));
        assertTrue(ParseJSON.isChaged("{\"messageInfo\":{\"level\":\"1000\",\"message\":\"修改成功\"}}"));
        // A 1000 appearing only as the message text is not enough; the level itself must be the
        // success level.
        assertFalse(ParseJSON.isChaged("{\"messageInfo\":{\"level\":\"2001\",\"message\":\"1000\"}}"));
    }

    /**
     * Runs ParseCode on an answer and requires a MaMaException with exactly the given message.
     */
    private static void assertFails(String expectedMessage, String answer) {
        try {
            ParseJSON.ParseCode(answer);
            fail("no MaMaException for " + answer);
        } catch (MaMaException e) {
            assertEquals(expectedMessage, e.getMessage());
        }
    }

    @Test
    public void badAnswersRaiseMaMaException() {
        // An error level surfaces the server's own message text.
        assertFails("门锁已冻结", "{\"messageInfo\":{\"level\":\"2001\",\"message\":\"门锁已冻结\"}}");
        // Empty text, non-JSON, and JSON without messageInfo each raise their own fixed message.
        assertFails("固定密码信息为空，请检查", "");
        assertFails("服务器端返回数据格式不是json，请检查", "<html>502</html>");
        assertFails("JSON数据中不包含成功消息，请检查", "{\"result\":{}}");
        try {
            ParseJSON.parseString("not json");
            fail();
        } catch (MaMaException expected) {
        }
        try {
            // A success envelope without a result still fails for ParseBatchCode.
            ParseJSON.ParseBatchCode("{" + OK + "}");
            fail();
        } catch (MaMaException expected) {
        }
    }
}
