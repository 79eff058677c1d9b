/*
 * Serializable record of four strings: a charge type plus the id, uid and type of the post it
 * applies to. No constructor is declared, so the default one leaves all four null until the
 * setters run.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * 充值
 */
public class ChargeItem implements Serializable {
    public String getCharge_type() {
        return charge_type;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_uid() {
        return post_uid;
    }

    public String getPost_type() {
        return post_type;
    }

    private String charge_type;
    private String post_id;
    private String post_uid;
    private String post_type;

    public void setCharge_type(String charge_type) {
        this.charge_type = charge_type;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_uid(String post_uid) {
        this.post_uid = post_uid;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }
}
