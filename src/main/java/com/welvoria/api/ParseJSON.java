/*
 * Turns the raw response strings into model objects or flags. Several methods first read the
 * "messageInfo" envelope and treat a "level" of "1000" as success. On any other level they throw
 * MaMaException with code "10090" and the server's message. Errors from org.json are rethrown as
 * MaMaException with a fixed text. paraseStr and pareseBackCode return false instead of throwing,
 * and parasAdminStr lets JSON errors propagate unchanged.
 */
package com.welvoria.api;

import android.text.TextUtils;

import com.welvoria.model.DoorKey;
import com.welvoria.model.QRCode;
import com.welvoria.util.LogUtil;
import com.quavatec.android.client.service.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSON {


    /**
     * 读取二维码
     */
    public static QRCode parseURL(String result) throws MaMaException {
        // An empty or null response fails fast, before any JSON parsing.
        if (TextUtils.isEmpty(result)) {
            throw new MaMaException("10090", "URL信息为空，请检查");
        }
        LogUtil.e("respone", result);
        QRCode qrCode = null;
        try {
            JSONObject obj = new JSONObject(result);
            // isNull is true both when the key is absent and when it holds JSON null, so both
            // cases count as a missing envelope.
            if (obj.isNull("messageInfo")) {
                throw new MaMaException("10090", "JSON数据中不包含成功消息，请检查");
            }
            JSONObject jmessage = obj.getJSONObject("messageInfo");
            if (jmessage.getString("level").equals("1000")) {
                qrCode = new QRCode();
                JSONObject rObject = obj.getJSONObject("result");
                String url = rObject.getString("url");
                // expTime is stored unchanged as the duration; this code does no unit conversion.
                long expireTime = rObject.getLong("expTime");
                qrCode.setUrl(url);
                qrCode.setDurationTime(expireTime);
                LogUtil.e("qrcode url", url);
            } else if (!jmessage.getString("level").equals("1000")) {
                throw new MaMaException("10090", jmessage.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new MaMaException("10090", "服务器端返回数据格式不是json，请检查");
        }
        return qrCode;
    }


    /**
     * 获取固定密码 （锁+门）
     */
    public static String ParseCode(String result) throws MaMaException {
        if (TextUtils.isEmpty(result)) {
            throw new MaMaException("10090", "固定密码信息为空，请检查");
        }
        String perCode = null;
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.isNull("messageInfo")) {
                throw new MaMaException("10090", "JSON数据中不包含成功消息，请检查");
            }
            JSONObject jmessage = obj.getJSONObject("messageInfo");
            if (jmessage.getString("level").equals("1000")) {
                JSONObject rObject = obj.getJSONObject("result");
                // Success with no perCode key throws JSONException, reported as a format error.
                perCode = rObject.getString("perCode");
            } else if (!jmessage.getString("level").equals("1000")) {
                throw new MaMaException("10090", jmessage.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new MaMaException("10090", "服务器端返回数据格式不是json，请检查");
        }

        return perCode;
    }

    /**
     * 批量生成二维码
     */
    public static ArrayList<QRCode> ParseBatchCode(String result) throws MaMaException {
        if (TextUtils.isEmpty(result)) {
            throw new MaMaException("10090", "固定密码信息为空，请检查");
        }
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.isNull("messageInfo")) {
                throw new MaMaException("10090", "JSON数据中不包含成功消息，请检查");
            }
            JSONObject jmessage = obj.getJSONObject("messageInfo");
            if (jmessage.getString("level").equals("1000")) {
                // A success level with a null or absent result is still treated as a bad format.
                if (!obj.isNull("result")) {
                    JSONObject rObject = obj.getJSONObject("result");
                    String activeTime = rObject.getString("activeTime");
                    JSONArray array = rObject.getJSONArray("qrcodeArr");
                    ArrayList<QRCode> list = new ArrayList<QRCode>();
                    // Every code in qrcodeArr shares one lifetime. For example, activeTime "300"
                    // with ["a","b"] gives two QRCodes, codes "a" and "b", each lasting 300
                    // seconds. An empty array gives an empty list.
                    for (int i = 0; i < array.length(); i++) {
                        QRCode qrCode = new QRCode();
                        qrCode.setCode(array.getString(i));
                        // A non-numeric activeTime throws NumberFormatException, which is not a
                        // JSONException, so it leaves this method unwrapped.
                        qrCode.setDurationSeconds(Integer.parseInt(activeTime));
                        list.add(qrCode);
                    }
                    return list;
                } else {
                    throw new MaMaException("10090", "服务器端返回数据格式不是json，请检查");
                }
            } else if (!jmessage.getString("level").equals("1000")) {
                throw new MaMaException("10090", jmessage.getString("message"));
            } else {
                return null;
            }
        } catch (JSONException e) {
            throw new MaMaException("10090", "服务器端返回数据格式不是json，请检查");
        }
    }

    /**
     * Returns true only for level "1000"; any other level gives false, and a missing envelope or
     * bad JSON throws.
     */
    public static boolean isChaged(String result) throws MaMaException {
        if (TextUtils.isEmpty(result)) {
            throw new MaMaException("10090", "服务器返回错误10090");
        }
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.isNull("messageInfo")) {
                throw new MaMaException("10090", "JSON数据中不包含成功消息，请检查");
            }
            JSONObject jmessage = obj.getJSONObject("messageInfo");
            if (jmessage.getString("level").equals("1000")) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new MaMaException("10090", "服务器端返回数据格式不是json，请检查");
        }
    }


    /**
     * Skips the messageInfo check and reads the top-level "result" array directly. One missing key
     * in any element fails the whole list.
     */
    public static List<DoorKey> parseString(String result) throws MaMaException {
        if (TextUtils.isEmpty(result)) {
            throw new MaMaException("10090", "URL信息为空，请检查");
        }

        try {
            JSONObject obj = new JSONObject(result);

            List<DoorKey> doorKeyList = new ArrayList<>();

            JSONArray jsonArry = obj.getJSONArray("result");
            for (int i = 0; i < jsonArry.length(); i++) {
                DoorKey doorKey = new DoorKey();//门锁
                JSONObject jsonObj = jsonArry.getJSONObject(i);
                String versionInfo = jsonObj.getString("versionInfo");

                Integer lockFlagPos = jsonObj.getInt("lockFlagPos");

                String lockKey = jsonObj.getString("lockKey");

                String aesKeyStr = jsonObj.getString("aesKeyStr");
                String lockMac = jsonObj.getString("termMacAddress");
                String lockName = jsonObj.getString("lockName");

                String roomId = jsonObj.getString("bleRoomId");

                String openId = jsonObj.getString("openId");
                String keyId = jsonObj.getString("keyId");
                // Key validity bounds arrive as strings; Long.valueOf on a non-numeric value
                // throws NumberFormatException, which is not caught here.
                String startDate = jsonObj.getString("stateTime");
                String endDate = jsonObj.getString("endTime");
                doorKey.setRoomId(roomId);
                doorKey.setOpenId(openId);
                doorKey.setKey_id(keyId);
                doorKey.setVersionInfo(versionInfo);
                doorKey.setLockFlagPos(lockFlagPos);
                doorKey.setLockName(lockName);
                doorKey.setStart_date(Long.valueOf(startDate));
                doorKey.setEnd_date(Long.valueOf(endDate));
                doorKey.setLockKey(lockKey);
                doorKey.setLockMac(lockMac);
                // The response does not carry the fields set below, so they get fixed defaults:
                // battery 100, alias equal to the lock name, and every status or mode set to zero.
                doorKey.setAdminOpMode(0);
                doorKey.setLockAlias(lockName);
                doorKey.setBatteryCapacity(100);
                doorKey.setDeletePwd("");//门锁删除密码
                doorKey.setSendkey_date(0L);
                doorKey.setUnlockMode(0);
                doorKey.setLockcarStatus(0x00);

                // One conversion of aesKeyStr is used for both setters, so the IV and the key get
                // the same array.
                byte[] keyArray = Tools.convertAesKeyStrToBytes(aesKeyStr);
                doorKey.setEncryIV(keyArray);
                doorKey.setEncryKey(keyArray);

                doorKeyList.add(doorKey);
            }
            return doorKeyList;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new MaMaException("10090", "服务器端返回数据格式不是json，请检查");
        }


    }


    /**
     * Reads result.date without checking for empty input or the messageInfo envelope; a
     * non-numeric date throws NumberFormatException.
     */
    public static Long parseServerTime(String respone) throws MaMaException {
        Long time = null;
        try {
            JSONObject object = new JSONObject(respone);
            JSONObject result = object.getJSONObject("result");
            String date = result.getString("date");
            time = Long.valueOf(date);
        } catch (JSONException e1) {
            e1.printStackTrace();
            throw new MaMaException("10090", "服务器端返回数据格式不是json，请检查");
        }

        return time;

    }

    /**
     * Checks only the first entry of "msgList". Empty input, malformed JSON or an empty msgList
     * all give false, never an exception.
     */
    public static boolean paraseStr(String res) throws MaMaException {
        JSONObject obj;
        boolean flag = false;

        if (!TextUtils.isEmpty(res)) {

            try {
                obj = new JSONObject(res);
                JSONArray jsonArry = obj.getJSONArray("msgList");
                JSONObject jsonObj = jsonArry.getJSONObject(0);
                String msg = jsonObj.getString("level");
                if ("1000".equals(msg)) {
                    flag = true;
                } else {
                    flag = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return flag;
    }

    /**
     * JSON errors propagate as thrown. It returns null for empty input or a blank versionInfo. All
     * fields are read before that check, so a missing key throws even when versionInfo is blank.
     */
    public static DoorKey parasAdminStr(String res) throws Exception {
        JSONObject obj;

        DoorKey doorkey = null;
        if (!TextUtils.isEmpty(res)) {
            obj = new JSONObject(res);

            JSONObject resultObject = obj.getJSONObject("result");
            String versionInfo = resultObject.getString("versionInfo");
            Integer lockFlagPos = resultObject.getInt("lockFlagPos");

            String aesKeyStr = resultObject.getString("aesKeyStr");
            String mac = resultObject.getString("termMacAddress");
            String time = resultObject.getString("time");

            String lockKey = resultObject.getString("lockKey");

            if (versionInfo != null && versionInfo.trim().length() != 0) {
                doorkey = new DoorKey();
                doorkey.setVersionInfo(versionInfo);
                doorkey.setLockFlagPos(lockFlagPos);
                doorkey.setLockMac(mac);
                // Unlike parseString, it keeps the AES key string and time as raw strings instead
                // of converting them.
                doorkey.setAesKeyStr(aesKeyStr);
                doorkey.setTime(time);
                doorkey.setLockKey(lockKey);
            }
        }

        return doorkey;
    }


    /**
     * Returns true only when messageInfo.level is "1006", so a "1000" success still gives false.
     * Empty input or any parse error also gives false.
     */
    public static boolean pareseBackCode(String result) {
        JSONObject jsonObject = null;
        boolean flag = false;
        if (!TextUtils.isEmpty(result)) {
            try {
                jsonObject = new JSONObject(result);
                JSONObject messageObject = jsonObject.getJSONObject("messageInfo");
                String level = messageObject.getString("level");
                if ("1006".equals(level))
                    flag = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return flag;
    }


}
