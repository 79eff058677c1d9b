/*
 * Plain holder for start-up settings: a skip flag, a code string, a cover string, an int version
 * and an int wait in seconds. It has only the implicit no-argument constructor, so any field that
 * is never set reads as false, 0 or null.
 */
package de.greenrobot.daoexample.model;

public class StartUpInfo {

    private boolean can_skip;
    private String code;
    private String start_cover;
    private int version;
    /**
     * A plain int with no range check, so a negative value is stored as given.
     */
    private int wait_sec;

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
