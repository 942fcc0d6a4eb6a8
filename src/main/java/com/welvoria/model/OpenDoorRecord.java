/*
 * Holds one door-opening entry: the time, the opener's ID and the MAC of the key used, all as
 * plain strings with no format or null checks.
 */
package com.welvoria.model;

import java.io.Serializable;

public class OpenDoorRecord implements Serializable {

    /**
     * Fixed at 1L; if it changes, records serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 开门时间
     */
    private String openDoorDate;

    /**
     * 开门人ID
     */
    private String loginId;

    /**
     * 开门的Key的mac
     */
    private String keyMac;

    public String getOpenDoorDate() {
        return openDoorDate;
    }

    public void setOpenDoorDate(String openDoorDate) {
        this.openDoorDate = openDoorDate;
    }

    public String getKeyMac() {
        return keyMac;
    }

    public void setKeyMac(String keyMac) {
        this.keyMac = keyMac;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public OpenDoorRecord() {

    }

    public OpenDoorRecord(String openDoorDate, String loginId, String keyMac) {
        super();
        this.openDoorDate = openDoorDate;
        this.loginId = loginId;
        this.keyMac = keyMac;
    }
}
