/*
 * Sends GET or POST through HttpURLConnection and returns the whole response body decoded as
 * UTF-8; an IOException, including the one getInputStream throws for an error status, is logged
 * and becomes an empty string, so callers cannot tell a failure from an empty reply.
 */
package com.welvoria.api;

import com.squareup.okhttp.HttpUrl;
import com.welvoria.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 钥匙云的HTTP请求：返回响应内容，请求失败时返回空串
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";

    /**
     * GET请求，param作为查询串（空格、中文等URL不能直接容纳的字符会被转义，& 和 = 以及已转义的 %XX 保留）
     */
    public static String sendGet(String url, String param) {
        try {
            HttpURLConnection connection = (HttpURLConnection) HttpUrl.parse(url + "?" + param).url().openConnection();
            return readBody(connection);
        } catch (IOException e) {
            LogUtil.e(TAG, "GET " + url + " failed: " + e);
            return "";
        }
    }

    /**
     * POST请求，param作为表单内容
     */
    public static String sendPost(String url, String param) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Needed for getOutputStream to send a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // param is sent as given, so its values must already be form-encoded.
            out.write(param.getBytes("utf-8"));
            out.close();
            return readBody(connection);
        } catch (IOException e) {
            LogUtil.e(TAG, "POST " + url + " failed: " + e);
            return "";
        }
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            // Decoded only after all reads, so a UTF-8 character split across two buffers stays
            // whole.
            return body.toString("utf-8");
        } finally {
            // Runs even when reading fails, releasing the stream and the connection.
            in.close();
            connection.disconnect();
        }
    }
}
