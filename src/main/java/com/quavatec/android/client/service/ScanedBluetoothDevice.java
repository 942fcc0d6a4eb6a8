/*
 * Holds the protocol fields a scanned lock advertises, with getters only; it has the same shape as
 * LockVersion but names the second byte protocol_version. The test passes one to
 * CommandUtils.getAESKey, whose frame header carries the five fields in order, group and org IDs
 * high byte first.
 */
package com.quavatec.android.client.service;

/**
 * 扫描到的门锁广播的协议信息
 */
public class ScanedBluetoothDevice {
    private byte protocol_type;
    private byte protocol_version;
    private byte scene;
    private short group_id;
    private short org_id;

    public ScanedBluetoothDevice(byte protocol_type, byte protocol_version, byte scene, short group_id, short org_id) {
        this.protocol_type = protocol_type;
        this.protocol_version = protocol_version;
        this.scene = scene;
        this.group_id = group_id;
        this.org_id = org_id;
    }

    public byte getProtocol_type() {
        return protocol_type;
    }

    public byte getProtocol_version() {
        return protocol_version;
    }

    public byte getScene() {
        return scene;
    }

    public short getGroup_id() {
        return group_id;
    }

    public short getOrg_id() {
        return org_id;
    }
}
