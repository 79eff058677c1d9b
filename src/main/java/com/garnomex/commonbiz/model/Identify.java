/*
 * A selectable tag that pairs an id and a name, both kept as strings, with a local selected flag.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

/***
 * {
 * "ut_id": 2,//标签id
 * "ut_name": "二设"
 * },
 */
public class Identify implements Serializable{
    private String ut_id;
    private String ut_name;

    /**
     * Does not appear in the sample JSON above; it starts false and changes only through
     * setSelected.
     */
    private boolean selected; //是否被选中

    public String getUt_id() {
        return ut_id;
    }

    public String getUt_name() {
        return ut_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setUt_id(String ut_id) {
        this.ut_id = ut_id;
    }

    public void setUt_name(String ut_name) {
        this.ut_name = ut_name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
