/*
 * Pairs an access name with a boolean value; value is false and access is null until their setters
 * are called.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class UserAccess implements Serializable {

    private String access;
    private boolean value;

    public String getAccess() {
        return access;
    }

    public boolean isValue() {
        return value;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

}
