/*
 * Holds the five protocol fields of a lock, with getters only; Command(LockVersion) copies them
 * into its 7-byte header in field order, group and org IDs high byte first, so group 0x0102
 * becomes 01 02.
 */
package com.quavatec.android.client.model;

/**
 * 门锁协议版本：协议类型、子版本、场景、组ID、机构ID
 */
public class LockVersion {
    private byte protocol_type;
    private byte sub_version;
    private byte scene;
    private short group_id;
    private short org_id;

    public LockVersion(byte protocol_type, byte sub_version, byte scene, short group_id, short org_id) {
        this.protocol_type = protocol_type;
        this.sub_version = sub_version;
        this.scene = scene;
        this.group_id = group_id;
        this.org_id = org_id;
    }

    public byte getProtocol_type() {
        return protocol_type;
    }

    public byte getSub_version() {
        return sub_version;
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
