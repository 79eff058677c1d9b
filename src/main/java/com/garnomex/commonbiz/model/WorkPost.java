/*
 * Holds a post's rp_id and title. It is built either with both values or empty, and it has plain
 * accessors.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class WorkPost implements Serializable {
    private String rp_id;
    private String title;

    public WorkPost(String rp_id, String title) {
        this.rp_id = rp_id;
        this.title = title;
    }

    /**
     * Leaves rp_id and title null until the setters run.
     */
    public WorkPost() {
    }

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
