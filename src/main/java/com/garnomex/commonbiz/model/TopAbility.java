/*
 * Carries one flag read from the able key; it is false when the key is absent.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopAbility implements Serializable {
    @SerializedName("able")
    private boolean able;

    public boolean isAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }
}
