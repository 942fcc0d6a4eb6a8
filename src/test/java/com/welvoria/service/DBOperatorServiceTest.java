/*
 * Robolectric tests that run DBOperatorService on the test application context and check that data
 * written through it reads back unchanged. The data covered is door keys (found by lock name or
 * MAC, updated and deleted), keyboard password sets stored per room from JSON, open-door records,
 * and admin info keyed by lock MAC. The @Before method builds a new service for every test, so
 * each test uses its own instance.
 */
package com.welvoria.service;

import com.welvoria.model.DoorKey;
import com.welvoria.model.KeyboardPwd;
import com.welvoria.model.OpenDoorRecord;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DBOperatorServiceTest {
    /**
     * Password JSON with seven day-based passwords and a ten-minute one, each with a sequence
     * number; tenMinutesSequence is the string "10", yet the test expects getTen_minutes_seq() to
     * return 10, so the parser must accept a numeric string there.
     */
    private static final String PWDS = "{\"oneDay\":\"p1\",\"oneDaySequence\":1,\"twoDays\":\"p2\",\"twoDaysSequence\":2,"
            + "\"threeDays\":\"p3\",\"threeDaysSequence\":3,\"fourDays\":\"p4\",\"fourDaysSequence\":4,\"fiveDays\":\"p5\","
            + "\"fiveDaysSequence\":5,\"sixDays\":\"p6\",\"sixDaysSequence\":6,\"sevenDays\":\"p7\",\"sevenDaysSequence\":7,"
            + "\"tenMinutes\":\"p10\",\"tenMinutesSequence\":\"10\"}";

    private DBOperatorService db;

    @Before
    public void openStore() {
        db = new DBOperatorService(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the lock name, MAC and end date vary between keys; every other field is a constant that
     * savedDoorKeyComesBackWithEveryField checks, including room id "12" and alias "Front".
     */
    private static DoorKey key(String lockName, String mac, long endDate) {
        return new DoorKey("o1", "5.1", true, 1, "12", "adm", "lk", lockName, mac, "kb", "k1", 3, 80,
                new byte[]{1, 2, 3}, new byte[]{4, 5, 6}, 10L, 20L, endDate, 2, "Front", "del", true, false, 0);
    }

    @Test
    public void savedDoorKeyComesBackWithEveryField() {
        db.saveDoorKey(key("Door", "AA:BB:CC:DD:EE:FF", 30L));

        DoorKey key = db.getDoorKeys().get(0);
        // The id is not passed to the constructor, so a positive id shows that the store assigned
        // one on insert.
        assertTrue(key.getId() > 0);
        assertEquals("o1", key.getOpenId());
        assertEquals("5.1", key.getVersionInfo());
        assertTrue(key.isAdmin());
        assertEquals(1, key.getAdminOpMode());
        assertEquals("12", key.getRoomId());
        assertEquals("adm", key.getAdminPs());
        assertEquals("lk", key.getLockKey());
        assertEquals("Door", key.getLockName());
        assertEquals("AA:BB:CC:DD:EE:FF", key.getLockMac());
        assertEquals("kb", key.getKeyboardPassword());
        assertEquals("k1", key.getKey_id());
        assertEquals(3, key.getLockFlagPos());
        assertEquals(80, key.getBatteryCapacity());
        assertArrayEquals(new byte[]{1, 2, 3}, key.getEncryKey());
        assertArrayEquals(new byte[]{4, 5, 6}, key.getEncryIV());
        assertEquals(10L, key.getSendkey_date());
        assertEquals(20L, key.getStart_date());
        assertEquals(30L, key.getEnd_date());
        assertEquals(2, key.getUnlockMode());
        assertEquals("Front", key.getLockAlias());
        assertEquals("del", key.getDeletePwd());
        assertTrue(key.isResetEKey());
        assertFalse(key.isBackup());
        assertEquals(0, key.getLockcarStatus());
    }

    @Test
    public void doorKeysAreFoundByNameAndMacAndChangedOrRemoved() throws Exception {
        db.saveDoorKey(key("Door", "AA:AA:AA:AA:AA:AA", 100L));
        db.saveDoorKey(key("Door", "BB:BB:BB:BB:BB:BB", 900L));
        db.saveDoorKey(key("Gate", "CC:CC:CC:CC:CC:CC", 500L));

        // Two keys share the name Door; the expected BB key is both the later one saved and the
        // one with the later end date, 900 against 100, so either selection rule passes this
        // check.
        assertEquals("BB:BB:BB:BB:BB:BB", db.getDoorKeyFromLockName("Door").getLockMac());
        assertNull(db.getDoorKeyFromLockName("Garage"));
        assertEquals("Gate", db.getDoorKeyFromLockMac("CC:CC:CC:CC:CC:CC").getLockName());
        assertNull(db.getDoorKeyFromLockMac("00:00:00:00:00:00"));
        // The room id comes from the key fixture, which uses "12" for every key.
        assertEquals("12", db.getRoomIdByLockName("Gate"));
        assertNull(db.getRoomIdByLockName("Garage"));

        DoorKey gate = db.getDoorKeyFromLockName("Gate");
        gate.setLockAlias("Back gate");
        gate.setLockcarStatus(1);
        db.updateDoorKey(gate);
        DoorKey updated = db.getDoorKeyFromLockMac("CC:CC:CC:CC:CC:CC");
        assertEquals("Back gate", updated.getLockAlias());
        assertEquals(1, updated.getLockcarStatus());
        assertEquals("Front", db.getDoorKeyFromLockMac("AA:AA:AA:AA:AA:AA").getLockAlias());

        db.deleteDoorKey(gate.getId());
        assertNull(db.getDoorKeyFromLockName("Gate"));
        // Three keys were saved and one was deleted, which leaves two.
        assertEquals(2, db.getDoorKeys().size());
        db.deleteAllDoorKeys();
        assertTrue(db.getDoorKeys().isEmpty());

        // a reader and a writer on two threads do not close the shared database under each other
        final Throwable[] failure = new Throwable[1];
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < 100; i++) {
                        db.saveDoorKey(key("Door", "AA:AA:AA:AA:AA:AA", i));
                        db.deleteAllDoorKeys();
                    }
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        });
        writer.start();
        // The main thread reads at the same time as the writer thread inserts and deletes, so the
        // two threads overlap on the same service.
        for (int i = 0; i < 100; i++) {
            db.getDoorKeys();
        }
        // join waits for the writer and makes its write to failure[0] visible before the assertion
        // reads it.
        writer.join();
        assertNull(failure[0]);
    }

    @Test
    public void keyboardPasswordsAreSavedByRoomAndUpdatedBothWays() throws Exception {
        db.savePwds("12", PWDS);

        // The room id is saved as the string "12" but looked up as the int 12, and the returned
        // row reports that value as its id.
        KeyboardPwd pwds = db.getPwdsByRoomid(12);
        assertEquals(12, pwds.getId());
        assertEquals("p1", pwds.getOne_day_pwd());
        assertEquals(1, pwds.getOne_day_seq());
        assertEquals("p7", pwds.getSeven_days_pwd());
        assertEquals(7, pwds.getSeven_days_seq());
        assertEquals("p10", pwds.getTen_minutes_pwd());
        assertEquals(10, pwds.getTen_minutes_seq());
        assertNull(db.getPwdsByRoomid(13));

        // The string replacements turn p1 into q1 and sequence 1 into 11; the quoted form "\"p1\""
        // does not match "\"p10\"", so the ten-minute password stays unchanged.
        db.updatePwds("12", PWDS.replace("\"p1\"", "\"q1\"").replace("\"oneDaySequence\":1", "\"oneDaySequence\":11"));
        assertEquals("q1", db.getPwdsByRoomid(12).getOne_day_pwd());
        assertEquals(11, db.getPwdsByRoomid(12).getOne_day_seq());

        // This second overload takes a KeyboardPwd object instead of JSON and saves the fields
        // that were changed on it.
        pwds.setTwo_days_pwd("r2");
        pwds.setTwo_days_seq(22);
        db.updatePwds(pwds);
        assertEquals("r2", db.getPwdsByRoomid(12).getTwo_days_pwd());
        assertEquals(22, db.getPwdsByRoomid(12).getTwo_days_seq());
    }

    @Test
    public void passwordsWithoutASequenceAreRejectedBeforeAnythingIsWritten() {
        try {
            db.savePwds("14", PWDS.replace("\"fourDaysSequence\":4,", ""));
            fail();
        } catch (JSONException expected) {
        }
        assertNull(db.getPwdsByRoomid(14));
    }

    @Test
    public void openDoorRecordsAreSavedListedAndDeleted() {
        // A record is passed as a map with loginId, openDoorDate and keyMac, and the date is kept
        // as a string both on save and on read.
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("loginId", "u7");
        record.put("openDoorDate", "1481000000");
        record.put("keyMac", "AA:BB:CC:DD:EE:FF");
        db.doSaveOpenDoorRecord(record);

        List<OpenDoorRecord> records = db.doGetOpenDoorList();
        assertEquals(1, records.size());
        assertEquals("u7", records.get(0).getLoginId());
        assertEquals("1481000000", records.get(0).getOpenDoorDate());
        assertEquals("AA:BB:CC:DD:EE:FF", records.get(0).getKeyMac());

        db.doDeleteOpenDoorRecord();
        assertTrue(db.doGetOpenDoorList().isEmpty());
    }

    @Test
    public void adminInfoIsSavedAndReadByMac() {
        // This six-argument constructor holds only admin fields; the lookup below finds the entry
        // by the MAC given here.
        db.doSaveAdminInfo(new DoorKey("5.1", "AA:BB:CC:DD:EE:FF", 3, "0a.0b", "99", "lk"));

        DoorKey admin = db.doGetAdminInfo("AA:BB:CC:DD:EE:FF");
        assertEquals("5.1", admin.getVersionInfo());
        assertEquals(3, admin.getLockFlagPos());
        assertEquals("0a.0b", admin.getAesKeyStr());
        assertEquals("99", admin.getTime());
        assertEquals("lk", admin.getLockKey());
        assertNull(db.doGetAdminInfo("00:00:00:00:00:00"));
    }
}
