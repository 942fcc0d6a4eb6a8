/*
 * Logs through android.util.Log at info or error level only when the caller's show flag is true.
 */
package com.quavatec.android.client.service;

import android.util.Log;

/**
 * 日志：show 为 true 时输出
 */
public class Mylog {

    public static void i(String tag, String msg, boolean show) {
        if (show) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg, boolean show) {
        if (show) {
            Log.e(tag, msg);
        }
    }
}
