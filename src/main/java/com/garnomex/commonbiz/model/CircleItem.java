package com.garnomex.commonbiz.model;

import java.io.Serializable;

/** An entry of a circle's filter list: a tag or group with its id and type. */
public class CircleItem implements Serializable {

    private String id;
    private String name;
    private String type;
    private String ptype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPtype() {
        return ptype;
    }
}
