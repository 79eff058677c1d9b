/*
 * Gson model for one condition of a circle admin application: its title and subtitle, whether it
 * is finished, and an action's name and URL. title and finished match their JSON keys directly,
 * while the other fields are mapped through @SerializedName. It is Serializable, so it can be put
 * into an Intent or Bundle.
 */
package com.garnomex.biz.circle.review.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One condition of a circle admin application: its texts, whether it is met, and the action that helps meet it. */
public class ReviewCondition implements Serializable {

    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    /**
     * A primitive, so it reads false when the key is absent.
     */
    private boolean finished;
    @SerializedName("action_name")
    private String actionName;
    /**
     * Paired with actionName: the label and the target of the action that helps meet the
     * condition.
     */
    @SerializedName("action_url")
    private String actionUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
