/*
 * Builds and sends the Bluetooth commands the app issues to locks, a switcher and wireless
 * keypads. Each static method creates one Command, sets a one-byte opcode, usually fills a
 * payload, and passes the output of buildCommand() to SCAFApplication.getService().sendCommand, so
 * every call transmits at once and returns nothing. The header comes from one of three sources: a
 * single version byte, a LockVersion, or explicit header, basic, group and org fields. Every
 * method built from a LockVersion passes its payload through setData(2, ...); the others use
 * setData(data) or send no payload. Payloads are zero-filled fixed arrays of string bytes, one
 * byte per decimal digit with padding, or big-endian counters. The only shared state is TAG, DEBUG
 * and the static Command.readAESFromDb flag.
 */
package com.quavatec.android.client.command;

import android.content.Context;
import android.util.Log;

import com.quavatec.android.client.SCAFApplication;
import com.quavatec.android.client.Utils;
import com.quavatec.android.client.model.LockVersion;
import com.quavatec.android.client.service.Mylog;
import com.quavatec.android.client.service.ScanedBluetoothDevice;
import com.quavatec.android.client.service.Tools;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;

/**
 * 蓝牙指令发送类
 */
public class CommandUtils {
    /**
     * Log tag used by every Log and Mylog call below.
     */
    private static String TAG = "commandutils";
    /**
     * Gates the Log.i and Log.d calls below and is passed as the flag to two Mylog calls. It
     * starts false and no code in this class assigns it, so the gated Log lines do not run.
     */
    private static boolean DEBUG = false;

    /**
     * Builds the header from the scanned device's own protocol type, version, scene, group id and
     * org id rather than from a version byte, then sends opcode 0x19 with an empty payload through
     * the two-argument setData.
     */
    public static void getAESKey(ScanedBluetoothDevice device) {

        byte protocol_type = device.getProtocol_type();
        byte sub_version = device.getProtocol_version();
        byte scene = device.getScene();
        short group_id = device.getGroup_id();
        short org_id = device.getOrg_id();

        LockVersion lockVersion = new LockVersion(protocol_type, sub_version, scene, group_id, org_id);
        Command command = new Command(lockVersion);
        command.setCommand((byte) 0x19);
        command.setData(2, "".getBytes());

        SCAFApplication.getService().sendCommand(command.buildCommand());

    }

    /**
     * 初始化状态检查-已初始化状态检查(0x45 45[1字节:00表示未初始化，01表示已初始化]
     * 
     * @param status
     *            is_initialized 是否已初始化
     * @param lockVersion
     *            锁板本协议版本号
     */

    public static void initializationCheck(boolean status, byte lockVersion) {

        // Only version bytes 1, 3 and 5 send anything. Any other value matches no case, and no
        // command is sent.
        Command command;
        switch (lockVersion) {
        // Versions 1 and 3 build identical frames. The single-byte constructor is given the
        // constant 1 here, not lockVersion, followed by opcode 0x45 and one status byte.
        case 1:
            command = new Command((byte) 1);
            byte[] data = new byte[1];
            command.setCommand((byte) 0x45);
            // The one data byte is 1 for true and 0 for false.
            if (status) {
                data[0] = 1;
            } else {
                data[0] = 0;
            }
            command.setData(data);// 发送data指令
            if (DEBUG)
                Log.i(TAG, "SEND E，data:" + command.toString());
            SCAFApplication.getService().sendCommand(command.buildCommand());

            break;
        case 3:

            command = new Command((byte) 1);
            byte[] data_V3 = new byte[1];
            command.setCommand((byte) 0x45);
            if (status) {
                data_V3[0] = 1;
            } else {
                data_V3[0] = 0;
            }
            command.setData(data_V3);// 发送data指令
            if (DEBUG)
                Log.i(TAG, "SEND E，data:" + command.toString());
            SCAFApplication.getService().sendCommand(command.buildCommand());
            break;
        case 5:
            // Version 5 needs the long header form, filled with fixed values: protocol type 5,
            // sub-version 1, scene 1, and group and org ids of {0x00, 0x01}, with index 0 left at
            // its default zero.
            byte protocol_type = 5;
            byte sub_version = 1;
            byte scene = 1;
            byte[] group_id_byte = new byte[2];
            group_id_byte[1] = 0x01;
            byte[] org_id_byte = new byte[2];
            org_id_byte[1] = 0x01;
            command = new Command(protocol_type, sub_version, scene, group_id_byte, org_id_byte);

            byte[] data_V4 = new byte[1];
            command.setCommand((byte) 0x45);
            if (status) {
                data_V4[0] = 1;
            } else {
                data_V4[0] = 0;
            }
            command.setData(data_V4);// 发送data指令
            if (DEBUG)
                Log.i(TAG, "SEND E，data:" + command.toString());
            SCAFApplication.getService().sendCommand(command.buildCommand());
            break;
        }
    }

