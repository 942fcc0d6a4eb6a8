/*
 * Opens the app's SQLite file and, only when it does not exist yet, creates its four tables
 * through onCreate.
 */
package com.welvoria.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：门锁钥匙、键盘密码、开门记录、管理员信息
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "welvoria.db";
    /**
     * Raising this makes existing installs run onUpgrade, not onCreate, so schema changes must be
     * applied there.
     */
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Key and IV are raw bytes in blob columns; lockcar_status is 0 when an insert leaves it
        // out.
        db.execSQL("create table doorkey(id integer primary key autoincrement, openid varchar(50), version_info varchar(50), roomid varchar(50), isadmin integer, adminopmode integer, lockname varchar(50), lockmac varchar(20), adminps varchar(50), lockkey varchar(100), keyboardpassword varchar(50), key_id varchar(50), lock_flag_pos integer, battery_capacity integer, encry_key blob, encry_IV blob, sendkey_date integer, start_date integer, end_date integer, unlock_mode integer, lock_alias varchar(50), delete_pwd varchar(50), is_reset_ekey integer, is_backup integer, lockcar_status integer default 0)");
        // Each period has a password column paired with its own sequence column.
        db.execSQL("create table keyboard_pwd(id integer primary key, one_day_pwd varchar(50), one_day_seq integer, two_days_pwd varchar(50), two_days_seq integer, three_days_pwd varchar(50), three_days_seq integer, four_days_pwd varchar(50), four_days_seq integer, five_days_pwd varchar(50), five_days_seq integer, six_days_pwd varchar(50), six_days_seq integer, seven_days_pwd varchar(50), seven_days_seq integer, ten_minutes_pwd varchar(50), ten_minutes_seq integer)");
        // No key on this table or admininfo, so identical rows can be stored twice.
        db.execSQL("create table opendoor(login_id varchar(50), open_door_date varchar(50), lockmac varchar(20))");
        db.execSQL("create table admininfo(version_info varchar(50), lock_flag_pos integer, lock_mac varchar(20), time varchar(50), aesKeyStr varchar(100), lockkey varchar(100))");
    }

    /**
     * Never called while DB_VERSION stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
