package de.greenrobot.daoexample.model;

/**
 * A tag as the older screens read it: the shared tag model plus the work (the original title) a
 * tag may name, which TagView marks with a work icon.
 */
public class TagDetail extends com.garnomex.commonbiz.model.TagDetail {
    public TagDetail() {
    }

    /** A tag that names a work: the works lists put the work's own tag before a post's tags. */
    public TagDetail(String tag_id, String tag_name, String work) {
        setTag_id(tag_id);
        setTag_name(tag_name);
        setWork(work);
    }

    /** The work's id is the tag's id, as the works lists build a work's tag. */
    public void setWid(String wid) {
        setTag_id(wid);
    }
}
