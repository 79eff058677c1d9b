/*
 * A name and type pair that forms the innermost level of RankType, one entry per duration choice
 * of a RankTypeInfoSet.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class RankTypeInfo implements Serializable {

    private String name;
    private String type;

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
}
