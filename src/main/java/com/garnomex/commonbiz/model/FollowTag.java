/*
 * Describes a tag with an id, name, cover, intro, type fields, a boolean tf_status and a list of
 * related tags. Identity rests on tag_id alone, because equals and hashCode both use it. Two tags
 * with the same id but different names therefore count as duplicates in sets and maps. Both
 * methods first let PatchProxy supply the answer through the static changeQuickRedirect.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowTag implements Serializable {
    public static final String T_TYPE_AI = "ai";
    public static final String T_TYPE_HISTORY = "history";
    public static final String T_TYPE_SETTING = "setting";
    public static ChangeQuickRedirect changeQuickRedirect;
    private String cover;
    private String intro;
    /**
     * Starts as an empty ArrayList, so getRela_tags returns a list that callers can add to.
     * setRela_tags can replace it with any list, including null.
     */
    private List<FollowTag> rela_tags = new ArrayList<>();
    private String tag_id;
    private String tag_name;
    private boolean tf_status;
    private String ttype;
    private String type_name;

    public String getTag_name() {
        return this.tag_name;
    }

    public String getTag_id() {
        return this.tag_id;
    }

    public boolean isTf_status() {
        return this.tf_status;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTf_status(boolean tf_status) {
        this.tf_status = tf_status;
    }

    public List<FollowTag> getRela_tags() {
        return this.rela_tags;
    }

    public void setRela_tags(List<FollowTag> rela_tags) {
        this.rela_tags = rela_tags;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getType_name() {
        return this.type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getIntro() {
        return this.intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTtype() {
        return this.ttype;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19810);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (this == o) {
            return true;
        } else {
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            // This object's tag_id must be non-null, or this line throws a NullPointerException; a
            // null tag_id on o just gives false. The exact getClass match means a subclass
            // instance never equals a plain FollowTag.
            return this.tag_id.equals(((FollowTag) o).tag_id);
        }
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19809);
        // Hashes tag_id only, matching equals, so tags with equal ids share a bucket. Like equals,
        // it throws when tag_id is null.
        return result.isSupported ? (Integer) result.result : this.tag_id.hashCode();
    }
}
