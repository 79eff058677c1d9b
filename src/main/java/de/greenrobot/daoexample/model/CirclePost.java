/*
 * Plain holder for a post shown in a circle: four id strings (wp_id, dp_id, cp_id, ud_id), text
 * fields and a type string. Every field is a String that stays null until its setter runs, because
 * the class declares no constructor.
 */
package de.greenrobot.daoexample.model;

public class CirclePost {
    /**
     * The id fields are independent of each other and of type; nothing here keeps them consistent,
     * so the caller decides which id to read.
     */
    private String wp_id;
    private String dp_id;
    private String cp_id;
    private String plain;
    private String title;
    private String content;
    private String type;
    private String ud_id;
    private String cover;//帖子封面，无封面为空

    /**
     * Returns whatever was set, which is null when setCover never ran, so callers treating "no
     * cover" must handle both null and empty.
     */
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getUd_id() {
        return ud_id;
    }

    public void setUd_id(String ud_id) {
        this.ud_id = ud_id;
    }

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
