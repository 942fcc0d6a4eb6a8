/*
 * Stores and reads door-lock keys, keyboard passwords, door-open records and admin info in a local
 * SQLite database through one helper built per service instance. Each method gets a readable or
 * writable database from that helper, runs one statement, and maps rows to or from model objects
 * column by column. DoorKey booleans are stored as 1 or 0 integers and read back as true only for
 * 1. Keyboard-password rows use the room id as their id, so savePwds must run once for a room
 * before the update methods or getPwdsByRoomid can find that row.
 */
package com.welvoria.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvoria.model.DoorKey;
import com.welvoria.model.KeyboardPwd;
import com.welvoria.model.OpenDoorRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are synchronized on this instance, but two callers holding different instances do
 * not exclude each other.
 */
public class DBOperatorService {
    /**
     * Created once in the constructor and reused by every method; each call asks it for a database
     * handle instead of keeping one open in a field.
     */
    private DBOpenHelper dbOpenHelper;

    public DBOperatorService(Context context) {
        // The context goes only to the helper; the service keeps no other reference to it.
        this.dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * 保存数据
     */
    public synchronized void saveDoorKey(DoorKey doorkey) {
        // Each call inserts a new doorkey row and never checks for an existing key with the same
        // lock name or MAC, so saving twice leaves two rows. The lookups below then choose between
        // such rows: by latest end_date for a lock name, or by whichever row comes first for a
        // MAC.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String openId = doorkey.getOpenId();
        String version_info = doorkey.getVersionInfo();
        String roomId = doorkey.getRoomId();
        int isAdmin;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers turn it back
        // with == 1.
        if (doorkey.isAdmin())
            isAdmin = 1;
        else
            isAdmin = 0;
        int adminOpMode = doorkey.getAdminOpMode();
        String lockName = doorkey.getLockName();
        String lockMac = doorkey.getLockMac();
        String adminps = doorkey.getAdminPs();
        String lockKey = doorkey.getLockKey();
        String keyboardPassword = doorkey.getKeyboardPassword();
        String key_id = doorkey.getKey_id();
        int lock_flag_pos = doorkey.getLockFlagPos();
        int battery_capacity = doorkey.getBatteryCapacity();
        // The key and IV are bound as byte arrays, so they are stored as blobs and read back with
        // getBlob.
        byte[] encry_key = doorkey.getEncryKey();
        byte[] encry_IV = doorkey.getEncryIV();
        long sendkey_date = doorkey.getSendkey_date();
        long start_date = doorkey.getStart_date();
        long end_date = doorkey.getEnd_date();
        int unlock_mode = doorkey.getUnlockMode();
        String lock_alias = doorkey.getLockAlias();
        String delete_pwd = doorkey.getDeletePwd();
        int is_reset_ekey;
        if (doorkey.isResetEKey())
            is_reset_ekey = 1;
        else
            is_reset_ekey = 0;
        int is_backup;
        if (doorkey.isBackup())
            is_backup = 1;
        else
            is_backup = 0;
        // The 23 placeholders match the 23 values by position, so a new column must go into the
        // column list, the placeholders and the array at the same index. The id column is not
        // bound, and lockcar_status is not in this insert; only updateDoorKey writes
        // lockcar_status.
        db.execSQL("insert into doorkey(openid, version_info, roomid, isadmin, adminopmode, lockname, lockmac, adminps, lockkey, keyboardpassword, key_id, lock_flag_pos, battery_capacity, encry_key, encry_IV, sendkey_date, start_date, end_date, unlock_mode, lock_alias, delete_pwd, is_reset_ekey, is_backup) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{openId, version_info, roomId, isAdmin, adminOpMode, lockName, lockMac, adminps, lockKey, keyboardPassword, key_id, lock_flag_pos, battery_capacity, encry_key, encry_IV, sendkey_date, start_date, end_date, unlock_mode, lock_alias, delete_pwd, is_reset_ekey, is_backup});
    }

    /**
     * 获取用户数据
     */
    public synchronized List<DoorKey> getDoorKeys() {
        // The list starts empty, so an empty table returns an empty list rather than null.
        List<DoorKey> doorkeys = new ArrayList<DoorKey>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from doorkey", null);
        if (cursor != null && cursor.getCount() > 0) {
            // Walks every row in the order SQLite returns them; no ORDER BY is given.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String openId = cursor.getString(cursor.getColumnIndex("openid"));
                String version_info = cursor.getString(cursor.getColumnIndex("version_info"));
                String roomId = cursor.getString(cursor.getColumnIndex("roomid"));
                // Any stored value other than 1 reads as false, so both 0 and 2 become false.
                boolean isAdmin = cursor.getInt(cursor.getColumnIndex("isadmin")) == 1;
                int adminOpMode = cursor.getInt(cursor.getColumnIndex("adminopmode"));
                String lockName = cursor.getString(cursor.getColumnIndex("lockname"));
                String lockMac = cursor.getString(cursor.getColumnIndex("lockmac"));
                String adminps = cursor.getString(cursor.getColumnIndex("adminps"));
                String lockKey = cursor.getString(cursor.getColumnIndex("lockkey"));
                String keyboardPassword = cursor.getString(cursor.getColumnIndex("keyboardpassword"));
                String key_id = cursor.getString(cursor.getColumnIndex("key_id"));
                int lock_flag_pos = cursor.getInt(cursor.getColumnIndex("lock_flag_pos"));
                int battery_capacity = cursor.getInt(cursor.getColumnIndex("battery_capacity"));
                byte[] encry_key = cursor.getBlob(cursor.getColumnIndex("encry_key"));
                byte[] encry_IV = cursor.getBlob(cursor.getColumnIndex("encry_IV"));
                long sendkey_date = cursor.getLong(cursor.getColumnIndex("sendkey_date"));
                long start_date = cursor.getLong(cursor.getColumnIndex("start_date"));
                long end_date = cursor.getLong(cursor.getColumnIndex("end_date"));
                int unlock_mode = cursor.getInt(cursor.getColumnIndex("unlock_mode"));
                String lock_alias = cursor.getString(cursor.getColumnIndex("lock_alias"));
                String delete_pwd = cursor.getString(cursor.getColumnIndex("delete_pwd"));
                boolean is_reset_ekey = cursor.getInt(cursor.getColumnIndex("is_reset_ekey")) == 1;
                boolean is_backup = cursor.getInt(cursor.getColumnIndex("is_backup")) == 1;
                // This column is read here but only written by updateDoorKey, so a freshly saved
                // key has whatever value the table gives it until it is first updated.
                int lockcar_status = cursor.getInt(cursor.getColumnIndex("lockcar_status"));
                // The constructor's argument order differs from the column order. isAdmin comes
                // before roomId, and adminps and lockKey come before lockName and lockMac.
                // Swapping two of these String arguments would still compile but would put values
                // in the wrong fields.
                DoorKey doorkey = new DoorKey(id, openId, version_info, isAdmin, adminOpMode, roomId, adminps, lockKey, lockName, lockMac, keyboardPassword, key_id, lock_flag_pos, battery_capacity, encry_key, encry_IV, sendkey_date, start_date, end_date, unlock_mode, lock_alias, delete_pwd, is_reset_ekey, is_backup, lockcar_status);
                doorkeys.add(doorkey);
            }
        }
        cursor.close();
        db.close();
        return doorkeys;
    }

    /**
     * 获取门锁数据
     */
    public synchronized DoorKey getDoorKeyFromLockName(String lockName) {
        // Stays null when no row has this lock name, and is then returned as is.
        DoorKey doorkey = null;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Several keys may share a lock name. Sorting by end_date descending makes moveToFirst
        // pick the one that ends last. For example, rows with end_date 100 and 200 return the row
        // with 200.
        Cursor cursor = db.rawQuery("select * from doorkey where lockname = ? ORDER BY end_date DESC", new String[]{lockName});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String openId = cursor.getString(cursor.getColumnIndex("openid"));
            String version_info = cursor.getString(cursor.getColumnIndex("version_info"));
            String roomId = cursor.getString(cursor.getColumnIndex("roomid"));
            boolean isAdmin = cursor.getInt(cursor.getColumnIndex("isadmin")) == 1;
            int adminOpMode = cursor.getInt(cursor.getColumnIndex("adminopmode"));
            String lockMac = cursor.getString(cursor.getColumnIndex("lockmac"));
            String adminps = cursor.getString(cursor.getColumnIndex("adminps"));
            String lockKey = cursor.getString(cursor.getColumnIndex("lockkey"));
            String keyboardPassword = cursor.getString(cursor.getColumnIndex("keyboardpassword"));
            String key_id = cursor.getString(cursor.getColumnIndex("key_id"));
            int lock_flag_pos = cursor.getInt(cursor.getColumnIndex("lock_flag_pos"));
            int battery_capacity = cursor.getInt(cursor.getColumnIndex("battery_capacity"));
            byte[] encry_key = cursor.getBlob(cursor.getColumnIndex("encry_key"));
            byte[] encry_IV = cursor.getBlob(cursor.getColumnIndex("encry_IV"));
            long sendkey_date = cursor.getLong(cursor.getColumnIndex("sendkey_date"));
            long start_date = cursor.getLong(cursor.getColumnIndex("start_date"));
            long end_date = cursor.getLong(cursor.getColumnIndex("end_date"));
            int unlock_mode = cursor.getInt(cursor.getColumnIndex("unlock_mode"));
            String lock_alias = cursor.getString(cursor.getColumnIndex("lock_alias"));
            String delete_pwd = cursor.getString(cursor.getColumnIndex("delete_pwd"));
            boolean is_reset_ekey = cursor.getInt(cursor.getColumnIndex("is_reset_ekey")) == 1;
            boolean is_backup = cursor.getInt(cursor.getColumnIndex("is_backup")) == 1;
            int lockcar_status = cursor.getInt(cursor.getColumnIndex("lockcar_status"));
            // lockName comes from the argument rather than a column read; it equals the stored
            // value because the query matched on it.
            doorkey = new DoorKey(id, openId, version_info, isAdmin, adminOpMode, roomId, adminps, lockKey, lockName, lockMac, keyboardPassword, key_id, lock_flag_pos, battery_capacity, encry_key, encry_IV, sendkey_date, start_date, end_date, unlock_mode, lock_alias, delete_pwd, is_reset_ekey, is_backup, lockcar_status);
        }
        cursor.close();
        db.close();
        return doorkey;
    }

