/*
 * Holds the sign-up tag offer as three ArrayList fields of RecommendTag and a layout number. Every
 * field starts null, so any list the answer leaves out stays null, and a caller must check each
 * one before using it.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The tags offered at sign-up: work and interest lists, or one mixed list, and the layout to show them in. */
public class RecommendTagsResp implements Serializable {

    private ArrayList<RecommendTag> workTags;
    private ArrayList<RecommendTag> interestTags;
    private ArrayList<RecommendTag> mixTags;
    /**
     * A boxed Integer, so it can be null; unboxing a null into an int throws NullPointerException.
     */
    private Integer viewStyle;

    public ArrayList<RecommendTag> getWorkTags() {
        return workTags;
    }

    public void setWorkTags(ArrayList<RecommendTag> workTags) {
        this.workTags = workTags;
    }

    public ArrayList<RecommendTag> getInterestTags() {
        return interestTags;
    }

    public void setInterestTags(ArrayList<RecommendTag> interestTags) {
        this.interestTags = interestTags;
    }

    public ArrayList<RecommendTag> getMixTags() {
        return mixTags;
    }

    public void setMixTags(ArrayList<RecommendTag> mixTags) {
        this.mixTags = mixTags;
    }

    public Integer getViewStyle() {
        return viewStyle;
    }

    public void setViewStyle(Integer viewStyle) {
        this.viewStyle = viewStyle;
    }
}
