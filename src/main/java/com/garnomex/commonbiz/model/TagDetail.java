/*
 * Holds one tag as a data object: identifiers, names, counts and event fields, plus a screen
 * rectangle, an ellipsize flag, an arbitrary tag object and a list of meta info. Equality and
 * hashing depend only on tag_id and tag_name, so two instances with the same pair collapse into
 * one in sets and map keys, whatever their other fields hold. equals, hashCode, clone and tagSign
 * first ask PatchProxy.proxy and return its result when isSupported is true, and run their own
 * body only otherwise.
 */
package com.garnomex.commonbiz.model;

import android.graphics.RectF;

import com.garnomex.lib.net.response.RequestIdAware;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Tag
 */
public class TagDetail implements RequestIdAware, Serializable, Cloneable {

    /**
     * Passed to every PatchProxy.proxy call in the class, which decides from it whether the normal
     * method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private int count;
    private String cover;
    private String tag_id;
    private String tag_name;
    private boolean tf_status;
    private boolean can_edit;
    private String relative_wid;
    private String post_count;
    private String group_count;
    /**
     * Created eagerly so setRect(RectF) can copy coordinates into it without a null check; as an
     * inner class instance it is bound to this TagDetail.
     */
    private Rect rect = new Rect();
    private boolean ellipsize;
    private Object tag;
    /**
     * transient, so Java serialization drops it and a deserialized object starts with null here.
     */
    private transient String requestID;

    private String id;
    private String title;
    private String intro;
    private String show_name;
    private String type;
    private String event_id;
    private boolean is_rank;
    private String tf_count;
    private String name;
    private boolean event_end; // true: 活动已结束

    public boolean showGameIcon;

    private boolean isMetaTag;
    private boolean isShowIcon;

    /**
     * Starts empty rather than null; getMetaInfos hands out this live list, so a caller's edits
     * change this tag.
     */
    private List<MetaInfo> metaInfos = new ArrayList<MetaInfo>();

    public TagDetail() {
    }

    /**
     * Sets only the id, the name and two flags; every other field keeps its default (null, false,
     * 0, or the empty rect and list).
     */
    public TagDetail(String tag_id, String tag_name, boolean tf_status, boolean can_edit) {
        this.tag_id = tag_id;
        this.tag_name = tag_name;
        this.tf_status = tf_status;
        this.can_edit = can_edit;
    }

    public boolean isEvent_end() {
        return event_end;
    }

    public void setEvent_end(boolean event_end) {
        this.event_end = event_end;
    }

    public Rect getRect() {
        return rect;
    }

    /**
     * Replaces the rectangle object itself, so later setRect(RectF) calls write into the object
     * passed here; passing null makes that overload throw NullPointerException.
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    /**
     * Copies the four coordinates into the existing rect instead of keeping the RectF, so anyone
     * already holding getRect() sees the new values.
     */
    public void setRect(RectF rect) {
        this.rect.left = rect.left;
        this.rect.right = rect.right;
        this.rect.top = rect.top;
        this.rect.bottom = rect.bottom;
    }

    public void setEllipsize(boolean ellipsize) {
        this.ellipsize = ellipsize;
    }

    public boolean isEllipsize() {
        return ellipsize;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public boolean isTf_status() {
        return tf_status;
    }

    public boolean isCan_edit() {
        return can_edit;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getRelativeWid() {
        return relative_wid;
    }

    public void setRelativeWid(String relative_wid) {
        this.relative_wid = relative_wid;
    }

    private String work;
    private String wid;

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTf_status(boolean tf_status) {
        this.tf_status = tf_status;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getTf_count() {
        return tf_count;
    }

    public void setTf_count(String tf_count) {
        this.tf_count = tf_count;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPost_count() {
        return post_count;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getGroup_count() {
        return group_count;
    }

    public void setGroup_count(String group_count) {
        this.group_count = group_count;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isIs_rank() {
        return is_rank;
    }

    public void setIs_rank(boolean is_rank) {
        this.is_rank = is_rank;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    @Override
    public String getRequestID() {
        return requestID;
    }

    public boolean isMetaTag() {
        return isMetaTag;
    }

    public void setMetaTag(boolean isMetaTag) {
        this.isMetaTag = isMetaTag;
    }

    public boolean isShowIcon() {
        return isShowIcon;
    }

    public void setShowIcon(boolean isShowIcon) {
        this.isShowIcon = isShowIcon;
    }

    public List<MetaInfo> getMetaInfos() {
        return metaInfos;
    }

    public void setMetaInfos(List<MetaInfo> metaInfos) {
        this.metaInfos = metaInfos;
    }

    /**
     * Builds the hash key by plain concatenation, and a null part becomes the text null: tag_id 12
     * with tag_name cos gives 12cos, and tag_id null with cos gives nullcos.
     */
    private String tagSign() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19860);
        if (result.isSupported) {
            return (String) result.result;
        }
        return tag_id + tag_name;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 19862);
        if (result.isSupported) {
            return (boolean) result.result;
        }

        // Compares tag_id and tag_name with null-safe equality and ignores every other field; any
        // exception thrown while comparing yields false.
        try {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TagDetail)) {
                return false;
            }
            TagDetail other = (TagDetail) o;
            return (tag_id == null ? other.tag_id == null : tag_id.equals(other.tag_id))
                    && (tag_name == null ? other.tag_name == null : tag_name.equals(other.tag_name));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19861);
        if (result.isSupported) {
            return (int) result.result;
        }

        // Consistent with equals, since equal id and name pairs concatenate to the same string;
        // the pairs 1 plus 2a and 12 plus a both give 12a, so they share a hash but still compare
        // unequal.
        return this.tagSign().hashCode();
    }

    @Override
    public Object clone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19863);
        if (result.isSupported) {
            return (Object) result.result;
        }

        Object o = null;
        try {
            // Object.clone makes a shallow copy: rect, metaInfos and tag are shared, so mutating
            // the copy's rect or list also changes this object.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning throws, the stack trace is printed and null is returned.
            e.printStackTrace();
        }

        return o;
    }

    /**
     * Constructor order is top, left, right, bottom, unlike RectF's left, top, right, bottom; as a
     * non-static inner class, a Rect can only be created through a TagDetail instance.
     */
    public class Rect implements Serializable {
        public float top;
        public float left;
        public float right;
        public float bottom;

        public Rect(float top, float left, float right, float bottom) {
            this.top = top;
            this.left = left;
            this.right = right;
            this.bottom = bottom;
        }

        public Rect() {

        }
    }

}
