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
    private List<String> tags = new ArrayList<String>();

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
}
