/*
 * Turns a command byte and data into the framed bytes a lock expects, taking the header from a
 * version byte or from lock protocol fields, and can encrypt the data with the key stored for the
 * lock the shared Bluetooth service is connected to. Callers set the command and data, then call
 * buildCommand. readAESFromDb is static, so setting it affects whichever instance builds a frame
 * next.
 */
package com.quavatec.android.client.command;

import com.quavatec.android.client.SCAFApplication;
import com.quavatec.android.client.model.LockVersion;
import com.welvoria.model.DoorKey;
import com.welvoria.service.DBOperatorService;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 蓝牙指令帧，按字节依次为：
 * <ol>
 * <li>起始标志 0x7F</li>
 * <li>头部：Command(byte) 为版本号1字节；Command(LockVersion) 与五参数构造为协议类型、子版本、场景各1字节，
 * 组ID、机构ID各2字节（高位在前）</li>
 * <li>命令字1字节</li>
 * <li>数据类型1字节：setData(int, byte[]) 的 int，setData(byte[]) 为 0</li>
 * <li>数据长度1字节</li>
 * <li>数据：readAESFromDb 为 true 时是用已连接门锁的密钥 AES/CBC/PKCS5Padding 加密的密文</li>
 * <li>校验和1字节：前面所有字节之和的低8位</li>
 * </ol>
 */
public class Command {
    private static final byte START = 0x7F;

    /**
     * 为 true 时，下一次 buildCommand 加密数据并清除此标志
     */
    public static boolean readAESFromDb = false;

    private byte[] header;
    private byte command;
    private int dataType;
    private byte[] data = new byte[0];

    public Command(byte version) {
        header = new byte[]{version};
    }

    public Command(LockVersion lockVersion) {
        this(lockVersion.getProtocol_type(), lockVersion.getSub_version(), lockVersion.getScene(),
                shortToBytes(lockVersion.getGroup_id()), shortToBytes(lockVersion.getOrg_id()));
    }

    public Command(byte protocolType, byte subVersion, byte scene, byte[] groupId, byte[] orgId) {
        // groupId and orgId need at least two bytes each; shortToBytes always supplies exactly
        // two.
        header = new byte[]{protocolType, subVersion, scene, groupId[0], groupId[1], orgId[0], orgId[1]};
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public void setData(byte[] data) {
        setData(0, data);
    }

    public void setData(int dataType, byte[] data) {
        this.dataType = dataType;
        // Null data is stored as an empty array, so the frame carries length 0 and no data bytes.
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] buildCommand() {
        byte[] payload = data;
        if (readAESFromDb) {
            // Cleared before encrypt runs, so the flag is off again even when encrypt throws.
            readAESFromDb = false;
            payload = encrypt(data);
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(START);
        frame.write(header, 0, header.length);
        frame.write(command);
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the data type and the
        // length each take one byte.
        frame.write(dataType);
        frame.write(payload.length);
        frame.write(payload, 0, payload.length);
        int sum = 0;
        // Adds the signed bytes; only the low 8 bits are written, and they match the unsigned
        // sum's. Example: 7F 01 45 00 01 01 sums to 199, written as C7.
        for (byte b : frame.toByteArray()) {
            sum += b;
        }
        frame.write(sum);
        return frame.toByteArray();
    }

    /**
     * 用已连接门锁的 DoorKey 中的 encryKey、encryIV 加密；未连接时帧不会发出，数据原样返回
     */
    private static byte[] encrypt(byte[] data) {
        String mac = SCAFApplication.getService().getConnectedMac();
        if (mac == null) {
            return data;
        }
        DoorKey doorKey = new DBOperatorService(SCAFApplication.getInstance()).getDoorKeyFromLockMac(mac);
        if (doorKey == null) {
            throw new IllegalStateException("no AES key stored for lock " + mac);
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A stored key not 16, 24 or 32 bytes long, or an IV not 16 bytes, fails here and
            // surfaces as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(doorKey.getEncryKey(), "AES"),
                    new IvParameterSpec(doorKey.getEncryIV()));
            // PKCS5 padding rounds up to the next multiple of 16, so 9 data bytes become 16 bytes
            // and the length byte shows 16.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] shortToBytes(short value) {
        // High byte first: 0x0102 gives {0x01, 0x02}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    @Override
    public String toString() {
        // Shows the data as set, never the encrypted payload.
        StringBuilder result = new StringBuilder(String.format("cmd=%02X type=%d data=", command & 0xFF, dataType));
        for (byte b : data) {
            result.append(String.format("%02X", b & 0xFF));
        }
        return result.toString();
    }
}
