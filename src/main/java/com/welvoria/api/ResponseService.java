/*
 * Wraps calls to a remote key and lock service. Each method reads the current time in milliseconds
 * and appends its arguments as name=value pairs joined by "&". It hands that string with an
 * endpoint URL to HttpRequest.sendGet or sendPost and returns the raw response text without
 * parsing it. Endpoints under actionUrl use snake_case names such as access_token and mostly go by
 * GET, while those under actionUrlV2 use camelCase names such as accessToken and go by POST. The
 * only shared state is the two static base URLs, and no method depends on another having run
 * first.
 */
package com.welvoria.api;

import android.net.Uri;
import android.util.Log;

import com.quavatec.android.client.service.Tools;

import java.util.Date;

public class ResponseService{
    /**
     * Log tag used by the Log.i calls that mark the start of most requests.
     */
    private static final String TAG = "ResponseService";
    /**
     * Both base URLs are static and not final, so any class in this package can reassign them, and
     * every later request from any instance then goes to the new host. Each endpoint path is
     * appended directly, so the trailing slash is needed: actionUrl + "key/unfreeze" yields
     * ".../v1/key/unfreeze".
     */
    static String actionUrl = "https://api.keycloud.example/v1/";
    static String actionUrlV2 = "https://api.keycloud.example/v2/";

    // 解冻电子钥匙
    public String unfreezeEKey(String access_token, String client_id, String openid, String room_id, String key_id) {
        // Milliseconds since the epoch, sent as the date parameter. It is read once per call, just
        // before the parameters are built.
        long date = new Date().getTime();

        StringBuffer param = new StringBuffer();
        // Values are concatenated without URL encoding, so callers must pass text that is already
        // valid in a query string, and a null argument becomes the literal text "null". With token
        // t, client c, openid o, room r and key k, the result is
        // "&access_token=t&client_id=c&openid=o&room_id=r&key_id=k&date=" plus the timestamp,
        // starting with "&".
        param.append("&access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&openid=" + openid);
        param.append("&room_id=" + room_id);
        param.append("&key_id=" + key_id);
        param.append("&date=" + date);

        // Whatever sendGet returns is passed straight back, with no status or content check here.
        String result = HttpRequest.sendGet(actionUrl + "key/unfreeze", param.toString());
        return result;
    }

    // 冻结电子钥匙
    public String freezeEKey(String access_token, String client_id, String openid, String room_id, String key_id) {
        long date = new Date().getTime();

        StringBuffer param = new StringBuffer();
        param.append("&access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&openid=" + openid);
        param.append("&room_id=" + room_id);
        param.append("&key_id=" + key_id);
        param.append("&date=" + date);

        // Differs from unfreezeEKey only in the endpoint path; the parameter set and order are
        // identical.
        String result = HttpRequest.sendGet(actionUrl + "key/freeze", param.toString());
        return result;
    }

    // 获取用户列表
    public String getUserList(String access_token, String client_id, String room_id) {
        long date = new Date().getTime();

        // Unlike the key methods, no openid or key_id is sent; only the room is named.
        StringBuffer param = new StringBuffer();
        param.append("&access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&room_id=" + room_id);
        param.append("&date=" + date);

        String result = HttpRequest.sendGet(actionUrl + "room/getUserList", param.toString());
        return result;
    }

    // 删除电子钥匙
    public String deleteEKey(String access_token, String client_id, String openid, String room_id, String key_id) {
        long date = new Date().getTime();

        StringBuffer param = new StringBuffer();
        param.append("&access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&openid=" + openid);
        param.append("&room_id=" + room_id);
        param.append("&key_id=" + key_id);
        param.append("&date=" + date);

        // Same six parameters as freezeEKey, sent to key/delete.
        String result = HttpRequest.sendGet(actionUrl + "key/delete", param.toString());
        return result;
    }

