/*
 * Wraps the FollowTag list found under the JSON key "post_tags"; the public field is null until
 * assigned.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostTag implements Serializable {
    @SerializedName(value = "post_tags")
    public List<FollowTag> tags;
}
