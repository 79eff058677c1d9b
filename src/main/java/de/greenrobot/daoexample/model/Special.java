/*
 * Describes a special by an int id, a cover link and a title. The no-argument constructor leaves
 * special_id at 0 and the strings null, so an id of 0 cannot be told apart from an unset one; the
 * three-argument constructor fills all fields at once.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class Special implements Serializable{
    private int special_id;
    private String cover_link;
    private String title;

    public Special(int special_id, String cover_link, String title) {
        this.special_id = special_id;
        this.cover_link = cover_link;
        this.title = title;
    }

    public Special() {
    }

    public int getSpecial_id() {
        return special_id;
    }

    public String getCover_link() {
        return cover_link;
    }

    public String getTitle() {
        return title;
    }

    public void setSpecial_id(int special_id) {
        this.special_id = special_id;
    }

    public void setCover_link(String cover_link) {
        this.cover_link = cover_link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
