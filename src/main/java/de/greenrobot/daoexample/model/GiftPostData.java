/*
 * Holds the data for a post linked to a gift: four post id strings (wp_id, dp_id, rp_id, cp_id),
 * ud_id, title, type, type_name and a post_del flag. No constructor is declared, so the strings
 * start null and post_del starts false. Every accessor is a plain read or write with no checks.
 */
package de.greenrobot.daoexample.model;

public class GiftPostData
{
    private String wp_id;
    private String dp_id;
    private String rp_id;
    private String cp_id;
    private String title;
    private String type;
    /**
     * Independent of type; setting one never updates the other, so callers keep them consistent.
     */
    private String type_name;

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

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    /**
     * Primitive boolean, so a new object reads as not deleted until setPost_del(true) is called.
     */
    private boolean post_del;
    private String ud_id;
    public boolean isPost_del() {
        return post_del;
    }

    public void setPost_del(boolean post_del) {
        this.post_del = post_del;
    }

    public String getUd_id() {
        return ud_id;
    }

    public void setUd_id(String ud_id) {
        this.ud_id = ud_id;
    }
}
