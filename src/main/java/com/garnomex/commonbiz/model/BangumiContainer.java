/*
 * A Serializable holder that pairs a group name with that group's bangumi list. Both start as
 * null, and setData keeps the caller's list reference rather than copying it.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

/** A named group of bangumi in the full list. */
public class BangumiContainer implements Serializable {

    private String name;
    private List<Bangumi> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Bangumi> getData() {
        return data;
    }

    public void setData(List<Bangumi> data) {
        this.data = data;
    }
}
