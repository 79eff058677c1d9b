/*
 * Groups one category of a user's works: id fields, a type name and type, post and ding counts,
 * the newest posts as MyWorkPost entries and an optional MyNovelSet. Counts are held as strings,
 * so the class does no arithmetic or validation.
 */
package de.greenrobot.daoexample.model;

import java.util.List;

public class MyWork {
    private String cp_id;
    private String dp_id;
    private String wp_id;
    private String type_name;
    private String post_count;
    private String ding_num;
    /**
     * Starts null rather than empty, so callers must null-check it before iterating; the getter
     * hands back the stored list itself.
     */
    private List<MyWorkPost> new_posts;
    private MyNovelSet novel_set;//系列集合
    /**
     * A String kept alongside type_name; no code here relates the two.
     */
    private String type;

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getPost_count() {
        return post_count;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getDing_num() {
        return ding_num;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public List<MyWorkPost> getNew_posts() {
        return new_posts;
    }

    public void setNew_posts(List<MyWorkPost> new_posts) {
        this.new_posts = new_posts;
    }

    public MyNovelSet getNovel_set() {
        return novel_set;
    }

    public void setNovel_set(MyNovelSet novel_set) {
        this.novel_set = novel_set;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
