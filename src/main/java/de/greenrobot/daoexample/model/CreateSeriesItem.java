/*
 * A mutable draft of a series. Every field has a getter and a setter except tags, whose list is
 * created empty and returned live, so callers change tags on the returned list itself. Being
 * Serializable, the whole draft is copied when passed between screens.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A series being written: its work, intro and tags (at most five, kept in the order added), handed between the
 * series screens as an extra.
 */
public class CreateSeriesItem implements Serializable {
    private String work;
    private String intro;
    /**
     * Never null, since it starts empty and no setter replaces it. The five-tag limit is not
     * enforced here, so callers adding tags must keep it.
     */
    private List<String> tags = new ArrayList<String>();
    private String title;
    private String type;
    private String cover;
    private String set_status;

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSet_status() {
        return set_status;
    }

    public void setSet_status(String set_status) {
        this.set_status = set_status;
    }
}
