/*
 * Converts text to protocol bytes: each colon-separated hex pair of a MAC, or each pair of decimal
 * digits of a time, becomes one byte.
 */
package com.quavatec.android.client;

/**
 * MAC地址与时间的字节转换
 */
public class Utils {

    /**
     * "AA:BB:CC:DD:EE:FF" 转6字节
     */
    public static byte[] getMacBytes(String mac) {
        String[] parts = mac.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Hex parts above 7F, such as "FF", become negative bytes (-1).
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /**
     * 每两位十进制数字转一个字节，如 "1612251030" 转 16,12,25,10,30
     */
    public static byte[] convertTimeToBytes(String time) {
        // An odd length drops the final digit because length / 2 rounds down.
        byte[] bytes = new byte[time.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(time.substring(i * 2, i * 2 + 2));
        }
        return bytes;
    }
}
