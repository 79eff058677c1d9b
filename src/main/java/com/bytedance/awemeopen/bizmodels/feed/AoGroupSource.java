package com.bytedance.awemeopen.bizmodels.feed;

import com.google.gson.annotations.SerializedName;

/**
 * Where an item comes from, as the id of its group source.
 */
public class AoGroupSource {
    @SerializedName("ao_group_source")
    private Integer groupSource;

    public Integer getGroupSource() {
        return groupSource;
    }

    public Integer getSource() {
        return groupSource;
    }

    public void setGroupSource(Integer groupSource) {
        this.groupSource = groupSource;
    }

    public void setGroupFromId(int id) {
        groupSource = id;
    }
}
