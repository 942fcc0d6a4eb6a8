/*
 * Holds the data of one key for a lock as a mutable bean: identity, admin settings, lock details,
 * key material, validity times and status flags. Four constructors fill different subsets of
 * fields. Any field not passed to the constructor used stays at Java's default of 0, false or null
 * until a setter writes it. Every getter only returns its field and every setter only assigns it,
 * with no checks, so null, empty or negative values are accepted as given. No method ties two
 * fields together; for example, nothing compares start_date with end_date.
 */
package com.welvoria.model;

public class DoorKey {
    /**
     * No constructor sets this field, so it is 0 on every new instance until setTbDate writes it.
     */
    private long tbDate;

    /**
     * Set only by the first constructor and by setId; the other three constructors leave it at 0,
     * so setId must be called when a nonzero id is needed.
     */
    private int id;
    private String openId;

    private String versionInfo;

    /**
     * Package-private, unlike the other fields, so classes in com.welvoria.model can read and write
     * it without going through isAdmin and setAdmin.
     */
    boolean isAdmin;
    /**
     * Also package-private, so code in com.welvoria.model can change it directly without going
     * through setAdminOpMode.
     */
    int adminOpMode;
    private String roomId;
    private String adminPs;
    /**
     * A string kept apart from encryKey and aesKeyStr; the two full constructors and the
     * six-argument constructor set it, and the no-argument one leaves it null.
     */
    private String lockKey;
    private String lockName;
    private String lockMac;
    private String keyboardPassword;

    private String key_id;
    private int lockFlagPos;
    private int batteryCapacity;
    /**
     * Stored and returned as the same array reference, so later changes to the array by the caller
     * or by a reader of getEncryKey show up in this object; encryIV behaves the same way.
     */
    private byte[] encryKey;

    private byte[] encryIV;

    private long sendkey_date;
    private long start_date;
    private long end_date;

    private int unlockMode;

    private String lockAlias;

    private String deletePwd;

    /**
     * Read through isResetEKey() and written through setIsResetEKey; isBackup uses the same getter
     * and setter naming.
     */
    private boolean isResetEKey;

    private boolean isBackup;

    private int lockcarStatus;

    /**
     * Copies each argument into the field of the same name; only tbDate, time and aesKeyStr keep
     * their defaults.
     */
    public DoorKey(int id, String openId, String versionInfo, boolean isAdmin, int adminOpMode, String roomId, String adminPs, String lockKey, String lockName, String lockMac, String keyboardPassword, String key_id, int lockFlagPos, int batteryCapacity, byte[] encryKey, byte[] encryIV, long sendkey_date, long start_date, long end_date, int unlockMode, String lockAlias, String deletePwd, boolean isResetEKey, boolean isBackup, int lockcarStatus) {
        this.id = id;
        this.openId = openId;
        this.versionInfo = versionInfo;
        this.isAdmin = isAdmin;
        this.adminOpMode = adminOpMode;
        this.roomId = roomId;
        this.adminPs = adminPs;
        this.lockKey = lockKey;
        this.lockName = lockName;
        this.lockMac = lockMac;
        this.keyboardPassword = keyboardPassword;
        this.key_id = key_id;
        this.lockFlagPos = lockFlagPos;
        this.batteryCapacity = batteryCapacity;
        this.encryKey = encryKey;
        this.encryIV = encryIV;
        this.sendkey_date = sendkey_date;
        this.start_date = start_date;
        this.end_date = end_date;
        this.unlockMode = unlockMode;
        this.lockAlias = lockAlias;
        this.deletePwd = deletePwd;
        this.isResetEKey = isResetEKey;
        this.isBackup = isBackup;
        this.lockcarStatus = lockcarStatus;
    }

