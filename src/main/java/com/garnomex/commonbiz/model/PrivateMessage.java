/*
 * Holds one private message entry: the sender, the text, the time, the ids of the message and its
 * source, and the sender's rights. Most fields only have getters, so their values come from
 * deserialization.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

public class PrivateMessage implements Serializable {
    private String uid;
    private String uname;
    private String avatar;
    private String content;
    private long ctime;
    private String message_id;
    private String source_message_id;
    private List<CyxRight> rights;
    /**
     * Stored as an int with an int getter and setter, not a boolean, so callers compare its value
     * rather than test it.
     */
    private int isBlocked;
    /**
     * Has a setter and no getter here, so the value can be written but not read through this
     * class.
     */
    private boolean is_read;
    /**
     * Public with no accessor; code sets and reads it directly.
     */
    public int unreadCount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getSource_message_id() {
        return source_message_id;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public int getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }
}