    /**
     * 修改手动上锁功能的启用状态
     * 
     * @param status
     *            状态
     */
    public static void setManualLock(boolean status, byte lockVersion) {
        Command command;

        // Opcode 0x4D with one byte, 1 to enable and 0 to disable. setAutomaticLock below has the
        // same shape with opcode 0x53.
        command = new Command(lockVersion);
        byte[] data = new byte[1];
        command.setCommand((byte) 0x4D);

        if (status) {
            data[0] = 1;
        } else
            data[0] = 0;

        command.setData(data);// 发送data指令
        if (DEBUG)
            Log.i(TAG, "SEND M");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 修改自动上锁功能的启用状态
     * 
     * @param status
     *            状态
     */
    public static void setAutomaticLock(boolean status, byte lockVersion) {

        Command command;

        command = new Command(lockVersion);

        byte[] data = new byte[1];
        // The admin and super password setters further down reuse 0x53 with different payloads, so
        // the opcode alone does not identify the action.
        command.setCommand((byte) 0x53);

        if (status) {
            data[0] = 1;
        } else
            data[0] = 0;

        command.setData(data);// 发送data指令
        if (DEBUG)
            Log.i(TAG, "SEND S");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * APP修改锁端上锁密码（0x50)
     * 
     * @param password
     *            新密码
     * @param lockVersion
     *            协议头部信息
     */
    public static void setManualLockPassword(String password, byte lockVersion) {

        Command command;

        command = new Command(lockVersion);

        // The payload is the password's bytes in the platform default charset, with no length
        // prefix or padding, so its length is whatever the string encodes to. V2_Set_User_Ps sends
        // the same opcode 0x50 with the same kind of payload.
        byte[] data = password.getBytes();
        command.setCommand((byte) 0x50);

        command.setData(data);// 发送data指令
        if (DEBUG)
            Log.i(TAG, "SEND P");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 修改蓝牙模块名称和密码
     * <p>
     * 
     * N[20字节,0-15字节为蓝牙名称]
     * </p>
     * 
     * @param bluetoothName
     *            蓝牙名称
     * @param blePsw
     *            密码，从第16字节开始
     */
    public static void updateBluetoothInfo(String bluetoothName, String blePsw, byte lockVersion) {

        Command command;

        command = new Command(lockVersion);

        // Fixed 20-byte frame: name bytes at 0-15 and password bytes from 16, leaving four bytes
        // for the password; unused bytes stay zero. A name longer than 16 bytes is partly
        // overwritten by the password copy. Either field running past byte 19 makes arraycopy
        // throw IndexOutOfBoundsException.
        byte[] data = new byte[20];
        System.arraycopy(bluetoothName.getBytes(), 0, data, 0,
                bluetoothName.getBytes().length);// 添加蓝牙名称

        System.arraycopy(blePsw.getBytes(), 0, data, 16, blePsw.getBytes().length);// 添加密码
        command.setCommand((byte) 0x4E);

        command.setData(data);// 发送data指令
        if (DEBUG)
            Log.i(TAG, "SEND N");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    // ================================================================================
    // 成员控制：添加
    /**
     * 添加普通用户指令/添加管理员指令
     * <p>
     * 添加普通用户 =0x41 添加管理员 =0x56
     * </p>
     * 
     * @param newUserName
     *            新用户名
     * @param newUserPassword
     *            新用户密码
     * @param mac
     *            MAC地址
     * @param isAdmin
     *            true为管理员,false为普通用户
     */
    public static void addUser(String newUserName, String newUserPassword, String mac, boolean isAdmin, byte lockVersion) {

        // This log is not gated by DEBUG, so it always records the name and the admin flag.
        Log.d(TAG, "添加用户" + newUserName + "是否设置管理员" + isAdmin);
        Command command = null;
        command = new Command(lockVersion);
        // 28-byte layout shared with verifyAdmin: name at 0-15, password at 16-21, MAC bytes from
        // 22. The copies run in that order, so an over-long field is overwritten by the next one.
        // Anything reaching past byte 27 throws IndexOutOfBoundsException.
        byte[] data = new byte[28];

        // Both roles share one payload. Only the opcode differs: 0x56 for an administrator, 0x41
        // for an ordinary user.
        if (isAdmin) {
            // 添加管理员
            command.setCommand((byte) 0x56);
        } else {
            // 添加普通用户
            command.setCommand((byte) 0x41);
        }

        System.arraycopy(newUserName.getBytes(), 0, data, 0,
                newUserName.getBytes().length);// 添加用户名称

        System.arraycopy(newUserPassword.getBytes(), 0, data, 16,
                newUserPassword.getBytes().length);// 添加用户密码

        // Utils.getMacBytes turns the textual MAC into raw bytes; only six of them fit from offset
        // 22.
        byte[] macByte = Utils.getMacBytes(mac);
        System.arraycopy(macByte, 0, data, 22, macByte.length);// 添加MAC地址

        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 用户登录校验
     * 
     * @param mac
     *            MAC地址
     */
    public static void verifyAdmin(String name, byte[] inPassword, String mac, byte lockVersion) {
        if (DEBUG)
            Log.d(TAG, "---登录--:" + mac);
        if (DEBUG)
            Log.d(TAG, "-登录--id--:" + name);

        Command command;
        command = new Command(lockVersion);
        // Same 28-byte layout as addUser under opcode 0x46. Here the password already arrives as
        // bytes and is copied as-is, with no charset step.
        byte[] data = new byte[28];

        command.setCommand((byte) 0x46);

        System.arraycopy(name.getBytes(), 0, data, 0, name.getBytes().length);// 添加用户名称

        System.arraycopy(inPassword, 0, data, 16, inPassword.length);// 添加用户密码16

        byte[] macByte = Utils.getMacBytes(mac);
        System.arraycopy(macByte, 0, data, 22, macByte.length);// 添加MAC地址22

        command.setData(data);
        if (DEBUG)
            Log.d(TAG, "SEND F");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 普通用户请求开锁
     * 
     * @param newUserPassword 用户密码
     * @param pwdFromLock 锁广播的密码
     * @param localPwd 本地密码
     */
    public static void requestUnlock(String newUserName, byte[] newUserPassword, long pwdFromLock, long localPwd, byte lockVersion) {

        Tools.decodeDefaultPassword(newUserPassword);

        Command command = null;
        command = new Command(lockVersion);
        // The ten-byte payload holds the decimal text from getUnlockPassword. With non-negative
        // inputs the remainder is below 2000000000, so it has at most ten digits and fits the
        // buffer exactly; shorter results leave trailing zero bytes. Example: 1500000000 and
        // 700000000 give "200000000", nine digits followed by one zero byte.
        byte[] data = new byte[10];

        command.setCommand((byte) 0x47);

        String encrypKey = getUnlockPassword(pwdFromLock, localPwd);
        // The copy length is the string's char count. The result contains only digits and possibly
        // a minus sign, each one byte when encoded, so it matches the byte count.
        System.arraycopy(encrypKey.getBytes(), 0, data, 0,
                encrypKey.length());// 添加开锁密码

        if (DEBUG)
            Log.d(TAG, pwdFromLock + "----FROM-LOCK######---LOCAL--" + localPwd + "---result----" + encrypKey);

        command.setData(data);
        if (DEBUG)
            Log.d(TAG, "SEND G");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 计算开锁密码（锁端广播的密码与本地密码之和，对 2000000000 取余）
     * 
     * @param pwdFromLock 锁广播的密码
     * @param localPwd 本地密码
     * @return
     */
    public static String getUnlockPassword(long pwdFromLock, long localPwd) {

        if (DEBUG)
            Log.d(TAG, "----passwordFromLock:" + pwdFromLock + "----localPassword:" + localPwd + "----sum:" + (pwdFromLock + localPwd));
        // The sum is a long, so two int-range inputs cannot overflow before the remainder.
        // Example: 1500000000 + 700000000 = 2200000000, and 2200000000 % 2000000000 = 200000000. A
        // negative sum gives a negative remainder, because Java's % keeps the dividend's sign.
        long tempPwd = (pwdFromLock + localPwd) % 2000000000;
        String result = String.valueOf(tempPwd);
        return result;
    }

    /**
     * Adds as a long and then narrows to int with no remainder step, so a sum past
     * Integer.MAX_VALUE wraps. Example: 2000000000 + 1000000000 = 3000000000 becomes -1294967296
     * and is returned as "-1294967296".
     */
    public static String getUnlockPwd(long passwordFromLock, long localPassword) {

        if (DEBUG)
            Log.d(TAG, "----passwordFromLock:" + passwordFromLock + "----localPassword:" + localPassword + "----sum:" + (passwordFromLock + localPassword));
        int tempPwd = (int) (passwordFromLock + localPassword);
        String result = String.valueOf(tempPwd);
        return result;
    }

    /**
     * 请求动态密码
     */
    public static void sendDynamicPassword(byte[] time,  byte lockVersion) {

        Command command;
        command = new Command(lockVersion);

        // Opcode 0x4A carries the caller's time bytes unchanged, so their length and format are
        // set by the caller.
        command.setCommand((byte) 0x4A);

        command.setData(time);// 发送data指令
        if (DEBUG)
            Log.d(TAG, "SEND J");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 删除用户
     * 
     * @param userName
     *            用户名
     *            <p>
     *            D[16字节,0-15字节为用户名]
     *            </p>
     */
    public static void deleteUser(String userName, byte lockVersion) {

        Command command;
        command = new Command(lockVersion);

        // 16-byte payload of zero-padded name bytes. A name longer than 16 bytes makes arraycopy
        // throw IndexOutOfBoundsException.
        byte[] data = new byte[16];
        System.arraycopy(userName.getBytes(), 0, data, 0,
                userName.getBytes().length);// 添加用户名

        command.setCommand((byte) 0x44);

        command.setData(data);// 发送data指令
        if (DEBUG)
            Log.d(TAG, "SEND D");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 列出用户列表
     * 
     * @param lockVersion
     *            锁板本协议版本号
     */
    public static void getUserList(byte lockVersion) {

        Command command;
        command = new Command(lockVersion);
        // No setData call, so the frame carries opcode 0x57 only. Va_Get_Lockcar_Alarm builds the
        // same frame for the same version byte.
        command.setCommand((byte) 0x57);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 锁关闭蓝牙反馈
     * 
     * @param lockVersion
     *            锁板本协议版本号
     */
    public static void lockBluetoothShutDownFeedback(final Context context, byte lockVersion) {

        Command command;
        command = new Command(lockVersion);
        // Opcode 0x42 with no payload. This is byte-for-byte the frame Va_Get_Lock_Status builds
        // when given the same version byte.
        command.setCommand((byte) 0x42);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 开锁反馈（不发送指令）
     * 
     * @param status
     *            废弃
     * @param lockVersion
     */
    public static void unlockFeedback(final Context context, final boolean status, byte lockVersion) {

        if (DEBUG)
            Log.i(TAG, "SEND U 这里被注释掉了");

    }

    /**
     * 读锁端开锁记录数量
     * 
     * @param lockVersion
     */
    public static void readUnlockRecordCount(byte lockVersion) {
        Command command;
        command = new Command(lockVersion);
        // Reading the record count (0x48), reading the records (0x52) and clearing them (0x43) are
        // three separate commands, none with a payload.
        command.setCommand((byte) 0x48);
        if (DEBUG)
            Log.i(TAG, "SEND H");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 读锁端开锁记录
     * 
     * @param lockVersion
     */
    public static void getUnlockRecords(byte lockVersion) {
        Command command;
        command = new Command(lockVersion);
        // With an equal version byte, this frame is the same as the one
        // V4_Restore_Factory_Settings sends, since both use 0x52 with no payload. switcherGetPin
        // uses 0x52 with six zero bytes.
        command.setCommand((byte) 0x52);
        if (DEBUG)
            Log.i(TAG, "SEND R");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 清空开锁记录
     * 
     * @param lockVersion
     */
    public static void clearUnlockRecords(byte lockVersion) {
        Command command;
        command = new Command(lockVersion);
        // 0x43 is also used by switcherClose (six zero bytes) and by the calibrate-time methods (a
        // time payload), so the payload and header tell these frames apart.
        command.setCommand((byte) 0x43);
        if (DEBUG)
            Log.i(TAG, "SEND C");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 读取锁端设置
     * 
     * @param lockVersion
     */
    public static void getLockSettings(byte lockVersion) {
        Command command;
        command = new Command(lockVersion);
        // Opcode 0x5A with no payload.
        command.setCommand((byte) 0x5A);
        if (DEBUG)
            Log.i(TAG, "SEND Z");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 发送消息反馈
     * 
     * @param repeat
     *            被反馈指令
     * @param isFinished
     *            是否成功
     * @param remark_
     *            错误码
     * @param lockVersion
     */
    public static void sendResponse(final byte repeat, boolean isFinished, byte remark_, byte lockVersion) {
        Command command;
        command = new Command(lockVersion);

        // Three-byte acknowledgement: the opcode being answered, 1 or 0 for success, and the
        // caller's code byte. Example: acknowledging a successful 0x47 with code 0 yields {0x47,
        // 0x01, 0x00}.
        byte[] data = new byte[3];

        command.setCommand((byte) 0x54);

        data[0] = repeat;
        data[1] = isFinished ? (byte) 0x01 : (byte) 0x00;
        data[2] = remark_;
        command.setData(data);// 发送data指令

        if (DEBUG)
            Log.i(TAG, "SEND T");
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    // ===================================插座
    public static void switcherClose(byte lockVersion) {
        Command command = null;
        command = new Command(lockVersion);

        // The switcher commands always send six bytes. Close, open and read-PIN leave all six zero
        // and differ only in opcode: 0x43, 0x4F and 0x52.
        byte data[] = new byte[6];
        command.setCommand((byte) 0x43);
        command.setData(data);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    public static void switcherOpen(byte lockVersion) {
        Command command = null;
        command = new Command(lockVersion);

        byte data[] = new byte[6];
        command.setCommand((byte) 0x4F);
        command.setData(data);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    public static void switcherGetPin(byte lockVersion) {
        Command command = null;
        command = new Command(lockVersion);

        byte data[] = new byte[6];
        command.setCommand((byte) 0x52);
        command.setData(data);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * Writes the PIN's bytes into a six-byte payload and zeros the rest. Example: "1234" gives its
     * four bytes, then two zero bytes. A PIN longer than six bytes makes the first loop throw
     * ArrayIndexOutOfBoundsException.
     */
    public static void switcherSetPin(String pin, byte lockVersion) {
        Command command = null;
        command = new Command(lockVersion);

        byte data[] = new byte[6];
        byte[] temp = pin.getBytes();
        int length = temp.length;
        for (int i = 0; i < length; i++) {
            data[i] = temp[i];
        }
        if (length < 6) {
            for (int i = length; i < 6; i++) {
                data[i] = 0x00;
            }
        }
        command.setCommand((byte) 0x4D);
        command.setData(data);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V2_添加管理员
     * 
     * @param password String 命令发送字符串密码
     * @param createTimeSeconds 开锁数
     * @param lockVersion 锁端版本号
     */
    public static void V2_AddAdmin(String password, String createTimeSeconds, byte lockVersion) {

        Command command = null;
        command = new Command(lockVersion);

        // 21-byte text frame: password bytes at 0-9, a 0x20 separator byte at 10, and the
        // create-time text at 11-20. Shorter fields leave zero bytes. An eleven-byte password
        // loses its last byte to the separator, and either field running past byte 20 throws
        // IndexOutOfBoundsException.
        byte[] data = new byte[21];

        command.setCommand((byte) 0x56);
        System.arraycopy(password.getBytes(), 0, data, 0,
                password.getBytes().length);
        data[10] = 0x20;
        System.arraycopy(createTimeSeconds.getBytes(), 0, data, 11,
                createTimeSeconds.getBytes().length);
        command.setData(data);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V3添加管理员
     * 
     * @param lockVersion 锁版本
     * @param adminPassword password管理员密码
     * @param createTimeSeconds 开锁数
     */
    public static void V3_AddAdmin(final LockVersion lockVersion, String adminPassword, String createTimeSeconds) {
        Command command = null;
        command = new Command(lockVersion);
        command.setCommand((byte) 0x56);
        // The password and create time are parsed as ints, converted by Tools.integerToByte, and
        // placed at offsets 0 and 4, so each converted array must fit in four bytes.
        // Integer.valueOf throws NumberFormatException on non-numeric text or values outside int
        // range, before anything is sent.
        byte[] data = new byte[8];

        int admin = Integer.valueOf(adminPassword);
        int createTime = Integer.valueOf(createTimeSeconds);

        byte[] admin_byte = Tools.integerToByte(admin);
        byte[] createTime_byte = Tools.integerToByte(createTime);
        System.arraycopy(admin_byte, 0, data, 0, admin_byte.length);
        System.arraycopy(createTime_byte, 0, data, 4, createTime_byte.length);
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_添加管理员
     * 
     * @param lockVersion 锁版本
     * @param adminPassword password管理员密码
     * @param createTimeSeconds 开锁数
     */
    public static void V4__AddAdmin(final LockVersion lockVersion, String adminPassword, String createTimeSeconds) {
        Command command = null;
        command = new Command(lockVersion);

        byte[] data = new byte[14];

        command.setCommand((byte) 0x56);
        // 密码数字右对齐写入前10字节，左侧补0
        int index = 9;
        // Each character minus 48 becomes its digit value. Example: "123" leaves bytes 0-9 as
        // 0,0,0,0,0,0,0,1,2,3. More than ten characters push index below zero and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = adminPassword.length() - 1; i >= 0; i--) {
            char c = adminPassword.charAt(i);
            data[index--] = (byte) (c - 48);
        }

        // i and index fall together, so this zeroes every position left of the digits, down to 0.
        for (int i = index; i >= 0; i--) {
            data[index--] = 0;
        }

        // The create time is parsed as an int, and exactly four converted bytes fill positions
        // 10-13. The fixed count of 4 requires Tools.integerToByte to return at least four bytes.
        int sec = Integer.valueOf(createTimeSeconds);
        Mylog.e(TAG, "unlock:" + sec, true);
        byte[] time = Tools.integerToByte(sec);
        System.arraycopy(time, 0, data, 10, 4);
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_添加管理员
     * 
     * @param password String 命令发送字符串密码
     * @param createTimeSeconds 开锁数
     * @param lockVersion 锁端版本号
     */
    public static void V4_AddAdmin(String password, String createTimeSeconds, byte lockVersion, byte header, byte basic, byte[] groupId,
            byte[] orgId) {

        Command command = null;
        // Same 21-byte text layout as V2_AddAdmin; only the header differs, built from the
        // explicit header, basic, group and org values.
        command = new Command(lockVersion, header, basic, groupId, orgId);

        byte[] data = new byte[21];

        command.setCommand((byte) 0x56);
        System.arraycopy(password.getBytes(), 0, data, 0,
                password.getBytes().length);
        data[10] = 0x20;
        System.arraycopy(createTimeSeconds.getBytes(), 0, data, 11,
                createTimeSeconds.getBytes().length);
        command.setData(data);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * G_V4_添加管理员 无线键盘的 不包含MAC
     * 
     * @param password String 命令发送字符串密码
     * @param createTimeSeconds 开锁数
     * @param lockVersion 锁端版本号
     */
    public static void V4_WC_AddAdmin(String password, String createTimeSeconds, byte lockVersion, byte header, byte basic, byte[] groupId,
            byte[] orgId) {
        Command command = null;
        command = new Command(lockVersion, header, basic, groupId, orgId);
        // Same 14-byte digits-plus-time layout as V4__AddAdmin, but with the explicit header and
        // the one-argument setData.
        byte[] data = new byte[14];
        command.setCommand((byte) 0x56);
        // 密码数字右对齐写入前10字节，左侧补0
        int index = 9;
        for (int i = password.length() - 1; i >= 0; i--) {
            char c = password.charAt(i);
            data[index--] = (byte) (c - 48);
        }
        for (int i = index; i >= 0; i--) {
            data[index--] = 0;
        }
        int sec = Integer.valueOf(createTimeSeconds);
        Mylog.e(TAG, "unlock:" + sec, true);
        byte[] time = Tools.integerToByte(sec);
        System.arraycopy(time, 0, data, 10, 4);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V3_校验管理员
     * 
     * @param lockVersion 锁版本
     * @param adminPassword password管理员密码
     * @param send 锁标志位
     */
    public static void V3_Check_Admin(final LockVersion lockVersion, byte[] adminPassword, int send) {
        Command command = null;
        command = new Command(lockVersion);
        command.setCommand((byte) 0x41);

        // The password bytes are decoded with the platform default charset and parsed as an int.
        // They must be ASCII digits within int range, or Integer.valueOf throws
        // NumberFormatException.
        String str = new String(adminPassword);
        int admin = Integer.valueOf(str);

        byte[] admin_byte = Tools.integerToByte(admin);
        byte[] forward = Tools.integerToByte(send);

        // Seven bytes: the converted password at 0-3 and the first three bytes of the converted
        // flag at 4-6. A converted password longer than four bytes would be partly overwritten by
        // the flag copy.
        byte[] data = new byte[7];

        System.arraycopy(admin_byte, 0, data, 0, admin_byte.length);
        System.arraycopy(forward, 0, data, 4, 3);
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V2_校验管理员
     * 
     * @param password 校验密码
     * @param lockVersion 锁端版本号 请求格式“A” + 密码
     */
    public static void V2_Check_Admin(byte[] password, byte lockVersion) {
        Mylog.e(TAG, "校验管理员指令", true);
        Command command = null;
        command = new Command(lockVersion);

        // The password bytes are copied unchanged, not turned into digit values as
        // V4_Check_Admin(LockVersion, ...) does. Example: "123" becomes seven 0x30 bytes followed
        // by its three bytes. More than ten bytes throws ArrayIndexOutOfBoundsException.
        byte[] data = new byte[10];

        command.setCommand((byte) 0x41);

        // 密码右对齐写入10字节，左侧补'0'
        int index = 9;
        Mylog.i(TAG, "password.length:" + password.length, true);
        for (int i = password.length - 1; i >= 0; i--) {
            byte c = password[i];
            data[index--] = c;
        }

        for (int i = index; i >= 0; i--) {
            data[index--] = 0x30;
        }
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_校验管理员
     * 
     * @param lockVersion 锁版本
     * @param adminPassword password 管理员密码
     * @param send 锁标志位
     */
    public static void V4_Check_Admin(final LockVersion lockVersion, byte[] adminPassword, int send) {
        Command command = null;
        command = new Command(lockVersion);

        // 13 bytes: ten digit-value bytes, then the low 24 bits of send in big-endian order at
        // positions 10-12.
        byte[] data = new byte[13];
        command.setCommand((byte) 0x41);

        // 密码数字右对齐写入前10字节，左侧补0
        int index = 9;
        for (int i = adminPassword.length - 1; i >= 0; i--) {
            byte c = adminPassword[i];
            data[index--] = (byte) (c - 48);
        }

        for (int i = index; i >= 0; i--) {
            data[index--] = 0;
        }

        // Each cast keeps the low eight bits of its shift. Example: send = 70000 (0x011170)
        // becomes 0x01, 0x11, 0x70; bits above the 24th are dropped.
        data[10] = (byte) (send >> 16);
        data[11] = (byte) (send >> 8);
        data[12] = (byte) (send);
        command.setData(2, data);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_校验管理员 无线键盘的 不包含MAC
     * 
     * @param adminPassword password 管理员密码
     * @param lockVersion 锁端版本号
     * @param send 锁标志位
     */
    public static void V4_WC_Check_Admin(byte[] adminPassword, byte lockVersion, int send) {
        Command command = null;
        // Fixed header values for the keypad form: header and basic 1, group and org ids {0x00,
        // 0x01}. V4_Check_Admin(byte[], byte), V4_Set_WC_Admin_ps and V4_WC_Check_User_Time use
        // the same values.
        byte header = 0x01;
        byte basic = 0x01;
        byte[] groupId = new byte[2];
        groupId[0] = 0x00;
        groupId[1] = 0x01;
        byte[] orgId = new byte[2];
        orgId[0] = 0x00;
        orgId[1] = 0x01;
        command = new Command(lockVersion, header, basic, groupId, orgId);

        // Same 13-byte digits-plus-flag layout as V4_Check_Admin(LockVersion, byte[], int), sent
        // through the one-argument setData.
        byte[] data = new byte[13];
        command.setCommand((byte) 0x41);
        int index = 9;
        for (int i = adminPassword.length - 1; i >= 0; i--) {
            byte c = adminPassword[i];
            data[index--] = (byte) (c - 48);
        }
        for (int i = index; i >= 0; i--) {
            data[index--] = 0;
        }
        data[10] = (byte) (send >> 16);
        data[11] = (byte) (send >> 8);
        data[12] = (byte) (send);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_校验管理员
     * 
     * @param adminPassword
     * @param lockVersion 锁端版本号
     */
    public static void V4_Check_Admin(byte[] adminPassword, byte lockVersion) {
        Mylog.i(TAG, "校验管理员指令 : V4_Check_Admin", true);

        Command command = null;
        byte header = 0x01;
        byte basic = 0x01;
        byte[] groupId = new byte[2];
        groupId[0] = 0x00;
        groupId[1] = 0x01;
        byte[] orgId = new byte[2];
        orgId[0] = 0x00;
        orgId[1] = 0x01;
        command = new Command(lockVersion, header, basic, groupId, orgId);

        // Unlike the other V4 admin checks, the ten bytes hold the raw password bytes padded with
        // 0x30, and there is no flag field. Apart from the header, this matches V2_Check_Admin.
        byte[] data = new byte[10];

        command.setCommand((byte) 0x41);

        // 密码右对齐写入10字节，左侧补'0'
        int index = 9;
        for (int i = adminPassword.length - 1; i >= 0; i--) {
            byte c = adminPassword[i];
            data[index--] = c;
        }

        for (int i = index; i >= 0; i--) {
            data[index--] = 0x30;
        }
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V2_开锁
     * 
     * @param sum_byte String 开锁数
     * @param flag_byte String 标志位
     * @param lockVersion 锁端版本号
     */
    public static void V2_Unlock(String sum_byte, String flag_byte, byte lockVersion) {
        Mylog.e(TAG, "发送开锁指令", true);
        Mylog.i(TAG, "sum:" + sum_byte + "/" + "flag:" + flag_byte, DEBUG);
        Command command = null;
        command = new Command(lockVersion);
        // 12-byte text frame: unlock-count text at 0-9, a 0x20 separator at 10, and a one-byte
        // flag at 11. An eleven-byte count loses its last byte to the separator. A longer count,
        // or a flag over one byte, throws IndexOutOfBoundsException.
        byte[] data = new byte[12];
        command.setCommand((byte) 0x47);
        System.arraycopy(sum_byte.getBytes(), 0, data, 0, sum_byte.getBytes().length);
        data[10] = 0x20;
        System.arraycopy(flag_byte.getBytes(), 0, data, 11, flag_byte.getBytes().length);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V3_开锁
     * 
     * @param lockVersion 锁版本
     * @param sum_byte 开锁数
     * @param lightFlag 标志位
     */
    public static void V3_Unlock(LockVersion lockVersion, String sum_byte, byte lightFlag) {

        Command command = null;
        command = new Command(lockVersion);
        command.setCommand((byte) 0x47);

        // Five bytes: the count, parsed as an int and converted by Tools.integerToByte, at 0-3,
        // then the light flag at 4. The converted array must fit in bytes 0-3.
        byte[] data = new byte[5];
        int sum = Integer.valueOf(sum_byte);

        byte[] sum_byte_1 = Tools.integerToByte(sum);

        System.arraycopy(sum_byte_1, 0, data, 0, sum_byte_1.length);
        data[4] = lightFlag;
        command.setData(2, data);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_开锁 - 感应灯
     * 
     * @param lockVersion 终端锁协议版本对象信息 ；
     * @param unlockTime 开锁数
     * @param lightFlag 标志位
     */
    public static void V4_Unlock(LockVersion lockVersion, String unlockTime, byte lightFlag) {
        Command command = null;
        command = new Command(lockVersion);
        command.setCommand((byte) 0x47);

        // The whole frame is built exactly as in V3_Unlock, with the same opcode, header source
        // and five-byte payload.
        byte[] data = new byte[5];
        int sum = Integer.valueOf(unlockTime);

        byte[] sum_byte_1 = Tools.integerToByte(sum);

        System.arraycopy(sum_byte_1, 0, data, 0, sum_byte_1.length);
        data[4] = lightFlag;
        command.setData(2, data);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_开锁 - 无线键盘
     * 
     * @param sum_byte 开锁数
     * @param lightFlag 标志位
     * @param lockVersion 锁端版本号
     */
    public static void V4_WC_Unlock(String sum_byte, byte lightFlag, byte lockVersion, byte header, byte basic, byte[] groupId,
            byte[] orgId) {
        Command command = null;
        command = new Command(lockVersion, header, basic, groupId, orgId);
        command.setCommand((byte) 0x47);

        // Same five-byte count-plus-flag payload as V3_Unlock, with the explicit header and the
        // one-argument setData. The array log runs before the flag is stored, so it shows byte 4
        // as zero.
        byte[] data = new byte[5];
        int sum = Integer.valueOf(sum_byte);

        byte[] sum_byte_1 = Tools.integerToByte(sum);

        System.arraycopy(sum_byte_1, 0, data, 0, sum_byte_1.length);
        Mylog.e(TAG, "sum : " + sum_byte, DEBUG);
        Mylog.e(TAG, "格式以后：" + Arrays.toString(data), DEBUG);
        data[4] = lightFlag;
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 校准时间_2
     * 
     * @param lockVersion 锁端版本号 日期 + 时间，格式 yyMMddHHmm
     */
    public static void V2_Calibrate_Time(byte lockVersion) {

        Command command = null;
        command = new Command(lockVersion);

        // yyMMddHHmm text is always ten characters, so its bytes exactly fill this buffer. The Va,
        // V3 and V4 calibrations send Utils.convertTimeToBytes of the same string instead of the
        // text.
        byte[] data = new byte[10];

        command.setCommand((byte) 0x43);

        String curDate = Tools.getDateString(new Date(), "yyMMddHHmm");

        System.arraycopy(curDate.getBytes(), 0, data, 0, curDate.getBytes().length);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_设置管理员超级密码
     * 
     * @param noKeyPassword 超级密码
     */
    public static void V4_Set__Admin_ps(final LockVersion lockVersion, String noKeyPassword) {
        Command command = null;
        command = new Command(lockVersion);

        byte[] data = new byte[10];
        command.setCommand((byte) 0x53);

        // Example: "1234" gives 1,2,3,4 followed by six 0xFF bytes; the -1 stored below is that
        // same byte. More than ten characters make the first loop throw
        // ArrayIndexOutOfBoundsException.
        int ad_len = noKeyPassword.length();

        // 每位数字一个字节，不足10位的以 0xFF 填充
        for (int i = 0; i < ad_len; i++) {
            data[i] = (byte) (noKeyPassword.charAt(i) - 48);
        }
        for (int i = ad_len; i < 10; i++) {
            data[i] = -1;
        }
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_设置管理员超级密码 - 无线键盘
     * 
     * @param noKeyPassword 超级密码
     * @param lockVersion
     */
    public static void V4_Set_WC_Admin_ps(String noKeyPassword, byte lockVersion) {

        byte header = 0x01;
        byte basic = 0x01;
        byte[] groupId = new byte[2];
        groupId[0] = 0x00;
        groupId[1] = 0x01;
        byte[] orgId = new byte[2];
        orgId[0] = 0x00;
        orgId[1] = 0x01;

        Command command = null;
        command = new Command(lockVersion, header, basic, groupId, orgId);

        // Same payload as V4_Set__Admin_ps, written with (byte) 0xFF instead of -1, sent with the
        // fixed keypad header and the one-argument setData.
        byte[] data = new byte[10];
        command.setCommand((byte) 0x53);

        int ad_len = noKeyPassword.length();

        // 每位数字一个字节，不足10位的以 0xFF 填充
        for (int i = 0; i < ad_len; i++) {
            data[i] = (byte) (noKeyPassword.charAt(i) - 48);
        }
        for (int i = ad_len; i < 10; i++) {
            data[i] = (byte) 0xFF;
        }
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V3_设置超级键盘密码
     * 
     * @param lockVersion
     * @param super_keyboard_pwd
     */
    public static void V3_Set_Super_Keyboard_Pwd(final LockVersion lockVersion, String super_keyboard_pwd) {
        Command command = null;
        command = new Command(lockVersion);
        command.setCommand((byte) 0x53);
        // Unlike the V4 setters, the password goes out as its default-charset bytes, with no digit
        // conversion or padding.
        byte[] data = super_keyboard_pwd.getBytes();
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * v2_设置管理员密码 - 又叫 设置键盘密码
     * 
     * @param lockVersion 锁端版本号 请求格式“S” + 密码
     */
    public static void V2_Set_Admin_Ps(String noKeyPassword, byte lockVersion) {
        Command command = null;
        command = new Command(lockVersion);

        // The buffer is sized by character count but filled with the encoded byte count, so the
        // password must use single-byte characters or arraycopy throws IndexOutOfBoundsException.
        // For digit passwords, the payload is just the text bytes.
        byte[] data = new byte[noKeyPassword.length()];

        command.setCommand((byte) 0x53);
        System.arraycopy(noKeyPassword.getBytes(), 0, data, 0, noKeyPassword.getBytes().length);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * v2_设置用户密码
     * 
     * @param lockVersion 锁端版本号 请求格式“P” + 密码
     */
    public static void V2_Set_User_Ps(String noKeyPassword, byte lockVersion) {
        Command command = null;
        command = new Command(lockVersion);

        // Same sizing rule as V2_Set_Admin_Ps, under opcode 0x50 instead of 0x53.
        byte[] data = new byte[noKeyPassword.length()];

        command.setCommand((byte) 0x50);
        System.arraycopy(noKeyPassword.getBytes(), 0, data, 0, noKeyPassword.getBytes().length);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V2_校验用户时间
     * 
     * @param startTime
     * @param endTime
     * @param lockVersion 锁端版本号
     */
    public static void V2_Check_User_Time(String startTime, String endTime, byte lockVersion) {
        // This log and the two Mylog calls below record the start and end text whatever DEBUG is.
        Log.e(TAG, startTime + "----" + endTime);
        Mylog.i(TAG, "U : commandType :" + lockVersion, true);
        Command command = null;

        command = new Command(lockVersion);
        // 21-byte text frame like V2_AddAdmin: start text at 0-9, a 0x20 separator at 10, end text
        // at 11-20. Either text over ten bytes is truncated at the separator or throws.
        byte[] data = new byte[21];
        command.setCommand((byte) 0x55);

        Mylog.e(TAG, "开始时间：" + Arrays.toString(startTime.getBytes()), true);
        Mylog.e(TAG, "结束时间：" + Arrays.toString(endTime.getBytes()), true);

        System.arraycopy(startTime.getBytes(), 0, data, 0, startTime.getBytes().length);
        data[10] = 0x20;
        System.arraycopy(endTime.getBytes(), 0, data, 11, endTime.getBytes().length);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 校验用户时间
     * 
     * @param sDate
     * @param eDate
     * @param forward 锁标志位
     */
    public static void V4_Check_User_Time(final LockVersion lockVersion, String sDate, String eDate, int forward) {
        Mylog.i(TAG, "木门V4_Check_User_Time sDate ：" + sDate, true);
        Command command = null;
        command = new Command(lockVersion);

        command.setCommand((byte) 0x55);
        byte[] data = new byte[13];
        // Start and end are joined and converted in a single call. Exactly ten bytes are taken, so
        // the result must be at least that long. The flag's low 24 bits then follow in big-endian
        // order at 10-12, as in V4_Check_Admin.
        byte[] date = Utils.convertTimeToBytes(sDate + eDate);
        System.arraycopy(date, 0, data, 0, 10);

        data[10] = (byte) (forward >> 16 & 0xFF);
        data[11] = (byte) (forward >> 8 & 0xFF);
        data[12] = (byte) (forward & 0xFF);
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_校验用户时间 - 无线键盘
     * 
     * @param sDate
     * @param eDate
     * @param lockVersion
     * @param forward 锁标志位
     */
    public static void V4_WC_Check_User_Time(String sDate, String eDate, byte lockVersion, int forward) {
        Mylog.i(TAG, "V4_WC_Check_User_Time sDate ：" + sDate, true);

        byte header = 0x01;
        byte basic = 0x01;
        byte[] groupId = new byte[2];
        groupId[0] = 0x00;
        groupId[1] = 0x01;
        byte[] orgId = new byte[2];
        orgId[0] = 0x00;
        orgId[1] = 0x01;

        Command command = null;
        command = new Command(lockVersion, header, basic, groupId, orgId);
        command.setCommand((byte) 0x55);
        byte[] data = new byte[13];
        // Same layout as V4_Check_User_Time(LockVersion, ...), with the fixed keypad header and
        // the one-argument setData.
        byte[] date = Utils.convertTimeToBytes(sDate + eDate);
        System.arraycopy(date, 0, data, 0, 10);
        data[10] = (byte) (forward >> 16 & 0xFF);
        data[11] = (byte) (forward >> 8 & 0xFF);
        data[12] = (byte) (forward & 0xFF);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V3_校验用户时间
     * 
     * @param sDate
     * @param eDate
     * @param forward 锁标志位
     */
    public static void V3_Check_User_Time(LockVersion lockVersion, String sDate, String eDate, int forward) {

        Command command = null;
        command = new Command(lockVersion);
        command.setCommand((byte) 0x55);
        byte[] data = new byte[13];
        byte[] date = Utils.convertTimeToBytes(sDate + eDate);
        // The whole converted date is copied, so it must be at most ten bytes. The first three
        // bytes of Tools.integerToByte(forward) go to 10-12, rather than the shifted low bytes the
        // V4 variants use.
        byte[] forward_byte = Tools.integerToByte(forward);

        System.arraycopy(date, 0, data, 0, date.length);
        System.arraycopy(forward_byte, 0, data, 10, 3);
        command.setData(2, data);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_校验用户时间 - 感应灯
     * 
     * @param sDate
     * @param eDate
     * @param lockVersion
     */
    public static void V4_Check_User_Time(String sDate, String eDate, byte lockVersion) {

        byte header = 0x01;
        // basic is 0 here, while the keypad methods use 1. The payload is the converted dates
        // alone, with no flag bytes.
        byte basic = 0x00;
        byte[] groupId = new byte[2];
        groupId[0] = 0x00;
        groupId[1] = 0x01;
        byte[] orgId = new byte[2];
        orgId[0] = 0x00;
        orgId[1] = 0x01;

        Command command = null;
        command = new Command(lockVersion, header, basic, groupId, orgId);
        command.setCommand((byte) 0x55);

        byte[] date = Utils.convertTimeToBytes(sDate + eDate);

        Mylog.i(TAG, "U-V4_Check_User_Time : " + Arrays.toString(date), true);

        command.setData(date);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V3_恢复出厂设置
     * 
     * @param lockVersion 锁端版本号
     */
    public static void V3_Restore_Factory_Settings(LockVersion lockVersion) {
        Command command = null;
        command = new Command(lockVersion);
        command.setCommand((byte) 0x52);

        // An explicit empty payload goes through setData(2, ...). V4_Restore_Factory_Settings
        // makes no setData call at all.
        byte[] data = new byte[0];
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_恢复出厂设置 - 感应灯
     * 
     * @param lockVersion 锁端版本号
     */
    public static void V4_Restore_Factory_Settings(byte lockVersion) {
        Command command = null;
        command = new Command(lockVersion);

        command.setCommand((byte) 0x52);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * Va_读取锁端状态
     * 
     * @param lockVersion 锁版本
     */
    public static void Va_Get_Lock_Status(byte lockVersion) {
        Command command = null;
        // Opcode 0x42 with no payload; see lockBluetoothShutDownFeedback for the identical frame.
        command = new Command(lockVersion);
        command.setCommand((byte) 0x42);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * Va_发送关锁指令
     * 
     * @param sum_byte 开锁数
     * @param flag_byte String 标志位
     * @param lockVersion 锁端版本号
     */
    public static void Va_Lock(String sum_byte, String flag_byte, byte lockVersion) {
        Mylog.i(TAG, "发送关锁指令", true);
        Command command = null;
        command = new Command(lockVersion);
        // Same 12-byte count, separator and flag layout as V2_Unlock, under opcode 0x4C.
        byte[] data = new byte[12];
        command.setCommand((byte) 0x4C);
        System.arraycopy(sum_byte.getBytes(), 0, data, 0, sum_byte.getBytes().length);
        data[10] = 0x20;
        System.arraycopy(flag_byte.getBytes(), 0, data, 11, flag_byte.getBytes().length);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V3_修改门锁名称
     * 
     * @param lockVersion 锁版本
     * @param lockName
     */
    public static void V3_Modify_Lock_name(LockVersion lockVersion, String lockName) {

        Command command = null;
        command = new Command(lockVersion);

        byte[] lock = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run. If it did, lock would stay null and be passed on as it is.
            lock = lockName.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        command.setCommand((byte) 0x4E);
        command.setData(2, lock);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * Va_修改锁端名称
     * 
     * @param lockName
     * @param lockVersion 锁端版本号
     */
    public static void Va_Modify_Lock_Name(String lockName, byte lockVersion) {

        Command command = null;
        command = new Command(lockVersion);
        byte[] lock = null;
        try {
            lock = lockName.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        command.setCommand((byte) 0x4E);

        command.setData(lock);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * Va_校验用户时间
     * 
     * @param sDate
     * @param eDate
     * @param lockVersion 锁端版本号
     */
    public static void Va_Check_User_Time(String sDate, String eDate, byte lockVersion) {

        Command command = null;
        command = new Command(lockVersion);

        // The converted start-plus-end bytes are sent whole, in no fixed-size buffer and with no
        // flag. Their length is logged first.
        byte[] data = Utils.convertTimeToBytes(sDate + eDate);
        Mylog.i(TAG, "values length : " + data.length, true);
        command.setCommand((byte) 0x55);

        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * Va_读取锁端的报警信息
     * 
     * @param lockVersion
     */
    public static void Va_Get_Lockcar_Alarm(byte lockVersion) {

        Command command = null;
        command = new Command(lockVersion);

        // Built exactly like getUserList: opcode 0x57, no payload, single-byte header.
        command.setCommand((byte) 0x57);

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    // ================================================================================

    /**
     * Va_校准时间
     * 
     * @param lockVersion 锁端版本号 日期 + 时间，格式 yyMMddHHmm
     */
    public static void Va_Calibrate_Time(byte lockVersion) {

        Command command = null;
        command = new Command(lockVersion);

        // Same opcode and converted-time payload as V4_Calibrate_Time, but with the single-byte
        // header and the one-argument setData.
        String curDate = Tools.getDateString(new Date(), "yyMMddHHmm");
        byte[] data = Utils.convertTimeToBytes(curDate);

        command.setCommand((byte) 0x43);

        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V3_校准时间
     * 
     * @param lockVersion 锁版本
     */
    public static void V3_Calibrate_Time(final LockVersion lockVersion) {
        Command command = null;
        command = new Command(lockVersion);

        command.setCommand((byte) 0x43);
        String curDate = Tools.getDateString(new Date(), "yyMMddHHmm");
        Mylog.i(TAG, "V3_Calibrate_Time : " + curDate, true);
        byte[] data = Utils.convertTimeToBytes(curDate);
        Mylog.i(TAG, "V3_Calibrate_Time : " + Arrays.toString(data), true);
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_校准时间
     * 
     * @param lockVersion 锁版本
     */
    public static void V4_Calibrate_Time(final LockVersion lockVersion) {
        Command command = null;
        command = new Command(lockVersion);

        String curDate = Tools.getDateString(new Date(), "yyMMddHHmm");
        // Same payload as V3_Calibrate_Time, without the two log lines.
        byte[] data = Utils.convertTimeToBytes(curDate);

        command.setCommand((byte) 0x43);

        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_校准时间(G_无线键盘)
     * 
     * @param lockVersion 锁端版本号
     * @param groupId
     * @param orgId
     */
    public static void V4_Calibrate_Time(byte lockVersion, byte header, byte basic, byte[] groupId, byte[] orgId) {

        Command command = null;
        command = new Command(lockVersion, header, basic, groupId, orgId);
        String curDate = Tools.getDateString(new Date(), "yyMMddHHmm");
        // The keypad form of the same time payload, sent with the explicit header and the
        // one-argument setData.
        byte[] data = Utils.convertTimeToBytes(curDate);
        command.setCommand((byte) 0x43);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_删除密码 - 感应灯
     * 
     * @param deletePwd
     */
    public static void V4_Delete_Pwd(final LockVersion lockVersion, String deletePwd) {
        Command command = null;
        command = new Command(lockVersion);

        command.setCommand((byte) 0x44);

        // Same ten-byte digit-per-byte, 0xFF-padded encoding as V4_Set__Admin_ps, under opcode
        // 0x44. deleteUser also uses 0x44, with a 16-byte name payload.
        byte[] data = new byte[10];
        int pw_len = deletePwd.length();
        int i;
        // 每位数字一个字节，不足10位的以 0xFF 填充
        for (i = 0; i < pw_len; i++) {
            data[i] = (byte) (deletePwd.charAt(i) - 48);
        }
        for (i = pw_len; i < 10; i++) {
            data[i] = -1;
        }
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_删除密码 - 无线键盘
     * 
     * @param lockVersion 锁端版本号
     * @param basic
     * @param groupId
     * @param orgId
     * @param deletePwd
     */
    public static void V4_WC_Delete_Pwd(byte lockVersion, byte header, byte basic, byte[] groupId, byte[] orgId, String deletePwd) {
        Command command = null;
        command = new Command(lockVersion, header, basic, groupId, orgId);

        command.setCommand((byte) 0x44);

        // Same ten-byte encoding as V4_Delete_Pwd, with the explicit header and the one-argument
        // setData.
        byte[] data = new byte[10];
        int i;
        int pwd_len = deletePwd.length();
        // 每位数字一个字节，不足10位的以 0xFF 填充
        for (i = 0; i < pwd_len; i++) {
            data[i] = (byte) (deletePwd.charAt(i) - 48);
        }
        for (i = pwd_len; i < 10; i++) {
            data[i] = -1;

        }
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_同步密码 - 感应灯
     * 
     * @param lockVersion 锁版本
     * @param syn 要同步的密码数据（前28字节）
     * @param packet 包序号
     */
    public static void V4_SYN_PWD(final LockVersion lockVersion, byte[] syn, int packet) {
        Command command = null;
        command = new Command(lockVersion);

        command.setCommand((byte) 0x49);
        // 30 bytes: the first 28 bytes of syn copied as they are, then the packet number, low byte
        // first. Example: packet 258 (0x0102) gives 0x02 then 0x01. syn shorter than 28 bytes
        // throws ArrayIndexOutOfBoundsException, and bytes past 28 are ignored.
        byte[] data = new byte[30];
        for (int i = 0; i < 28; i++) {
            data[i] = syn[i];
        }
        data[28] = (byte) packet;
        data[29] = (byte) (packet >> 8);
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_同步密码 - 无线键盘
     * 
     * @param lockVersion 锁端版本号
     * @param basic
     * @param groupId
     * @param syn_pwd 30位数字密码串
     * @param check_password 包序号
     */
    public static void V4_WC_SYN_PWD(byte lockVersion, byte header, byte basic, byte[] groupId, byte[] orgId, String syn_pwd, int check_password) {

        Command command = null;
        command = new Command(lockVersion, header, basic, groupId, orgId);
        command.setCommand((byte) 0x49);
        // 32 bytes: thirty characters as digit values, then the packet number high byte first, the
        // reverse of V4_SYN_PWD; 258 gives 0x01 then 0x02. A string under 30 characters makes
        // charAt throw StringIndexOutOfBoundsException.
        byte[] data = new byte[32];
        for (int i = 0; i < 30; i++) {
            data[i] = (byte) (syn_pwd.charAt(i) - 48);
        }
        data[30] = (byte) (check_password >> 8 & 0xff);
        data[31] = (byte) (check_password & 0xff);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_同步序号 - 无线键盘
     * 
     * @param lockVersion 锁端版本号
     * @param basic
     * @param groupId
     * @param orgId
     * @param seq 密码类型
     * @param pktNo 序号
     */
    public static void V4_WC_SYN_SEQ(byte lockVersion, byte header, byte basic, byte[] groupId, byte[] orgId, int seq, int pktNo) {
        Command command = null;
        command = new Command(lockVersion, header, basic, groupId, orgId);
        command.setCommand((byte) 0x4A);
        // Three bytes: the low byte of seq, then the high and low bytes of pktNo. Example: pktNo
        // 300 (0x012C) gives 0x01, 0x2C.
        byte data[] = new byte[3];
        data[0] = (byte) seq;
        data[1] = (byte) (pktNo >> 8);
        data[2] = (byte) pktNo;
        Mylog.e(TAG, "SYN_SEQ : " + Arrays.toString(data), true);
        command.setData(data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * V4_读取键盘密码 - 感应灯
     * 
     * @param lockVersion
     */
    public static void adminReadKeyboardPwd(LockVersion lockVersion) {
        Command command = null;
        command = new Command(lockVersion);

        // Sets the static Command.readAESFromDb flag before the frame is built. No code in this
        // class sets it back to false.
        Command.readAESFromDb = true;
        command.setCommand((byte) 0x04);

        command.setData(2, "".getBytes());

        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

    /**
     * 管理键盘密码
     * 
     * @param managerId 操作类型
     * @param pwdType 密码类型
     * @param lockVersion 锁版本
     */
    public static void adminManageKeyboardPwd(LockVersion lockVersion, byte managerId, byte pwdType, String password, int inputSeqNum, String startDate, String endDate) {
        Command command = null;
        command = new Command(lockVersion);

        Command.readAESFromDb = true;
        command.setCommand((byte) 0x03);
        // data starts null. It is filled only for operation 1, operation 2 with password type 1-3,
        // and operation 3. Any other operation, or operation 2 with another type, reaches setData
        // with null.
        byte[] data = null;

        switch (managerId) {
        // Operation 1 sends a single byte: the operation id itself.
        case 1:
            data = new byte[1];
            data[0] = managerId;
            break;
        // Every inner case sends and returns, so case 2 never falls through into case 3. pwd_len,
        // declared here, stays in scope for case 3, which assigns it before use.
        case 2:
            byte pwd_len = 0;
            switch (pwdType) {
            case 1:// 永久密码
                // Layout: operation, type, length, password bytes. Example: "123456" gives {2, 1,
                // 6} plus six bytes, nine in all. The length is narrowed to a byte, and the copy
                // count is the character count, so the password must be short single-byte text.
                pwd_len = (byte) password.length();
                data = new byte[3 + pwd_len];
                data[0] = managerId;
                data[1] = pwdType;
                data[2] = pwd_len;
                System.arraycopy(password.getBytes(), 0, data, 3, pwd_len);
                command.setData(2, data);
                SCAFApplication.getService().sendCommand(command.buildCommand());
                return;
            case 2: // 一次性密码
                pwd_len = (byte) password.length();
                // Four bytes after the password hold Tools.integerToByte(inputSeqNum). With
                // "123456" the frame is 13 bytes and the number starts at 9; a converted array
                // longer than four bytes throws.
                data = new byte[3 + pwd_len + 4];
                data[0] = managerId;
                data[1] = pwdType;
                data[2] = pwd_len;
                System.arraycopy(password.getBytes(), 0, data, 3, pwd_len);
                byte[] inputSeqNum_byte = Tools.integerToByte(inputSeqNum);
                System.arraycopy(inputSeqNum_byte, 0, data, 3 + pwd_len, inputSeqNum_byte.length);
                command.setData(2, data);
                SCAFApplication.getService().sendCommand(command.buildCommand());
                return;
            case 3: // 临时密码
                pwd_len = (byte) password.length();
                // Ten bytes after the password hold the converted start and end dates. With
                // "123456" the frame is 19 bytes and the dates start at 9; the converted array
                // must be at most ten bytes.
                data = new byte[3 + pwd_len + 10];
                data[0] = managerId;
                data[1] = pwdType;
                data[2] = pwd_len;
                System.arraycopy(password.getBytes(), 0, data, 3, pwd_len);
                byte[] date = Utils.convertTimeToBytes(startDate + endDate);
                System.arraycopy(date, 0, data, 3 + pwd_len, date.length);
                command.setData(2, data);
                SCAFApplication.getService().sendCommand(command.buildCommand());
                return;
            default:
                command.setData(2, data);
                SCAFApplication.getService().sendCommand(command.buildCommand());
                return;
            }
        case 3:
            // Operation 3 uses the permanent-password layout, carrying whatever pwdType the caller
            // gave, and then leaves the switch for the shared send.
            pwd_len = (byte) password.length();
            data = new byte[3 + pwd_len];
            data[0] = managerId;
            data[1] = pwdType;
            data[2] = pwd_len;
            System.arraycopy(password.getBytes(), 0, data, 3, pwd_len);
            break;
        default:
            break;
        }
        // Reached by operations 1 and 3 and by any unknown operation, each with the data it set.
        command.setData(2, data);
        SCAFApplication.getService().sendCommand(command.buildCommand());
    }

}
