/*
 * Mixes server data (id, name, type, relativeWid, additionalCircle) with screen state (selected,
 * expanded, colorRes) in one Serializable object. The state fields start as false and 0 and change
 * only through their setters. additionalCircle holds further RecommendTag objects of the same
 * class, so a tree of any depth fits, and it stays null until it is set.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A tag offered at sign-up; selected, expanded and colorRes are kept by the tag screens, additionalCircle holds its sub-circles. */
public class RecommendTag implements Serializable {

    private long id;
    private String name;
    private String type;
    private long relativeWid;
    /**
     * Nested tags of this same class; when it is null there are no sub-circles.
     */
    private ArrayList<RecommendTag> additionalCircle;
    private boolean selected;
    private boolean expanded;
    /**
     * An int resource id that is 0 until setColorRes runs, so code must treat 0 as unset.
     */
    private int colorRes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getRelativeWid() {
        return relativeWid;
    }

    public void setRelativeWid(long relativeWid) {
        this.relativeWid = relativeWid;
    }

    public ArrayList<RecommendTag> getAdditionalCircle() {
        return additionalCircle;
    }

    public void setAdditionalCircle(ArrayList<RecommendTag> additionalCircle) {
        this.additionalCircle = additionalCircle;
    }

    /**
     * The boolean getters here use a get prefix, not is.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }
}