    /**
     * Same as the constructor above but without id, which stays 0; every other argument keeps the
     * same position.
     */
    public DoorKey(String openId, String versionInfo, boolean isAdmin, int adminOpMode, String roomId, String adminPs, String lockKey, String lockName, String lockMac, String keyboardPassword, String key_id, int lockFlagPos, int batteryCapacity, byte[] encryKey, byte[] encryIV, long sendkey_date, long start_date, long end_date, int unlockMode, String lockAlias, String deletePwd, boolean isResetEKey, boolean isBackup, int lockcarStatus) {
        this.openId = openId;
        this.versionInfo = versionInfo;
        this.isAdmin = isAdmin;
        this.adminOpMode = adminOpMode;
        this.roomId = roomId;
        this.adminPs = adminPs;
        this.lockKey = lockKey;
        this.lockName = lockName;
        this.lockMac = lockMac;
        this.keyboardPassword = keyboardPassword;
        this.key_id = key_id;
        this.lockFlagPos = lockFlagPos;
        this.batteryCapacity = batteryCapacity;
        this.encryKey = encryKey;
        this.encryIV = encryIV;
        this.sendkey_date = sendkey_date;
        this.start_date = start_date;
        this.end_date = end_date;
        this.unlockMode = unlockMode;
        this.lockAlias = lockAlias;
        this.deletePwd = deletePwd;
        this.isResetEKey = isResetEKey;
        this.isBackup = isBackup;
        this.lockcarStatus = lockcarStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getLockMac() {
        return lockMac;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }

    public String getKeyboardPassword() {
        return keyboardPassword;
    }

    public void setKeyboardPassword(String keyboardPassword) {
        this.keyboardPassword = keyboardPassword;
    }

    public String getAdminPs() {
        return adminPs;
    }

    public void setAdminPs(String adminPs) {
        this.adminPs = adminPs;
    }

    public String getLockKey() {
        return lockKey;
    }

    public void setLockKey(String lockKey) {
        this.lockKey = lockKey;
    }

    /**
     * Returns the package-private field, so the result also reflects writes from package code that
     * bypass setAdmin.
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * Works without this. because the parameter is named admin; if the parameter were renamed
     * isAdmin, this line would assign the parameter to itself and leave the field unchanged.
     */
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public int getAdminOpMode() {
        return adminOpMode;
    }

    public void setAdminOpMode(int adminOpMode) {
        this.adminOpMode = adminOpMode;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public long getSendkey_date() {
        return sendkey_date;
    }

    public void setSendkey_date(long sendkey_date) {
        this.sendkey_date = sendkey_date;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public byte[] getEncryKey() {
        return encryKey;
    }

    public void setEncryKey(byte[] encryKey) {
        this.encryKey = encryKey;
    }

    public byte[] getEncryIV() {
        return encryIV;
    }

    public void setEncryIV(byte[] encryIV) {
        this.encryIV = encryIV;
    }

    public int getLockFlagPos() {
        return lockFlagPos;
    }

    public void setLockFlagPos(int lockFlagPos) {
        this.lockFlagPos = lockFlagPos;
    }

    public int getBatteryCapacity() {
        return batteryCapacity;
    }

    public void setBatteryCapacity(int batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public int getUnlockMode() {
        return unlockMode;
    }

    public void setUnlockMode(int unlockMode) {
        this.unlockMode = unlockMode;
    }

    public String getLockAlias() {
        return lockAlias;
    }

    public void setLockAlias(String lockAlias) {
        this.lockAlias = lockAlias;
    }

    public String getDeletePwd() {
        return deletePwd;
    }

    public void setDeletePwd(String deletePwd) {
        this.deletePwd = deletePwd;
    }

    public boolean isResetEKey() {
        return isResetEKey;
    }

    public void setIsResetEKey(boolean isResetEKey) {
        this.isResetEKey = isResetEKey;
    }

    public boolean isBackup() {
        return isBackup;
    }

    public void setIsBackup(boolean isBackup) {
        this.isBackup = isBackup;
    }

    public int getLockcarStatus() {
        return lockcarStatus;
    }

    public void setLockcarStatus(int lockcarStatus) {
        this.lockcarStatus = lockcarStatus;
    }

    /**
     * Leaves every field at its default: numbers 0, booleans false, strings and arrays null.
     */
    public DoorKey() {
    }

    /**
     * Kept as a string with no format check; only the six-argument constructor and setTime set it.
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    /**
     * Fills only the six fields named by its parameters; id, isAdmin, the dates, both byte arrays
     * and the rest keep their defaults. The argument order differs from the field order: aesKeyStr
     * comes fourth and lockKey last, and since time and lockKey are both strings, swapping them
     * still compiles.
     */
    public DoorKey(String versionInfo, String lockMac, int lockFlagPos, String aesKeyStr,String time,String lockKey) {
        this.versionInfo = versionInfo;
        this.lockMac = lockMac;
        this.lockFlagPos = lockFlagPos;
        this.aesKeyStr = aesKeyStr;
        this.time=time;
        this.lockKey=lockKey;
    }

    /**
     * Declared after the constructor above but still assigned there, because field order doesn't
     * limit use inside constructors; nothing here converts between this string and the encryKey or
     * encryIV arrays.
     */
    private String aesKeyStr;

    public String getAesKeyStr() {
        return aesKeyStr;
    }

    public void setAesKeyStr(String aesKeyStr) {
        this.aesKeyStr = aesKeyStr;
    }

    public long getTbDate(){
        return tbDate;
    }
    public  void setTbDate(long tbDate){
        this.tbDate =tbDate;
    }
}
