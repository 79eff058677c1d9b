/*
 * Gson-mapped record of one work submission tied to an activity. It holds the work's id, media
 * list, link and submit rule, the activity's id and status, the submission status, the submitting
 * user and the submit time, all as public fields set directly.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PickWork implements Serializable {

    @SerializedName(value = "id")
    public long id;

    @SerializedName(value = "multi")
    public List<ViewMulti> multi;

    @SerializedName(value = "link")
    public String link;

    @SerializedName(value = "submit_rule")
    public String submitRule;

    @SerializedName(value = "activity_id")
    public long activityId;

    @SerializedName(value = "activity_status")
    public String activityStatus;

    @SerializedName(value = "submit_status")
    public String submitStatus;

    /**
     * The JSON key "uid" fills the Java field userId.
     */
    @SerializedName(value = "uid")
    public long userId;

    @SerializedName(value = "submit_time")
    public long submitTime;
}
