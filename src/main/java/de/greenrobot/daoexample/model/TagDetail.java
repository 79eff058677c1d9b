package de.greenrobot.daoexample.model;

/**
 * A tag as the older screens read it: the shared tag model plus the work (the original title) a
 * tag may name, which TagView marks with a work icon.
 */
public class TagDetail extends com.garnomex.commonbiz.model.TagDetail {
    private String work;

    public TagDetail() {
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }
}
