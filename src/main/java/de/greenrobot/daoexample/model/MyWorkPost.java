/*
 * Describes one post inside a MyWork group: the same cp_id, dp_id and wp_id keys as its parent
 * plus rp_id, an image source, a cover and a title. All fields are nullable strings with no checks
 * in their setters.
 */
package de.greenrobot.daoexample.model;

public class MyWorkPost {
    private String cp_id;
    private String rp_id;
    private String dp_id;
    private String wp_id;
    /**
     * Kept separate from cover, so a post can carry an image source, a cover, both or neither.
     */
    private String img_src;
    private String cover;//小说封面
    private String title;//小说题目

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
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

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
