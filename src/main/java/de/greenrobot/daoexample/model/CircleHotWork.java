/*
 * Serializable holder for a hot work entry with three string fields, rp_id, cover and plain, each
 * reached through a plain getter and setter; all three start as null.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class CircleHotWork implements Serializable {
    private String rp_id;
    private String cover;
    private String plain;

    public String getRp_id() {
        return rp_id;
    }

    public String getCover() {
        return cover;
    }

    public String getPlain() {
        return plain;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }
}
