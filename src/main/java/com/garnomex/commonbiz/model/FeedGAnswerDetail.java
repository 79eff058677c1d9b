/*
 * Carries one answer item: its author, text, images, tags, counts and the first replies, mostly
 * through getters and setters. Two fields are transient, start_time and requestID, so Java
 * serialization and Gson's default rules skip them and they come back as 0 and null after a round
 * trip. requestID backs the RequestIdAware getter and setter, which lets code that only knows that
 * interface attach a request id. myClone makes a copy that shares every field with this object
 * except the reply list, which it copies.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.lib.net.response.RequestIdAware;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedGAnswerDetail implements Serializable, Cloneable, RequestIdAware {

    private String item_id;
    private String type;
    private String title;
    private String summary;
    private String plain;
    private String cover;
    private String uid;
    private String uname;
    private int pic_num;
    private List<TagDetail> post_tags;
    private List<CyxRight> rights;
    private List<ClearMulti> multi;
    private String avatar;
    private int visible_level;
    private int value_user;
    private List<Utags> utags;
    private String ctime;
    private String content;
    private boolean user_liked;
    private int like_count;
    private int share_count;
    private int commentCount;
    /**
     * Starts empty and has no setter here; myClone is the only code shown that replaces it.
     */
    private List<DetailComment> reply_data = new ArrayList<>();
    private List<ClearMulti> image_list = new ArrayList<>();
    /**
     * Transient: not written by serialization, so a deserialized copy starts at 0 and must be set
     * again.
     */
    private transient long start_time;
    /**
     * Public with no accessor; code reads and writes the field directly.
     */
    public boolean repostable;
    private int item_offset;
    /**
     * Transient like start_time, so the id is lost after serialization and is null until
     * setRequestID runs again.
     */
    private transient String requestID;
    /**
     * Read from and written to the JSON key "log_param", while the Java field is named logParams.
     */
    @SerializedName("log_param")
    public String logParams;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getPic_num() {
        return pic_num;
    }

    public void setPic_num(int pic_num) {
        this.pic_num = pic_num;
    }

    public List<TagDetail> getPost_tags() {
        return post_tags;
    }

    public void setPost_tags(List<TagDetail> post_tags) {
        this.post_tags = post_tags;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

    public List<ClearMulti> getMulti() {
        return multi;
    }

    public void setMulti(List<ClearMulti> multi) {
        this.multi = multi;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the raw int of visible_level with no mapping.
     */
    public int getVisibleLevel() {
        return visible_level;
    }

    /**
     * True only when value_user is exactly 1; 0, 2 or -1 all give false.
     */
    public boolean isValueUser() {
        return value_user == 1;
    }

    public List<Utags> getUtags() {
        return utags;
    }

    public String getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }

    public boolean isUser_liked() {
        return user_liked;
    }

    public void setUser_liked(boolean user_liked) {
        this.user_liked = user_liked;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns the live list, so changes by the caller show up in this object.
     */
    public List<DetailComment> getReply_data() {
        return reply_data;
    }

    public List<ClearMulti> getImage_list() {
        return image_list;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getItem_offset() {
        return item_offset;
    }

    @Override
    public String getRequestID() {
        return requestID;
    }

    @Override
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    /**
     * A copy with its own reply list, so adding a reply to the copy leaves this answer as it was.
     */
    public FeedGAnswerDetail myClone() {
        try {
            FeedGAnswerDetail copy = (FeedGAnswerDetail) super.clone();
            // The new ArrayList copies references only, so both objects hold the same
            // DetailComment instances; a null list becomes an empty one in the copy. Every other
            // field, image_list and multi included, stays shared after super.clone, so adding an
            // image to the copy changes this object as well.
            copy.reply_data = reply_data == null ? new ArrayList<>() : new ArrayList<>(reply_data);
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; the
            // AssertionError marks that case as unreachable.
            throw new AssertionError(e);
        }
    }
}