    // 下载电子钥匙
    public String downloadKey(String access_token, String client_id, String room_id, String key_id) {
        long date = new Date().getTime();

        // No openid is sent here, unlike freeze, unfreeze and delete.
        StringBuffer param = new StringBuffer();
        param.append("&access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&room_id=" + room_id);
        param.append("&key_id=" + key_id);
        param.append("&date=" + date);

        String result = HttpRequest.sendGet(actionUrl + "key/download", param.toString());
        return result;
    }

    // 发送电子钥匙
    public String sendKey(String access_token, String client_id, String openid,
                          String room_id, long start_date, long end_date, String lock_key,
                          String lock_mac, String message)
    {
        long date = new Date().getTime();

        StringBuffer param = new StringBuffer();
        param.append("&access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&openid=" + openid);
        param.append("&room_id=" + room_id);
        param.append("&date=" + date);

        // start_date and end_date are appended as decimal longs, with no check that start comes
        // before end.
        param.append("&start_date=" + start_date);
        param.append("&end_date=" + end_date);
        param.append("&lock_key=" + lock_key);
        param.append("&lock_mac=" + lock_mac);
        // message is the only field here passed through Uri.encode, which percent-encodes
        // characters outside the unreserved set, so "hi there" is sent as "hi%20there". lock_key
        // and lock_mac go as given.
        param.append("&message=" + Uri.encode(message));

        String result = HttpRequest.sendGet(actionUrl + "key/send", param.toString());
        return result;
    }

    // 获取钥匙列表
   static public String getKeyList(String access_token, String client_id){
    	// Static, so it can be called without an instance. No room or key identifier is sent, only
    	// credentials and the date.
    	Log.i(TAG, "读取拥有钥匙列表");
        long date = new Date().getTime();
        
        StringBuffer param = new StringBuffer();
        param.append("&access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&date=" + date);

        String result = HttpRequest.sendGet(actionUrl + "key/list", param.toString());        
        return result;
    }

    /**
     * Requests one page of a room's unlocking records. page_no and page_size are sent unchecked,
     * so zero or negative values reach the server as they are.
     */
    public String getUnlockRecordsList(String access_token, String client_id, String room_id, long start_date, long end_date, int page_no, int page_size){
        Log.i(TAG, "读取开锁记录");
        long date = new Date().getTime();
        
        StringBuffer param = new StringBuffer();
        // This builder has no leading "&", so the query string begins directly with
        // "access_token=".
        param.append("access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&room_id=" + room_id);
        param.append("&date=" + date);
        
        param.append("&start_date=" + start_date);
        param.append("&end_date=" + end_date);
        param.append("&page_no=" + page_no);
        param.append("&page_size=" + page_size);
        
        String result = HttpRequest.sendGet(actionUrl + "room/getUnlockingRecordsList", param.toString());
        
        return result;
    }

    // 绑定锁
    public String bindingAdmin(String access_token, String client_id, String lock_name, String lock_key, String lock_mac, String protocol_type, String protocol_version, String scene, String group_id, String org_id, byte[] aesKey){
        Log.i(TAG, "绑定锁");
        long date = new Date().getTime();
        // Defaults to an empty string, so a null or empty aesKey still produces the parameter,
        // sent as "aes_key_str=" with no value.
        String aes_key_str = "";
        if(aesKey != null && aesKey.length > 0){
            // Only a non-null key with at least one byte is converted; the text form is whatever
            // Tools.convertAesKeyBytesToHexDividerByDot produces.
            aes_key_str =  Tools.convertAesKeyBytesToHexDividerByDot(aesKey);
        }

        StringBuffer param = new StringBuffer();
        param.append("access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&date=" + date);
        param.append("&lock_name=" + lock_name);
        param.append("&lock_key=" + lock_key);
        param.append("&lock_mac=" + lock_mac);

        param.append("&protocol_type=" + protocol_type);
        param.append("&protocol_version=" + protocol_version);
        // scene, group_id and org_id are appended as given, so null values are sent as the text
        // "null".
        param.append("&scene=" + scene);
        param.append("&group_id=" + group_id);
        param.append("&org_id=" + org_id);
        param.append("&aes_key_str=" + aes_key_str);


        String result = HttpRequest.sendGet(actionUrl + "room/bindingAdmin", param.toString());
        return result;
    }

