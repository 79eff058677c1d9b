package com.garnomex.biz.circle.rank.model;

import com.garnomex.commonbiz.model.TypeSet;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** The circle ranking kinds: one type set per ranking tab, each with its own sub types. */
public class CircleRankType implements Serializable {

    @SerializedName("type_sets")
    private List<TypeSet> typeSets;

    public List<TypeSet> getTypeSets() {
        return typeSets;
    }

    public void setTypeSets(List<TypeSet> typeSets) {
        this.typeSets = typeSets;
    }
}
