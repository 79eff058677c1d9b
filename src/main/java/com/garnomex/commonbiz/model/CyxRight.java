/*
 * A Serializable model of one right, with an int type, an extra string and an active flag. Every
 * field is a plain getter and setter pair without checks.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class CyxRight implements Serializable {

    private int type;
    private String extra;
    /**
     * The JSON key is is_active. Gson fills active from that key, so a plain "active" key in the
     * JSON would be ignored.
     */
    @SerializedName("is_active")
    private boolean active;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
