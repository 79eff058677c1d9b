/*
 * A named type that may hold further TypeSets, so instances form a tree of any depth. Gson fills
 * typeSets from the "type_sets" key, while name and type match keys of their own field names.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class TypeSet implements Serializable {

    private String name;
    private String type;
    @SerializedName("type_sets")
    private List<TypeSet> typeSets;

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

    public List<TypeSet> getTypeSets() {
        return typeSets;
    }

    public void setTypeSets(List<TypeSet> typeSets) {
        this.typeSets = typeSets;
    }
}
