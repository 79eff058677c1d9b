/*
 * Groups a list of FollowTag items under one type_name string, as a Serializable bean.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.FollowTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题分类标签
 */

public class CategroyTag implements Serializable {

    /**
     * Starts as an empty list; setTags_data swaps in the given list reference instead of copying
     * into this one.
     */
    private List<FollowTag> tags_data = new ArrayList<>();
    private String type_name;

    public List<FollowTag> getTags_data() {
        return tags_data;
    }

    public String getType_name() {
        return type_name;
    }

    public void setTags_data(List<FollowTag> tags_data) {
        this.tags_data = tags_data;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
