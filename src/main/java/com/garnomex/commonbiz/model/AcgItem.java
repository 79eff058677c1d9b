/*
 * Holds one item's data as plain serializable fields with getters and setters. No method derives
 * or checks any value.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class AcgItem implements Serializable {
    /**
     * Counts such as post_count and wf_count are kept as strings, so callers must parse them
     * before doing arithmetic.
     */
    private String id, real_name, img_src,cover,intro,post_count;
    private boolean is_common;
    private boolean is_end;
    private boolean wf_status;

    private String wid;
    private String wf_count;

    /**
     * Fills only id, name, image, the common flag and wf_status. cover, intro, post_count, is_end,
     * wid and wf_count stay null or false until their setters are called.
     */
    public AcgItem(String id, String name, String logo, boolean common, boolean status) {
        this.id = id;
        real_name = name;
        img_src = logo;
        is_common = common;
        wf_status = status;
    }

    /**
     * Leaves every field at its default, null for strings and false for flags, for callers that
     * fill the fields through setters.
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