    // 上传开锁记录
    public String uploadUnlockRecord(String access_token, String client_id, String room_id, int success){
        Log.i(TAG, "上传开锁记录");
        long date = new Date().getTime();
        
        StringBuffer param = new StringBuffer();
        param.append("access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&date=" + date);
        
        param.append("&room_id=" + room_id);
        // success is an int sent in decimal; this method does not restrict it to any set of
        // values.
        param.append("&success=" + success);
        
        String result = HttpRequest.sendGet(actionUrl + "room/uploadUnlockingRecord", param.toString());
        return result;
    }
    
    // 获取用户密码
    static public String getUserPassword(String accessToken, String clientId, String lockId, int keyboardPwdVersion, int keyboardPwdType, String receiverUsername){
    	Log.i(TAG, "获取用户密码");
        long date = new Date().getTime();
        
        StringBuffer param = new StringBuffer();
        // The v2 builders name parameters in camelCase, so accessToken and clientId here are
        // different keys from access_token and client_id above.
        param.append("accessToken=" + accessToken);
        param.append("&clientId=" + clientId);
        param.append("&lockId=" + lockId);
        
        // String.valueOf gives the same decimal text that plain concatenation would, e.g. 3
        // becomes "3".
        param.append("&keyboardPwdVersion=" + String.valueOf(keyboardPwdVersion));
        param.append("&keyboardPwdType=" + String.valueOf(keyboardPwdType));
        param.append("&receiverUsername=" + receiverUsername);
        param.append("&date=" + date);
        
        // Unlike most v1 calls, this goes through sendPost, handing over the same query-style
        // string.
        String result = HttpRequest.sendPost(actionUrlV2 + "keyboardPwd/get", param.toString());
        return result;
    	
    }
    
    // 发送键盘密码记录
    static public String sendlistRecords(String accessToken, String clientId, String lockId, int pageNo, int pageSize){
        Log.i(TAG, "发送键盘密码记录");
        long date = new Date().getTime();
        
        StringBuffer param = new StringBuffer();
        param.append("accessToken=" + accessToken);
        param.append("&clientId=" + clientId);
        param.append("&lockId=" + lockId);        
        // pageNo and pageSize pass unchecked, as in getUnlockRecordsList.
        param.append("&pageNo=" + String.valueOf(pageNo));
        param.append("&pageSize=" + String.valueOf(pageSize));
        param.append("&date=" + date);
        
        String result = HttpRequest.sendPost(actionUrlV2 + "keyboardPwd/listRecords", param.toString());
        return result;
    }
    
    // 重置电子钥匙
    static public String resetAllKey(String accessToken, String clientId, String lockId, int lockFlagPos){
        Log.i(TAG, "重置电子钥匙");
        long date = new Date().getTime();
        
        StringBuffer param = new StringBuffer();
        param.append("accessToken=" + accessToken);
        param.append("&clientId=" + clientId);
        param.append("&lockId=" + lockId);
        // lockFlagPos is sent as its decimal value; no range is enforced here.
        param.append("&lockFlagPos=" + String.valueOf(lockFlagPos));
        param.append("&date=" + date);
        
        String result = HttpRequest.sendPost(actionUrlV2 + "lock/resetAllKey", param.toString());
        return result;
    }

    // 修改锁别名
    static public String modifyLockAlias(String accessToken, String clientId, String lockId, String lockAlias){
        Log.i(TAG, "modifyLockAlias: ");
        long date = new Date().getTime();

        StringBuffer param = new StringBuffer();
        param.append("accessToken=" + accessToken);
        param.append("&clientId=" + clientId);
        param.append("&lockId=" + lockId);
        // lockAlias is percent-encoded with Uri.encode, so spaces and non-ASCII characters are
        // escaped, while the other fields go unencoded.
        param.append("&lockAlias=" + Uri.encode(lockAlias));
        param.append("&date=" + date);

        // The alias is sent to the general lock/modifyLockInfo endpoint, with lockAlias as the
        // only field besides credentials, lock and date.
        String result = HttpRequest.sendPost(actionUrlV2 + "lock/modifyLockInfo", param.toString());
        return result;
    }