    public synchronized DoorKey getDoorKeyFromLockMac(String lockMac) {
        // Returns null when no row has this MAC.
        DoorKey doorkey = null;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // There is no ORDER BY here. If several rows share a MAC, the result is whichever row
        // SQLite yields first, not the one with the latest end_date as in the lock-name lookup.
        Cursor cursor = db.rawQuery("select * from doorkey where lockmac = ?", new String[]{lockMac});
        if (cursor != null && cursor.getCount() > 0) {
            // A new cursor sits before the first row, so one moveToNext lands on the first row,
            // the same as moveToFirst.
            cursor.moveToNext();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String openId = cursor.getString(cursor.getColumnIndex("openid"));
            String version_info = cursor.getString(cursor.getColumnIndex("version_info"));
            String roomId = cursor.getString(cursor.getColumnIndex("roomid"));
            boolean isAdmin = cursor.getInt(cursor.getColumnIndex("isadmin")) == 1;
            int adminOpMode = cursor.getInt(cursor.getColumnIndex("adminopmode"));
            String lockName = cursor.getString(cursor.getColumnIndex("lockname"));
            String adminps = cursor.getString(cursor.getColumnIndex("adminps"));
            String lockKey = cursor.getString(cursor.getColumnIndex("lockkey"));
            String keyboardPassword = cursor.getString(cursor.getColumnIndex("keyboardpassword"));
            String key_id = cursor.getString(cursor.getColumnIndex("key_id"));
            int lock_flag_pos = cursor.getInt(cursor.getColumnIndex("lock_flag_pos"));
            int battery_capacity = cursor.getInt(cursor.getColumnIndex("battery_capacity"));
            byte[] encry_key = cursor.getBlob(cursor.getColumnIndex("encry_key"));
            byte[] encry_IV = cursor.getBlob(cursor.getColumnIndex("encry_IV"));
            long sendkey_date = cursor.getLong(cursor.getColumnIndex("sendkey_date"));
            long start_date = cursor.getLong(cursor.getColumnIndex("start_date"));
            long end_date = cursor.getLong(cursor.getColumnIndex("end_date"));
            int unlock_mode = cursor.getInt(cursor.getColumnIndex("unlock_mode"));
            String lock_alias = cursor.getString(cursor.getColumnIndex("lock_alias"));
            String delete_pwd = cursor.getString(cursor.getColumnIndex("delete_pwd"));
            boolean is_reset_ekey = cursor.getInt(cursor.getColumnIndex("is_reset_ekey")) == 1;
            boolean is_backup = cursor.getInt(cursor.getColumnIndex("is_backup")) == 1;
            int lockcar_status = cursor.getInt(cursor.getColumnIndex("lockcar_status"));
            // lockMac is the argument itself, matching the stored value the query filtered on.
            doorkey = new DoorKey(id, openId, version_info, isAdmin, adminOpMode, roomId, adminps, lockKey, lockName, lockMac, keyboardPassword, key_id, lock_flag_pos, battery_capacity, encry_key, encry_IV, sendkey_date, start_date, end_date, unlock_mode, lock_alias, delete_pwd, is_reset_ekey, is_backup, lockcar_status);
        }
        cursor.close();
        db.close();
        return doorkey;
    }

