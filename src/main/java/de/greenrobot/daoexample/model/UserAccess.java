/*
 * Pairs an access name string with a boolean value; access starts null and value starts false
 * until the setters run.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class UserAccess implements Serializable{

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