    /**
     * Sends backup data for one key. The backup password is hashed with Tools.getMD5 and only the
     * hash is sent, while adminPs, nokeyPs and deletePs are appended as given.
     */
    static public String keyBackup(String accessToken, String clientId, String lockId, String keyId, String adminPs,String nokeyPs, String deletePs, String backupPs){
        Log.i(TAG, "keyBackup :");
        // downloadBackupKey hashes its backupPs through the same Tools.getMD5 call, so both send
        // md5BackupPs derived the same way from the password.
        String md5BackupPs = Tools.getMD5(backupPs);
        long date = new Date().getTime();

        StringBuffer param = new StringBuffer();
        param.append("accessToken=" + accessToken);
        param.append("&clientId=" + clientId);
        param.append("&lockId=" + lockId);
        param.append("&keyId=" + keyId);
        param.append("&adminPs=" + adminPs);
        param.append("&nokeyPs=" + nokeyPs);
        param.append("&deletePs=" + deletePs);
        param.append("&md5BackupPs=" + md5BackupPs);
        param.append("&date=" + date);

        String result = HttpRequest.sendPost(actionUrlV2 + "key/backup", param.toString());
        return result;
    }

    /**
     * Removes a backup identified by lockId and keyId; no password or hash is sent.
     */
    static public String deleteBackupKey(String accessToken, String clientId, String lockId, String keyId){
        Log.i(TAG, "deleteBackupKey :");
        long date = new Date().getTime();

        StringBuffer param = new StringBuffer();
        param.append("accessToken=" + accessToken);
        param.append("&clientId=" + clientId);
        param.append("&lockId=" + lockId);
        param.append("&keyId=" + keyId);
        param.append("&date=" + date);

        String result = HttpRequest.sendPost(actionUrlV2 + "key/deleteBackup", param.toString());
        return result;
    }

    //手机读取备份钥匙列表
    static public String getBackupKeys(String accessToken, String clientId){
        Log.i(TAG, "读取备份钥匙列表");
        long date = new Date().getTime();

        StringBuffer param = new StringBuffer();
        // This v2 query string begins with "&", unlike the other v2 builders.
        param.append("&accessToken=" + accessToken);
        param.append("&clientId=" + clientId);
        param.append("&date=" + date);

        String result = HttpRequest.sendPost(actionUrlV2 + "key/listBackup", param.toString());
        return result;
    }

    //下载备份钥匙
    static public String downloadBackupKey(String accessToken, String clientId, String lockId, String keyId, String backupPs){
        Log.i(TAG, "downloadBackupKey :");
        // Same hashing as in keyBackup, so the request carries md5BackupPs rather than the
        // password itself.
        String md5BackupPs = Tools.getMD5(backupPs);
        long date = new Date().getTime();

        StringBuffer param = new StringBuffer();
        param.append("accessToken=" + accessToken);
        param.append("&clientId=" + clientId);
        param.append("&lockId=" + lockId);
        param.append("&keyId=" + keyId);
        param.append("&md5BackupPs=" + md5BackupPs);
        param.append("&date=" + date);

        String result = HttpRequest.sendPost(actionUrlV2 + "key/downloadBackup", param.toString());
        return result;
    }

    // 获取钥匙状态列表
    static public String getAllKeyStatus(String access_token, String client_id){
        Log.i(TAG, "获取钥匙状态列表");
        long date = new Date().getTime();

        StringBuffer param = new StringBuffer();
        // Although sent by POST, this call uses the v1 base URL and snake_case names, with a
        // leading "&" like getKeyList.
        param.append("&access_token=" + access_token);
        param.append("&client_id=" + client_id);
        param.append("&date=" + date);

        // key/listAll differs from getKeyList's key/list in both path and HTTP method.
        String result = HttpRequest.sendPost(actionUrl + "key/listAll", param.toString());
        return result;
    }
}
