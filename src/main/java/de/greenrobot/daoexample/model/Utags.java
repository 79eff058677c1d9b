/*
 * Serializable pair of a tag id and a tag name, both strings that stay null until their setters
 * run; UserDetail keeps a list of these.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class Utags implements Serializable {

    private String ut_id;
    private String ut_name;

    public String getUt_id() {
        return ut_id;
    }

    public String getUt_name() {
        return ut_name;
    }

    public void setUt_id(String ut_id) {
        this.ut_id = ut_id;
    }

    public void setUt_name(String ut_name) {
        this.ut_name = ut_name;
    }
}
