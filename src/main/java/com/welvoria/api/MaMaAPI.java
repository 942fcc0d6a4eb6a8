/*
 * Sends GET requests to the lock service and returns each raw response body as a string; ParseJSON
 * turns those strings into objects. Every request goes through run, which adds the instance's
 * token as a "token" header. The OkHttpClient is static, so all instances share one client, built
 * by the first constructor call. Query values are joined into the URL by string concatenation.
 */
package com.welvoria.api;

import com.welvoria.util.LogUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class MaMaAPI {
    /**
     * Sent as the "token" header on every request this instance makes.
     */
    private String token;
    private static OkHttpClient client;

    public MaMaAPI(String token) {
        this.token = token;
        // shared client, created on first use
        if (client == null) {
            client = new OkHttpClient();
        }
    }


    /**
     * Runs the call synchronously, so it blocks the calling thread until the body has been read.
     * The body is returned whatever the HTTP status, so an error page reaches the parser as text.
     * Network failures propagate as IOException.
     */
    private String run(String url) throws IOException {
        Request request = new Request.Builder().addHeader("token", token).url(url).build();

        Response response = client.newCall(request).execute();

        return response.body().string();
    }


    /**
     * 获取二维码
     */

    public String getQRCode(String areaId) throws IOException {
        // areaId is appended as-is as the only query value.
        String url = "https://www.lockservice.example/mobile/home/getQRCode.do?areaId="+areaId;
        LogUtil.e("qrcode-url",url);
        return run(url);
    }

    /**
     * 获取固定密码 锁+门
     */
    public String getPreCode(String areaId, String entId) throws IOException
    {
        // Both IDs are appended unmodified; ParseJSON.ParseCode reads the perCode field from the
        // reply.
        String url="https://www.lockservice.example/mobile/home/get-perCode.do?areaId="+areaId+"&entId="+entId;
        LogUtil.e("getPreCode-url",url);
        return run(url);
    }
    /**
     * 上传开门记录
     */
    public String uploadRecord(String result) throws IOException
    {
        // The result string is sent in the query, not in a request body.
        String url="https://www.lockservice.example/mobile/home/blkrecord/upload-blk-record.do?result="+result;
        LogUtil.e("getPreCode-url",url);
        return run(url);
    }


    /**
     * 批量生成二维码(房间)
     *
     * @param entId  房间的entId
     */
    public String getBatchQRCode(String areaId, String entId) throws IOException
    {
        // ParseJSON.ParseBatchCode reads replies with an activeTime and a qrcodeArr inside result.
        String url="https://www.lockservice.example/mobile/home/get-qcodeV20.do?areaId="+areaId+"&entId="+entId;
        LogUtil.e("getBatchQRCode-url",url);
        return run(url);
    }

    /**
     * 保存deviceToken 用于后台推送
     */
    public String saveDeviceToken(String deviceToken)  throws IOException
    {
        String url="https://www.lockservice.example/mobile/home/save-device-token.do?&deviceToken="+deviceToken;
        LogUtil.e("getBatchQRCode-url",url);
        return run(url);
    }

    /**
     * 获取门锁钥匙信息
     */
    public String getDoorKeyInfo()   throws IOException
    {
        // Takes no parameters; the token header alone tells the server which user's keys to
        // return.
        String url="https://www.lockservice.example/mobile/home/get-doorkey.do";
        LogUtil.e("getBatchQRCode-url",url);
        return run(url);
    }

    public String getServerTime() throws IOException
    {
        // ParseJSON.parseServerTime reads the reply, taking result.date as a long.
        String url="https://www.lockservice.example/mobile/home/ajax-get-serverTime.do";
        return run(url);
    }
    public String isExpried() throws IOException {
        String url="https://www.lockservice.example/mobile/seedosys/ajax-user-info.do";
        return run(url);
    }



    /**
     * main key info
     */
    public String doGetAdminInfo(String address) throws IOException {
        // The lock's MAC address is passed unchanged as the macAddress query value.
        String url="https://www.lockservice.example/mobile/home/get-admin-info.do?macAddress="+address;
        return run(url);
    }

}
