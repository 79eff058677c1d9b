/*
 * Holds one followed entry as a plain Serializable bean. One group of fields is filled for keyword
 * entries (cover, counts, intro, wid) and another for tag entries (img_src, is_common, is_end),
 * while id, real_name and wf_status are shared by both groups. Every accessor only reads or writes
 * its own field, so nothing ties the groups together and unset fields stay null or false.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * 我的关注 item
 */

public class AcgItem implements Serializable {
    private String id;          // 拼团id
    private String real_name;   // 拼团名
    private boolean wf_status;  // 是否被关注
    // 下面为关键词关联字段
    private String cover;
    /**
     * Counts are kept as strings exactly as given; nothing here parses or checks them, so any
     * arithmetic needs the caller to convert first.
     */
    private String wf_count;    // 关注用户数 | 帖子数
    private String post_count;  // 帖子数 | 关注用户数
    private String intro;
    private String wid;         // 关键词id

    // 下面为标签关联字段
    private String img_src;
    private boolean is_common;
    private boolean is_end;

    /**
     * Fills only the shared fields and the tag-side fields; the keyword fields stay null and
     * is_end stays false until their setters run.
     */
    public AcgItem(String id, String real_name, String img_src, boolean is_common, boolean wf_status) {
        this.id = id;
        this.real_name = real_name;
        this.img_src = img_src;
        this.is_common = is_common;
        this.wf_status = wf_status;
    }

    /**
     * Leaves every field at its default (null or false), for callers that fill the object through
     * setters.
     */
    public AcgItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public boolean is_common() {
        return is_common;
    }

    public void setIs_common(boolean is_common) {
        this.is_common = is_common;
    }

    public boolean isWf_status() {
        return wf_status;
    }

    public void setWf_status(boolean wf_status) {
        this.wf_status = wf_status;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }

    public boolean is_end() {
        return is_end;
    }

    public String getWf_count() {
        return wf_count;
    }

    public String getCover() {
        return cover;
    }

    public void setWf_count(String wf_count) {
        this.wf_count = wf_count;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPost_count() {
        return post_count;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }
}
