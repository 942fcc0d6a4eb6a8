/*
 * Delegates to Tools.getMD5, so both names always give identical digests.
 */
package com.welvoria.util;

import com.quavatec.android.client.service.Tools;

public class Md5util {

    /**
     * 文本的MD5（32位小写十六进制）
     */
    public static String GetMD5Code(String text) {
        return Tools.getMD5(text);
    }
}
