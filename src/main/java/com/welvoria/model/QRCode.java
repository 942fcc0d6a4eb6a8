/*
 * Holds a code string, its URL and three timing values as a serializable bean; nothing links the
 * timing values to each other.
 */
package com.welvoria.model;

import java.io.Serializable;

public class QRCode implements Serializable {
    /**
     * Serialized forms stay readable only while this value and the field types stay the same.
     */
    private static final long serialVersionUID = -3714469049013655308L;
    private String code;
    /**
     * An int, while durationTime and expireTime are longs; setting one does not update the others,
     * so callers must keep them consistent themselves.
     */
    private int durationSeconds;
    private String url;
    private long durationTime;
    private long expireTime;

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