    public synchronized String getRoomIdByLockName(String lockName) {
        String room_id = null;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Only roomid is selected. With several rows for one lock name, the first row returned
        // wins because there is no ordering.
        Cursor cursor = db.rawQuery("select roomid from doorkey where lockname = ?", new String[]{lockName});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            // Returns null both when no row matches and when the matched row's roomid is NULL.
            room_id = cursor.getString(cursor.getColumnIndex("roomid"));
        }
        cursor.close();
        db.close();
        return room_id;
    }

    /**
     * 修改门锁数据
     */
    public synchronized void updateDoorKey(DoorKey doorkey) {
        // The row is found by doorkey.getId(), so the object should come from one of the readers,
        // which fill in id. If no row has that id, the UPDATE changes nothing and no error is
        // raised.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int id = doorkey.getId();
        String openId = doorkey.getOpenId();
        String version_info = doorkey.getVersionInfo();
        String roomId = doorkey.getRoomId();
        int isAdmin;
        if (doorkey.isAdmin())
            isAdmin = 1;
        else
            isAdmin = 0;
        int adminOpMode = doorkey.getAdminOpMode();
        String lockName = doorkey.getLockName();
        String lockMac = doorkey.getLockMac();
        String adminps = doorkey.getAdminPs();
        String lockKey = doorkey.getLockKey();
        String keyboardPassword = doorkey.getKeyboardPassword();
        String key_id = doorkey.getKey_id();
        int lock_flag_pos = doorkey.getLockFlagPos();
        int battery_capacity = doorkey.getBatteryCapacity();
        byte[] encry_key = doorkey.getEncryKey();
        byte[] encry_IV = doorkey.getEncryIV();
        long sendkey_date = doorkey.getSendkey_date();
        long start_date = doorkey.getStart_date();
        long end_date = doorkey.getEnd_date();
        int unlock_mode = doorkey.getUnlockMode();
        String lock_alias = doorkey.getLockAlias();
        String delete_pwd = doorkey.getDeletePwd();
        int is_reset_ekey;
        if (doorkey.isResetEKey())
            is_reset_ekey = 1;
        else
            is_reset_ekey = 0;
        int is_backup;
        if (doorkey.isBackup())
            is_backup = 1;
        else
            is_backup = 0;
        // This is the only write path for lockcar_status, which saveDoorKey leaves out.
        int lockcar_status = doorkey.getLockcarStatus();
        // All 24 columns are overwritten from the object, including unchanged ones, so a field
        // left unset on the object replaces the stored value. id is the 25th and last value
        // because the where placeholder follows the 24 set placeholders.
        db.execSQL("update doorkey set openid = ?, version_info = ?, roomid = ?, isadmin = ?, adminopmode = ?, lockname = ?, lockmac = ?, adminps = ?, lockkey = ?, keyboardpassword = ?, key_id = ?, lock_flag_pos = ?, battery_capacity = ?, encry_key = ?, encry_IV = ?, sendkey_date = ?, start_date = ?, end_date = ?, unlock_mode = ?, lock_alias = ?, delete_pwd = ?, is_reset_ekey = ?, is_backup = ?, lockcar_status = ? where id = ?",
                new Object[]{openId, version_info, roomId, isAdmin, adminOpMode, lockName, lockMac, adminps, lockKey, keyboardPassword, key_id, lock_flag_pos, battery_capacity, encry_key, encry_IV, sendkey_date, start_date, end_date, unlock_mode, lock_alias, delete_pwd, is_reset_ekey, is_backup, lockcar_status, id});
        db.close();
    }

    /**
     * 删除虚拟门锁
     */
    public synchronized void deleteDoorKey(int id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Deleting an id that has no row matches nothing and is not an error.
        db.execSQL("delete from doorkey where id = ?", new Object[]{id});
        db.close();
    }

    /**
     * 删除所有虚拟门锁
     */
    public synchronized void deleteAllDoorKeys() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Clears only the doorkey table; keyboard_pwd, opendoor and admininfo are not touched.
        db.execSQL("delete from doorkey");
        db.close();
    }

    /**
     * 保存所有动态密码
     */
    public synchronized void savePwds(String roomId, String keyboardPwds) throws JSONException {
        // Parsing happens before any SQL runs, so malformed JSON or a missing key throws
        // JSONException and nothing is inserted.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        JSONObject jsonObject = new JSONObject(keyboardPwds);
        String one_day_pwd = jsonObject.getString("oneDay");
        // Each sequence is read as a number and turned to text, because every value is bound
        // through a String array. A value that cannot be read as a number throws JSONException.
        String one_day_seq = String.valueOf(jsonObject.getInt("oneDaySequence"));
        String two_days_pwd = jsonObject.getString("twoDays");
        String two_days_seq = String.valueOf(jsonObject.getInt("twoDaysSequence"));
        String three_days_pwd = jsonObject.getString("threeDays");
        String three_days_seq = String.valueOf(jsonObject.getInt("threeDaysSequence"));
        String four_days_pwd = jsonObject.getString("fourDays");
        String four_days_seq = String.valueOf(jsonObject.getInt("fourDaysSequence"));
        String five_days_pwd = jsonObject.getString("fiveDays");
        String five_days_seq = String.valueOf(jsonObject.getInt("fiveDaysSequence"));
        String six_days_pwd = jsonObject.getString("sixDays");
        String six_days_seq = String.valueOf(jsonObject.getInt("sixDaysSequence"));
        String seven_days_pwd = jsonObject.getString("sevenDays");
        String seven_days_seq = String.valueOf(jsonObject.getInt("sevenDaysSequence"));
        String ten_minutes_pwd = jsonObject.getString("tenMinutes");
        // The ten-minute sequence is read with getString, not getInt, so a number such as 5 is
        // stored as the text "5" and a non-numeric string is stored unchanged.
        String ten_minutes_seq = jsonObject.getString("tenMinutesSequence");
        // roomId is written into the id column, which ties the password set to a room.
        // getPwdsByRoomid and both updatePwds overloads look the row up by that same value.
        db.execSQL("insert into keyboard_pwd(id,one_day_pwd,one_day_seq,two_days_pwd,two_days_seq,three_days_pwd,three_days_seq,four_days_pwd,four_days_seq,five_days_pwd,five_days_seq,six_days_pwd,six_days_seq,seven_days_pwd,seven_days_seq,ten_minutes_pwd,ten_minutes_seq) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new String[]{roomId, one_day_pwd, one_day_seq, two_days_pwd, two_days_seq, three_days_pwd, three_days_seq, four_days_pwd, four_days_seq,
                        five_days_pwd, five_days_seq, six_days_pwd, six_days_seq, seven_days_pwd, seven_days_seq, ten_minutes_pwd, ten_minutes_seq});
    }

    /**
     * 获取所有动态密码
     */
    public synchronized KeyboardPwd getPwdsByRoomid(int roomid) {
        // Stays null when the room has no stored passwords.
        KeyboardPwd keyboardPwd = null;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // The int room id is turned into text because rawQuery takes its selection arguments only
        // as Strings.
        Cursor cursor = db.rawQuery("select * from keyboard_pwd where id = ?", new String[]{String.valueOf(roomid)});
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            // Only this first column uses getColumnIndexOrThrow, which throws
            // IllegalArgumentException if the column is missing; the others use getColumnIndex.
            String one_day_pwd = cursor.getString(cursor.getColumnIndexOrThrow("one_day_pwd"));
            // savePwds stores sequences as text, and getInt converts text such as "3" back to 3.
            int one_day_seq = cursor.getInt(cursor.getColumnIndex("one_day_seq"));
            String two_days_pwd = cursor.getString(cursor.getColumnIndex("two_days_pwd"));
            int two_days_seq = cursor.getInt(cursor.getColumnIndex("two_days_seq"));
            String three_days_pwd = cursor.getString(cursor.getColumnIndex("three_days_pwd"));
            int three_days_seq = cursor.getInt(cursor.getColumnIndex("three_days_seq"));
            String four_days_pwd = cursor.getString(cursor.getColumnIndex("four_days_pwd"));
            int four_days_seq = cursor.getInt(cursor.getColumnIndex("four_days_seq"));
            String five_days_pwd = cursor.getString(cursor.getColumnIndex("five_days_pwd"));
            int five_days_seq = cursor.getInt(cursor.getColumnIndex("five_days_seq"));
            String six_days_pwd = cursor.getString(cursor.getColumnIndex("six_days_pwd"));
            int six_days_seq = cursor.getInt(cursor.getColumnIndex("six_days_seq"));
            String seven_days_pwd = cursor.getString(cursor.getColumnIndex("seven_days_pwd"));
            int seven_days_seq = cursor.getInt(cursor.getColumnIndex("seven_days_seq"));
            String ten_minutes_pwd = cursor.getString(cursor.getColumnIndex("ten_minutes_pwd"));
            int ten_minutes_seq = cursor.getInt(cursor.getColumnIndex("ten_minutes_seq"));
            // The room id argument becomes the KeyboardPwd id, so the result can be passed
            // straight to updatePwds(KeyboardPwd).
            keyboardPwd = new KeyboardPwd(roomid, one_day_pwd, one_day_seq, two_days_pwd, two_days_seq, three_days_pwd, three_days_seq, four_days_pwd, four_days_seq, five_days_pwd,
                    five_days_seq, six_days_pwd, six_days_seq, seven_days_pwd, seven_days_seq, ten_minutes_pwd, ten_minutes_seq);
        }
        cursor.close();
        db.close();
        return keyboardPwd;
    }

    /**
     * 修改动态密码
     */
    public synchronized void updatePwds(String roomId, String keyboardPwds) throws JSONException {
        // This parses the same JSON keys as savePwds but only updates. If no row has id equal to
        // roomId, nothing changes and no row is created.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        JSONObject jsonObject = new JSONObject(keyboardPwds);
        String one_day_pwd = jsonObject.getString("oneDay");
        String one_day_seq = String.valueOf(jsonObject.getInt("oneDaySequence"));
        String two_days_pwd = jsonObject.getString("twoDays");
        String two_days_seq = String.valueOf(jsonObject.getInt("twoDaysSequence"));
        String three_days_pwd = jsonObject.getString("threeDays");
        String three_days_seq = String.valueOf(jsonObject.getInt("threeDaysSequence"));
        String four_days_pwd = jsonObject.getString("fourDays");
        String four_days_seq = String.valueOf(jsonObject.getInt("fourDaysSequence"));
        String five_days_pwd = jsonObject.getString("fiveDays");
        String five_days_seq = String.valueOf(jsonObject.getInt("fiveDaysSequence"));
        String six_days_pwd = jsonObject.getString("sixDays");
        String six_days_seq = String.valueOf(jsonObject.getInt("sixDaysSequence"));
        String seven_days_pwd = jsonObject.getString("sevenDays");
        String seven_days_seq = String.valueOf(jsonObject.getInt("sevenDaysSequence"));
        String ten_minutes_pwd = jsonObject.getString("tenMinutes");
        String ten_minutes_seq = jsonObject.getString("tenMinutesSequence");
        // roomId is the last value so that it fills the where id placeholder after the 16 set
        // placeholders.
        db.execSQL("update keyboard_pwd set one_day_pwd = ?, one_day_seq = ?, two_days_pwd = ?, two_days_seq = ?, three_days_pwd = ?, three_days_seq = ?, four_days_pwd = ?, four_days_seq = ?, five_days_pwd = ?, five_days_seq = ?, six_days_pwd = ?, six_days_seq = ?, seven_days_pwd = ?, seven_days_seq = ?, ten_minutes_pwd = ?, ten_minutes_seq = ? where id = ?",
                new Object[]{one_day_pwd, one_day_seq, two_days_pwd, two_days_seq, three_days_pwd, three_days_seq, four_days_pwd, four_days_seq,
                        five_days_pwd, five_days_seq, six_days_pwd, six_days_seq, seven_days_pwd, seven_days_seq, ten_minutes_pwd, ten_minutes_seq, roomId});
        db.close();
    }

    /**
     * This overload takes its values from a KeyboardPwd object and matches the row by that
     * object's id. Sequences are bound as ints here, whereas the JSON overload binds them as text.
     */
    public synchronized void updatePwds(KeyboardPwd keyboardPwds) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        int id = keyboardPwds.getId();
        String one_day_pwd = keyboardPwds.getOne_day_pwd();
        int one_day_seq = keyboardPwds.getOne_day_seq();
        String two_days_pwd = keyboardPwds.getTwo_days_pwd();
        int two_days_seq = keyboardPwds.getTwo_days_seq();
        String three_days_pwd = keyboardPwds.getThree_days_pwd();
        int three_days_seq = keyboardPwds.getThree_days_seq();
        String four_days_pwd = keyboardPwds.getFour_days_pwd();
        int four_days_seq = keyboardPwds.getFour_days_seq();
        String five_days_pwd = keyboardPwds.getFive_days_pwd();
        int five_days_seq = keyboardPwds.getFive_days_seq();
        String six_days_pwd = keyboardPwds.getSix_days_pwd();
        int six_days_seq = keyboardPwds.getSix_days_seq();
        String seven_days_pwd = keyboardPwds.getSeven_days_pwd();
        int seven_days_seq = keyboardPwds.getSeven_days_seq();
        String ten_minutes_pwd = keyboardPwds.getTen_minutes_pwd();
        int ten_minutes_seq = keyboardPwds.getTen_minutes_seq();
        db.execSQL("update keyboard_pwd set one_day_pwd = ?, one_day_seq = ?, two_days_pwd = ?, two_days_seq = ?, three_days_pwd = ?, three_days_seq = ?, four_days_pwd = ?, four_days_seq = ?, five_days_pwd = ?, five_days_seq = ?, six_days_pwd = ?, six_days_seq = ?, seven_days_pwd = ?, seven_days_seq = ?, ten_minutes_pwd = ?, ten_minutes_seq = ? where id = ?",
                new Object[]{one_day_pwd, one_day_seq, two_days_pwd, two_days_seq, three_days_pwd, three_days_seq, four_days_pwd, four_days_seq,
                        five_days_pwd, five_days_seq, six_days_pwd, six_days_seq, seven_days_pwd, seven_days_seq, ten_minutes_pwd, ten_minutes_seq, id});
        db.close();
    }

    /**
     * 使用数据库保存开门记录
     */
    public synchronized void doSaveOpenDoorRecord(Map<String, Object> results) {
        // Reads the map keys loginId, openDoorDate and keyMac. A key the map lacks is bound as
        // null through Map.get, and the keyMac value goes into the lockmac column.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("insert into opendoor(login_id, open_door_date, lockmac) values(?,?,?)", new Object[]{results.get("loginId"), results.get("openDoorDate"), results.get("keyMac")});
    }

    /**
     * 删除所有的开门记录
     */
    public synchronized void doDeleteOpenDoorRecord() {
        // Removes every record in the opendoor table; doorkey and the other tables are untouched.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from opendoor");
    }

    /**
     * 获取所有的开门记录
     */
    public synchronized List<OpenDoorRecord> doGetOpenDoorList() {
        // The list starts empty, so an empty table returns an empty list rather than null.
        List<OpenDoorRecord> openDoorList = new ArrayList<OpenDoorRecord>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from opendoor", null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String loginId = cursor.getString(cursor.getColumnIndex("login_id"));
                String openDoorDate = cursor.getString(cursor.getColumnIndex("open_door_date"));
                String lockmac = cursor.getString(cursor.getColumnIndex("lockmac"));
                // The constructor takes the date first, then the login id, then the MAC, which
                // differs from the column order read above.
                OpenDoorRecord openDoor = new OpenDoorRecord(openDoorDate, loginId, lockmac);
                openDoorList.add(openDoor);
            }
        }
        cursor.close();
        db.close();
        return openDoorList;
    }

    /**
     * 保存管理员信息
     */
    public synchronized void doSaveAdminInfo(DoorKey doorkey) {
        // Writes only six fields into admininfo, separate from doorkey. Repeated saves for one MAC
        // add more rows, and doGetAdminInfo then returns the first one the query yields.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        String version_info = doorkey.getVersionInfo();
        String time = doorkey.getTime();
        // The int from getLockFlagPos is autoboxed to Integer and bound in the same way as an int.
        Integer lock_flag_pos = doorkey.getLockFlagPos();
        String aesKeyStr = doorkey.getAesKeyStr();
        String lockMac = doorkey.getLockMac();
        String lockkey = doorkey.getLockKey();
        db.execSQL("insert into admininfo(version_info, lock_flag_pos, lock_mac,time, aesKeyStr,lockkey) values(?,?,?,?,?,?)",
                new Object[]{version_info, lock_flag_pos, lockMac, time, aesKeyStr, lockkey});
    }

    /**
     * 获取管理员信息
     */
    public synchronized DoorKey doGetAdminInfo(String address) {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        DoorKey adminInfo = null;
        // String.valueOf turns a null address into the text "null", so the query then matches only
        // rows whose lock_mac holds that text instead of throwing.
        Cursor cursor = db.rawQuery("select * from admininfo where lock_mac = ?", new String[]{String.valueOf(address)});
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            // Only version_info uses getColumnIndexOrThrow, which throws if the column is absent;
            // the other columns use getColumnIndex.
            String version_info = cursor.getString(cursor.getColumnIndexOrThrow("version_info"));
            int lock_flag_pos = cursor.getInt(cursor.getColumnIndex("lock_flag_pos"));
            String lockmac = cursor.getString(cursor.getColumnIndex("lock_mac"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String aesKeyStr = cursor.getString(cursor.getColumnIndex("aesKeyStr"));
            String lockkey = cursor.getString(cursor.getColumnIndex("lockkey"));
            // Uses the shorter six-argument DoorKey constructor. Only these six values come from
            // the row, and the doorkey table is not consulted.
            adminInfo = new DoorKey(version_info, lockmac, lock_flag_pos, aesKeyStr, time, lockkey);
        }
        cursor.close();
        return adminInfo;
    }

}
