/*
 * Holds startup settings: a skip flag, a code, a cover string, a version and a wait_sec count,
 * each behind a getter and setter.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class StartUpInfo implements Serializable{

    /**
     * Reads false when never set, just as version and wait_sec read 0.
     */
    private boolean can_skip;
    private String code;
    private String start_cover;
    private int version;
    private int wait_sec;

    /**
     * Public and without accessors, unlike the other fields; it is null until assigned directly.
     */
    public String log_param;

    public boolean isCan_skip() {
        return can_skip;
    }

    public void setCan_skip(boolean can_skip) {
        this.can_skip = can_skip;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStart_cover() {
        return start_cover;
    }

    public void setStart_cover(String start_cover) {
        this.start_cover = start_cover;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getWait_sec() {
        return wait_sec;
    }

    public void setWait_sec(int wait_sec) {
        this.wait_sec = wait_sec;
    }
}
