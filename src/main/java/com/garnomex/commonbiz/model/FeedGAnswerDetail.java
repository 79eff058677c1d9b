package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.List;

public class FeedGAnswerDetail implements Serializable {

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

    public int getVisibleLevel() {
        return visible_level;
    }
}
