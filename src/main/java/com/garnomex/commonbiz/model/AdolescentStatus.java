package com.garnomex.commonbiz.model;

import java.io.Serializable;

/** The adolescent mode as the server reports it: on or off, its passcode, the reminder frequency and whether it is valid. */
public class AdolescentStatus implements Serializable {

    private Boolean mode;
    private String password;
    private int frequency;
    private boolean valid;

    public Boolean getMode() {
        return mode;
    }

    public void setMode(Boolean mode) {
        this.mode = mode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
