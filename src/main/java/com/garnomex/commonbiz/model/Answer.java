package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

public class Answer implements Serializable {

    private List<Multi> multi;

    public List<Multi> getMulti() {
        return multi;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }
}
