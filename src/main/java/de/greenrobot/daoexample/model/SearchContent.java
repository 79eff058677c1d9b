/*
 * Serializable search result that holds the strings otype, avatar, uname and uid together with one
 * TagItem and one AcgItem. Field initializers give both items fresh default instances on every
 * construction path.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

public class SearchContent implements Serializable {
    private String otype;
    private String avatar;
    private String uname;
    private String uid;

    /**
     * Field initializers run before this body, so tagItem still starts as a new TagItem while
     * acgItem is replaced by the argument, even when that argument is null.
     */
    public SearchContent(AcgItem acgItem) {
        this.acgItem = acgItem;
    }

    /**
     * Mirrors the AcgItem constructor: acgItem keeps its new default instance and only tagItem
     * takes the argument.
     */
    public SearchContent(TagItem tagItem) {
        this.tagItem = tagItem;
    }

    public SearchContent() {
    }

    public AcgItem getAcgItem() {
        return acgItem;
    }

    public void setAcgItem(AcgItem acgItem) {
        this.acgItem = acgItem;
    }

    public TagItem getTagItem() {
        return tagItem;
    }

    public void setTagItem(TagItem tagItem) {
        this.tagItem = tagItem;
    }

    /**
     * With these defaults, getTagItem and getAcgItem return non-null objects until a constructor
     * or setter stores null.
     */
    private TagItem tagItem = new TagItem();

    private AcgItem acgItem = new AcgItem();

    public String getOtype() {
        return otype;
    }

    public void setOtype(String otype) {
        this.otype = otype;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
