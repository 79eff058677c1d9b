/*
 * Carries a series as four strings, each with a plain getter and setter. No value is checked,
 * defaulted or derived, so every field stays null until it is set. Being Serializable, the object
 * can be written whole by Java serialization.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

/** A series (item set) in the user's own or followed list. */
public class SeriesItem implements Serializable {

    private String wns_id;
    private String title;
    private String uname;
    private String intro;

    public String getWns_id() {
        return wns_id;
    }

    public void setWns_id(String wns_id) {
        this.wns_id = wns_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
