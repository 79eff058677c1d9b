package com.garnomex.commonbiz.model;

import java.io.Serializable;

/** One privacy switch of a user, as getPrivacySetting returns it. */
public class PrivacySetting implements Serializable {

    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
