/*
 * Holds one identity option as an id, a name and a selected flag that stays false until
 * setSelected is called.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * 身份的相关信息
 */
public class Identify implements Serializable {

    private String ut_id;
    private String ut_name;
    /**
     * Changed only through setSelected; nothing here links it to other Identify instances.
     */
    private boolean selected;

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
