/*
 * A Serializable model of an answer: its text content and a list of Multi entries. Both stay null
 * until they are set, and the setter keeps the caller's list reference.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

public class Answer implements Serializable {

    private String content;
    private List<Multi> multi;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Multi> getMulti() {
        return multi;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }
}
