/*
 * Pairs a type name with the list of tags under it. The list starts empty, so it is non-null until
 * it is replaced.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategroyTag implements Serializable {
    private String type_name;
    private List<FollowTag> tags_data = new ArrayList<>();

    public List<FollowTag> getTags_data() {
        return tags_data;
    }

    public String getType_name() {
        return type_name;
    }

    /**
     * Stores the given list by reference, replacing the current one.
     */
    public void setTags_data(List<FollowTag> follow_data) {
        this.tags_data = follow_data;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
