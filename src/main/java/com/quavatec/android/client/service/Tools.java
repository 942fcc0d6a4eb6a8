/*
 * Stateless helpers that convert between ints, dates, digits, key bytes and text for command data
 * and stored keys, and hash text with MD5. The dotted hex form and convertAesKeyStrToBytes undo
 * each other, e.g. {0x0a, (byte) 0xff} gives "0a.ff" and back.
 */
package com.quavatec.android.client.service;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 指令数据的转换工具
 */
public class Tools {

    private static final String AES_KEY_DIVIDER = ".";

    /**
     * int转4字节，高位在前
     */
    public static byte[] integerToByte(int value) {
        byte[] bytes = new byte[4];
        // Big-endian: 300 gives {0, 0, 0x01, 0x2C}.
        bytes[0] = (byte) (value >> 24);
        bytes[1] = (byte) (value >> 16);
        bytes[2] = (byte) (value >> 8);
        bytes[3] = (byte) value;
        return bytes;
    }

    public static String getDateString(Date date, String pattern) {
        // A new SimpleDateFormat per call, since instances are not thread-safe to share.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 把数字值 0-9 原地还原为ASCII数字（指令中按 c - 48 压缩的反向操作）
     */
    public static void decodeDefaultPassword(byte[] password) {
        for (int i = 0; i < password.length; i++) {
            // Only bytes 0 to 9 change, in place, so {1, 2, '3'} becomes {'1', '2', '3'} and bytes
            // already ASCII stay.
            if (password[i] >= 0 && password[i] <= 9) {
                password[i] = (byte) (password[i] + 48);
            }
        }
    }

    /**
     * AES密钥字节转两位十六进制，以点分隔，如 "0a.1b.ff"
     */
    public static String convertAesKeyBytesToHexDividerByDot(byte[] aesKey) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < aesKey.length; i++) {
            if (i > 0) {
                result.append(AES_KEY_DIVIDER);
            }
            result.append(String.format("%02x", aesKey[i] & 0xFF));
        }
        return result.toString();
    }

    /**
     * convertAesKeyBytesToHexDividerByDot 的逆操作
     */
    public static byte[] convertAesKeyStrToBytes(String aesKeyStr) {
        // split takes a regex, so the dot is escaped; an empty string gives an empty array instead
        // of one empty part that parseInt would reject.
        String[] hex = aesKeyStr.isEmpty() ? new String[0] : aesKeyStr.split("\\" + AES_KEY_DIVIDER);
        byte[] aesKey = new byte[hex.length];
        for (int i = 0; i < hex.length; i++) {
            aesKey[i] = (byte) Integer.parseInt(hex[i], 16);
        }
        return aesKey;
    }

    /**
     * 文本（UTF-8）的MD5，32位小写十六进制
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
            StringBuilder result = new StringBuilder();
            for (byte b : digest) {
                result.append(String.format("%02x", b & 0xFF));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5 and UTF-8, so these catches are not expected to
            // fire.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
